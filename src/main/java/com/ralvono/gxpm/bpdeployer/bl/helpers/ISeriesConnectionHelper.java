/*
 * Connection helper for DB2 on iSeries. It has a single Toolbox driver, reports -1 as the default
 * port and builds the URL from the host alone.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.text.MessageFormat;

public class ISeriesConnectionHelper extends ConnectionHelper
{
	public ISeriesConnectionHelper()
	{
		jdbcDrivers.put("com.ibm.as400.access.AS400JDBCDriver", new JdbcDriverDescriptor("com.ibm.as400.access.AS400JDBCDriver",
																						 Consts.JdbcMessageResources.getString("iSeries_Toolbox_Type4")));
	}

	/* ----------------------------------------------------------------------------- */
	/* ------------------------------   Properties   ------------------------------- */
	/* ----------------------------------------------------------------------------- */

	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		return (JdbcDriverDescriptor)jdbcDrivers.get("com.ibm.as400.access.AS400JDBCDriver");
	}

	public int getDefaultTcpPort()
	{
		// -1 stands for no default port; the URL built below includes neither a port nor a
		// database name.
		return -1;
	}

	public String buildJdbcUrl(BPDeployConfig config)
	{
		if (config.JdbcDriver.trim().equalsIgnoreCase("com.ibm.as400.access.AS400JDBCDriver"))
		{
			return MessageFormat.format("jdbc:as400://{0}", config.ServerHost);
		}
		else {
			return super.buildJdbcUrl(config);
		}
	}
	
	public String getDefaultAdditionalConnectionAttrs()
	{
		// Unlike the base class's empty string, this helper's default extra attributes are
		// Naming=System;.
		return "Naming=System;";
	}
}
