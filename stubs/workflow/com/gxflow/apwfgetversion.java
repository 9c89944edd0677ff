/*
 * Stand-in for the workflow runtime program apwfgetversion: prints the workflow version kept for
 * the database of the settings, or that its workflow tables do not exist.
 */
package com.gxflow;

public class apwfgetversion
{
	public static void main(String[] args) throws Exception
	{
		String version = StandIn.version(StandIn.database());
		System.out.println(version == null ? ">>WF_TABLES_DO_NOT_EXIST" : ">>VERSION:" + version);
		System.out.println(">>SUCCESS");
	}
}
