/*
 * Stand-in for the workflow runtime program apwfloaduserdataxml: loads the runtime metadata file
 * that it is given, a line for each element.
 */
package com.gxflow;

public class apwfloaduserdataxml
{
	public static void main(String[] args) throws Exception
	{
		StandIn.requireTables(StandIn.database());
		StandIn.load(args[0], "Loaded runtime");
		System.out.println(">>SUCCESS");
	}
}
