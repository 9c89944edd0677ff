/*
 * Declares the keys for JDBC driver descriptions and opens their bundle through ResourcesHelper.
 * Each constant's value is its own name, and SqlServerConnectionHelper reads five of these keys
 * through Consts.JdbcMessageResources.
 */
package com.ralvono.gxpm.bpdeployer.bl.resources;

import com.ralvono.gxpm.bpdeployer.bl.helpers.ResourcesHelper;

public class JdbcMessages extends ResourcesHelper
{
	public static final String Sql_JTDS_Type4 = "Sql_JTDS_Type4";
	public static final String Sql_MS_Type4 = "Sql_MS_Type4";
	public static final String Sql_Weblogic_Type4 = "Sql_Weblogic_Type4";
	public static final String Sql_Una_Type4 = "Sql_Una_Type4";
	public static final String Sql_Merant_Type4 = "Sql_Merant_Type4";
	public static final String Ora_Thin_Type4 = "Ora_Thin_Type4";
	public static final String Ora_Auguro_Type4 = "Ora_Auguro_Type4";
	public static final String Db2Udb_IBM_Type4 = "Db2Udb_IBM_Type4";
	public static final String Db2Udb_Merant_Type3 = "Db2Udb_Merant_Type3";
	public static final String Db2Udb_Merant_Type4 = "Db2Udb_Merant_Type4";
	public static final String iSeries_Toolbox_Type4 = "iSeries_Toolbox_Type4";
	public static final String MySql_Type4 = "MySql_Type4";
	public static final String PostgreSql_Type4 = "PostgreSql_Type4";
	public static final String Dameng_Type4 = "Dameng_Type4";
	public JdbcMessages()
	{
		// The bundle base name (JdbcDriverMessages) differs from this class's name. Unlike
		// DbmsMessages, no locale is passed here.
		super("com.ralvono.gxpm.bpdeployer.bl.resources.JdbcDriverMessages");
	}
}
