/*
 * Stand-in for the workflow runtime (another product's, not to be had here): the part that its
 * programs share. It reads the database settings that the deployer generated in the working
 * directory, and keeps the workflow version of each database in a small file under the folder
 * that WFSTANDIN_HOME names, else the system temp folder.
 */
package com.gxflow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StandIn
{
	/**
	 * The database of the settings: DB_URL of client.cfg or com/gxflow/client.cfg (Java), or the
	 * CONNECTION_STRING of bin/client.exe.config (.NET). Without one, an error and exit 1.
	 */
	static String database()
	{
		String database = null;
		try
		{
			File cfg = new File("client.cfg");
			if (!cfg.isFile())
				cfg = new File("com/gxflow/client.cfg");
			if (cfg.isFile())
				database = cfgValue(cfg, "DB_URL");
			else if (new File("bin/client.exe.config").isFile())
				database = appSetting(parse("bin/client.exe.config"), "CONNECTION_STRING");
		}
		catch (Exception e)
		{
			fail("cannot read the database settings: " + e);
		}
		if (database == null || database.trim().equals("") || database.trim().equals("null"))
			fail("no database settings in " + new File("").getAbsolutePath());
		return database.trim();
	}

	/** The workflow version kept for the database, or null when it has no workflow tables. */
	static String version(String database) throws IOException
	{
		File file = versionFile(database);
		if (!file.isFile())
			return null;
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try
		{
			return reader.readLine().trim();
		}
		finally
		{
			reader.close();
		}
	}

	static void keep(String database, String version) throws IOException
	{
		File file = versionFile(database);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(version + "\n");
		writer.close();
	}

	/** The version kept; an error and exit 1 when the database has no workflow tables. */
	static String requireTables(String database) throws IOException
	{
		String version = version(database);
		if (version == null)
			fail("the workflow tables do not exist in " + database);
		return version;
	}

	/**
	 * Prints a line for each element under the root of the XML file (its name, and its Name
	 * attribute): what a runtime program loads from it.
	 */
	static void load(String path, String verb) throws Exception
	{
		if (path.length() > 1 && path.startsWith("\"") && path.endsWith("\""))
			path = path.substring(1, path.length() - 1);
		if (!new File(path).isFile())
			fail("file not found: " + path);
		NodeList nodes = parse(path).getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element element = (Element)nodes.item(i);
				System.out.println(verb + " " + element.getTagName() + ": " + element.getAttribute("Name"));
			}
		}
	}

	static Document parse(String path) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(new File(path));
	}

	/** The text of the first descendant of parent with this tag. */
	static String text(Element parent, String tag)
	{
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	static void fail(String message)
	{
		System.err.println("error: " + message);
		System.exit(1);
	}

	private static File versionFile(String database)
	{
		String home = System.getenv("WFSTANDIN_HOME");
		if (home == null)
			home = System.getProperty("java.io.tmpdir");
		return new File(home, "wfstandin-" + database.replaceAll("[^A-Za-z0-9._-]", "_") + ".version");
	}

	private static String cfgValue(File cfg, String key) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(cfg));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.toUpperCase().startsWith(key + "="))
					return line.substring(key.length() + 1);
			}
			return null;
		}
		finally
		{
			reader.close();
		}
	}

	private static String appSetting(Document config, String key)
	{
		NodeList entries = config.getElementsByTagName("add");
		for (int i = 0; i < entries.getLength(); i++)
		{
			Element entry = (Element)entries.item(i);
			if (entry.getAttribute("key").equals(key))
				return entry.getAttribute("value");
		}
		return null;
	}
}
