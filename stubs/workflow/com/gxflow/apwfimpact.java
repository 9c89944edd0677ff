/*
 * Stand-in for the workflow runtime program apwfimpact: deploys the processes of the BPDeploy.xml
 * that it is given, a line for each.
 */
package com.gxflow;

public class apwfimpact
{
	public static void main(String[] args) throws Exception
	{
		StandIn.requireTables(StandIn.database());
		StandIn.load(args[0], "Deployed");
		System.out.println(">>SUCCESS");
	}
}
