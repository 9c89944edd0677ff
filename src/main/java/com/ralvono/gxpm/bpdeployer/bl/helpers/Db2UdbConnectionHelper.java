/*
 * Connection helper for DB2 UDB. It registers three drivers and uses the IBM driver and port 50000
 * as defaults. The JDBC URL format depends on which of the three driver class names the config
 * names.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.text.MessageFormat;

public class Db2UdbConnectionHelper extends ConnectionHelper
{
	public Db2UdbConnectionHelper()
	{
		jdbcDrivers.put("com.ibm.db2.jcc.DB2Driver", new JdbcDriverDescriptor("com.ibm.db2.jcc.DB2Driver",
																			  Consts.JdbcMessageResources.getString("Db2Udb_IBM_Type4")));
		jdbcDrivers.put("intersolv.jdbc.sequelink.SequeLinkDriver", new JdbcDriverDescriptor("intersolv.jdbc.sequelink.SequeLinkDriver",
																							 Consts.JdbcMessageResources.getString("Db2Udb_Merant_Type3")));
		jdbcDrivers.put("com.merant.datadirect.jdbc.db2.DB2Driver", new JdbcDriverDescriptor("com.merant.datadirect.jdbc.db2.DB2Driver",
																							 Consts.JdbcMessageResources.getString("Db2Udb_Merant_Type4")));
	}

	/* ----------------------------------------------------------------------------- */
	/* ------------------------------   Properties   ------------------------------- */
	/* ----------------------------------------------------------------------------- */

	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		// The same key as the first registration, so this returns the IBM driver descriptor.
		return (JdbcDriverDescriptor)jdbcDrivers.get("com.ibm.db2.jcc.DB2Driver");
	}

	public int getDefaultTcpPort()
	{
		return 50000;
	}

	public String buildJdbcUrl(BPDeployConfig config)
	{
		if (config.JdbcDriver.trim().equalsIgnoreCase("com.ibm.db2.jcc.DB2Driver"))
		{
			return MessageFormat.format("jdbc:db2://{0}:{1}/{2}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else if (config.JdbcDriver.trim().equalsIgnoreCase("intersolv.jdbc.sequelink.SequeLinkDriver"))
		{
			// This driver takes the database as a query parameter instead of a path segment.
			return MessageFormat.format("jdbc:inetdae:{0}:{1}?database={2}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else if (config.JdbcDriver.trim().equalsIgnoreCase("com.merant.datadirect.jdbc.db2.DB2Driver"))
		{
			// This driver takes the database as a databaseName attribute after a semicolon.
			return MessageFormat.format("jdbc:db2://{0}:{1};databaseName={2}", config.ServerHost, config.ServerPort, config.DBName);		
		}
		else
		{
			// For an unrecognised driver the base class returns null.
			return super.buildJdbcUrl(config);
		}
	}
}
