/*
 * Declares the keys of the DBMS resource bundle and opens that bundle for a locale through
 * ResourcesHelper. Each constant's value is its own name, and the constants cover the DBMS kinds
 * and their versions. The no-argument constructor uses the JVM default locale. The other
 * constructor passes the given locale, together with the bundle base name, to ResourcesHelper.
 */
package com.ralvono.gxpm.bpdeployer.bl.resources;

import com.ralvono.gxpm.bpdeployer.bl.helpers.ResourcesHelper;

import java.util.Locale;

public class DbmsMessages extends  ResourcesHelper
{
	public static final String SqlServer = "SqlServer";
	public static final String Oracle = "Oracle";
	public static final String Informix = "Informix";
	public static final String MySql = "MySql";
	public static final String PostgreSql = "PostgreSql";
	public static final String Db2Udb = "Db2Udb";
	public static final String Db2ISeries = "Db2ISeries";
	public static final String SqlServerVer_2000 = "SqlServerVer_2000";
	public static final String SqlServerVer_2005 = "SqlServerVer_2005";
	public static final String InformixVer_731 = "InformixVer_731";
	public static final String InformixVer_9 = "InformixVer_9";
	public static final String MySqlVer_4 = "MySqlVer_4";
	public static final String MySqlVer_5 = "MySqlVer_5";
	public static final String PostgreSqlVer_71 = "PostgreSqlVer_71";
	public static final String PostgreSqlVer_8 = "PostgreSqlVer_8";
	public static final String Db2UdbVer_7 = "Db2UdbVer_7";
	public static final String OracleVer_815 = "OracleVer_815";
	public static final String OracleVer_9 = "OracleVer_9";
	public static final String IseriesVer_V5R1 = "IseriesVer_V5R1";
	public static final String IseriesVer_V5R2 = "IseriesVer_V5R2";

	public DbmsMessages()
	{
		// The default locale is read once, when the object is constructed.
		this(Locale.getDefault());
	}
	
	public DbmsMessages(Locale locale)
	{
		// The bundle base name is this class's fully qualified name.
		super("com.ralvono.gxpm.bpdeployer.bl.resources.DbmsMessages", locale);
	}
}
