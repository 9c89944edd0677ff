/*
 * Connection helper for PostgreSQL. It registers one driver, uses port 5432 by default and builds
 * a host:port/database URL for that driver.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.text.MessageFormat;

public class PostgreSqlConnectionHelper extends ConnectionHelper
{
	public PostgreSqlConnectionHelper()
	{
		jdbcDrivers.put("org.postgresql.Driver", new JdbcDriverDescriptor("org.postgresql.Driver", 
				Consts.JdbcMessageResources.getString("PostgreSql_Type4")));
	}

	/* ----------------------------------------------------------------------------- */
	/* ------------------------------   Properties   ------------------------------- */
	/* ----------------------------------------------------------------------------- */

	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		return (JdbcDriverDescriptor)jdbcDrivers.get("org.postgresql.Driver");
	}

	public int getDefaultTcpPort()
	{
		return 5432;
	}

	public String buildJdbcUrl(BPDeployConfig config)
	{
		if (config.JdbcDriver.trim().equalsIgnoreCase("org.postgresql.Driver"))
		{
			return MessageFormat.format("jdbc:postgresql://{0}:{1}/{2}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else
		{
			return super.buildJdbcUrl(config);
		}
	}
}
