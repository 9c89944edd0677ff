/*
 * Stand-in for wfconv15, the data conversion program of the sample exports' upgrade from 1.0 to
 * 1.5, which the workflow runtime would carry.
 */
package com.gxflow;

public class wfconv15
{
	public static void main(String[] args) throws Exception
	{
		String version = StandIn.requireTables(StandIn.database());
		System.out.println("Converted the workflow data at version " + version);
	}
}
