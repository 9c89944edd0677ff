/*
 * Connection helper for Oracle. It registers two drivers, with the thin driver and port 1521 as
 * defaults. The URL format depends on the configured driver.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.text.MessageFormat;

public class OracleConnectionHelper extends ConnectionHelper
{
	public OracleConnectionHelper()
	{
		jdbcDrivers.put("com.inet.ora.OraDriver"     , new JdbcDriverDescriptor("com.inet.ora.OraDriver",
																				Consts.JdbcMessageResources.getString("Ora_Auguro_Type4")));
		jdbcDrivers.put("oracle.jdbc.driver.OracleDriver", new JdbcDriverDescriptor("oracle.jdbc.driver.OracleDriver",
																				Consts.JdbcMessageResources.getString("Ora_Thin_Type4")));
	}

	/* ----------------------------------------------------------------------------- */
	/* ------------------------------   Properties   ------------------------------- */
	/* ----------------------------------------------------------------------------- */

	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		// The thin driver is the default, even though the other driver is registered first.
		return (JdbcDriverDescriptor)jdbcDrivers.get("oracle.jdbc.driver.OracleDriver");
	}

	public int getDefaultTcpPort()
	{
		return 1521;
	}

	public String buildJdbcUrl(BPDeployConfig config)
	{
		if (config.JdbcDriver.trim().equalsIgnoreCase("com.inet.ora.OraDriver"))
		{
			// Host, port and database are separated by colons; host ora1 and database ORCL give
			// jdbc:inetora:ora1:<port>:ORCL.
			return MessageFormat.format("jdbc:inetora:{0}:{1}:{2}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else if (config.JdbcDriver.trim().equalsIgnoreCase("oracle.jdbc.driver.OracleDriver"))
		{
			// DBName goes in the SID position after the second colon, giving
			// jdbc:oracle:thin:@ora1:<port>:ORCL.
			return MessageFormat.format("jdbc:oracle:thin:@{0}:{1}:{2}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else
		{
			return super.buildJdbcUrl(config);
		}
	}
}
