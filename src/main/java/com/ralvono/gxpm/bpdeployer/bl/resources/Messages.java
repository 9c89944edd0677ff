/*
 * Declares the keys of the general message bundle, each holding its own name as its value, and
 * opens that bundle through ResourcesHelper without a locale argument.
 */
package com.ralvono.gxpm.bpdeployer.bl.resources;

import com.ralvono.gxpm.bpdeployer.bl.helpers.ResourcesHelper;

public class Messages extends ResourcesHelper
{
	public static final String Version = "Version";
	public static final String NoWFRuntimeVersion = "NoWFRuntimeVersion";
	public static final String CurrentWFRuntimeVersion = "CurrentWFRuntimeVersion";
	public static final String RetrieveWFRuntimeVersionDB = "RetrieveWFRuntimeVersionDB";
	public static final String NetPlatform = "NetPlatform";
	public static final String JavaPlatform = "JavaPlatform";
	public static final String UpgradeWFTables = "UpgradeWFTables";
	public static final String CreateWFTables = "CreateWFTables";
	public static final String UnexpectedError = "UnexpectedError";
	public static final String UpdateStaticMetadata = "UpdateStaticMetadata";
	public static final String ExecutingTablesReorg = "ExecutingTablesReorg";
	public static final String ExecutingDataReorg = "ExecutingDataReorg";
	public static final String DeployBusinessProcesses = "DeployBusinessProcesses";
	public Messages()
	{
		// The bundle base name matches this class's fully qualified name.
		super("com.ralvono.gxpm.bpdeployer.bl.resources.Messages");
	}
}
