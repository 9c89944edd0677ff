/*
 * Connection helper for MySQL. It registers one driver, uses port 3306 by default and builds a
 * host:port/database URL for that driver.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.text.MessageFormat;

public class MySqlConnectionHelper extends ConnectionHelper
{
	public MySqlConnectionHelper()
	{
		jdbcDrivers.put("com.mysql.jdbc.Driver", new JdbcDriverDescriptor("com.mysql.jdbc.Driver",
																		  Consts.JdbcMessageResources.getString("MySql_Type4")));
	}

	/* ----------------------------------------------------------------------------- */
	/* ------------------------------   Properties   ------------------------------- */
	/* ----------------------------------------------------------------------------- */

	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		return (JdbcDriverDescriptor)jdbcDrivers.get("com.mysql.jdbc.Driver");
	}

	public int getDefaultTcpPort()
	{
		return 3306;
	}

	public String buildJdbcUrl(BPDeployConfig config)
	{
		if (config.JdbcDriver.trim().equalsIgnoreCase("com.mysql.jdbc.Driver"))
		{
			return MessageFormat.format("jdbc:mysql://{0}:{1}/{2}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else
		{
			return super.buildJdbcUrl(config);
		}
	}
}
