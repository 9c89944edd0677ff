/*
 * Stand-in for the workflow runtime program Reorganization: with -noverifydatabaseschema it
 * creates the workflow tables at the version of ./ReorgsDescriptor.xml; without it, it applies the
 * upgrade step that starts at the version kept.
 */
package com.gxflow;

import java.io.File;
import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Reorganization
{
	public static void main(String[] args) throws Exception
	{
		// The reorganization package: the first entry of the class path that is no folder.
		String[] classpath = System.getProperty("java.class.path").split(File.pathSeparator);
		for (int i = 0; i < classpath.length; i++)
		{
			if (!new File(classpath[i]).isDirectory())
			{
				System.out.println("Reorganization package: " + classpath[i]);
				break;
			}
		}

		String database = StandIn.database();
		Element descriptor = StandIn.parse("ReorgsDescriptor.xml").getDocumentElement();

		if (Arrays.asList(args).contains("-noverifydatabaseschema"))
		{
			String version = StandIn.text((Element)descriptor.getElementsByTagName("CreateDBInfo").item(0), "Version");
			StandIn.keep(database, version);
			System.out.println("Created the workflow tables at version " + version);
			return;
		}

		String current = StandIn.requireTables(database);
		NodeList steps = descriptor.getElementsByTagName("UpgradeReorgInfo");
		for (int i = 0; i < steps.getLength(); i++)
		{
			Element step = (Element)steps.item(i);
			if (StandIn.text(step, "FromVersion").equals(current))
			{
				StandIn.keep(database, StandIn.text(step, "ToVersion"));
				System.out.println("Reorganized the workflow tables from " + current + " to " + StandIn.text(step, "ToVersion"));
				return;
			}
		}
		StandIn.fail("no reorganization starts at version " + current);
	}
}
