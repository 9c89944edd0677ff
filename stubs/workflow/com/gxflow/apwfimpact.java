/*
 * Stand-in for the workflow runtime program apwfimpact: deploys the processes of the BPDeploy.xml
 * that it is given, a line for each, as new versions (second argument "1") or into their current
 * versions ("0").
 */
package com.gxflow;

public class apwfimpact
{
	public static void main(String[] args) throws Exception
	{
		StandIn.requireTables(StandIn.database());
		System.out.println("1".equals(args[1]) ? "Deploying as new versions" : "Deploying into the current versions");
		StandIn.load(args[0], "Deployed");
		System.out.println(">>SUCCESS");
	}
}
