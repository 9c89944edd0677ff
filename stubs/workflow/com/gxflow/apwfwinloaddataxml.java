/*
 * Stand-in for the workflow runtime program apwfwinloaddataxml: loads the static metadata file
 * (data.xml) that it is given, a line for each element.
 */
package com.gxflow;

public class apwfwinloaddataxml
{
	public static void main(String[] args) throws Exception
	{
		StandIn.requireTables(StandIn.database());
		StandIn.load(args[0], "Loaded");
	}
}
