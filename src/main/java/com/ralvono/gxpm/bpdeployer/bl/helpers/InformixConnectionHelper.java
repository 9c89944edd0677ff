/*
 * Connection helper for Informix. It registers two drivers, with the Informix driver and port 1526
 * as defaults. The URL format depends on the configured driver.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.text.MessageFormat;

public class InformixConnectionHelper extends ConnectionHelper
{
	public InformixConnectionHelper()
	{
		jdbcDrivers.put("weblogic.jdbc.informix4.Driver", new JdbcDriverDescriptor("weblogic.jdbc.informix4.Driver",
																				   Consts.JdbcMessageResources.getString("Informix_Weblogic_Type4")));
		jdbcDrivers.put("com.informix.jdbc.IfxDriver"   , new JdbcDriverDescriptor("com.informix.jdbc.IfxDriver",
																				   Consts.JdbcMessageResources.getString("Informix_Thin_Type4")));
	}

	/* ----------------------------------------------------------------------------- */
	/* ------------------------------   Properties   ------------------------------- */
	/* ----------------------------------------------------------------------------- */

	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		return (JdbcDriverDescriptor)jdbcDrivers.get("com.informix.jdbc.IfxDriver");
	}

	public int getDefaultTcpPort()
	{
		return 1526;
	}

	public String buildJdbcUrl(BPDeployConfig config)
	{
		if (config.JdbcDriver.trim().equalsIgnoreCase("weblogic.jdbc.informix4.Driver"))
		{
			// The placeholders are used out of order: the database comes first, then host and
			// port. For example, database stores on host ifx gives
			// jdbc:weblogic:informix4:stores@ifx:<port>.
			return MessageFormat.format("jdbc:weblogic:informix4:{2}@{0}:{1}", config.ServerHost, config.ServerPort, config.DBName);
		}
		else if (config.JdbcDriver.trim().equalsIgnoreCase("com.informix.jdbc.IfxDriver"))
		{
			// Only this format uses config.InformixServerInstance, appended as the informixserver
			// setting after the database name.
			return MessageFormat.format("jdbc:informix-sqli://{0}:{1}/{2}:informixserver={3}",
					config.ServerHost, config.ServerPort, config.DBName, config.InformixServerInstance);
		}
		else
		{
			return super.buildJdbcUrl(config);
		}
	}

	/**
	 * Returns the same false as the base class.
	 */
	public boolean getSupportsIntegratedSecurity()
	{
		return false;
	}
}
