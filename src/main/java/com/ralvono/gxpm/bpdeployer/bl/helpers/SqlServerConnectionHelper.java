/*
 * Supplies the SQL Server specifics that the ConnectionHelper base class asks for: which JDBC
 * drivers are offered and which is the default, the default TCP port, support for integrated
 * security, and how a connection URL is built for each driver. The constructor fills the inherited
 * jdbcDrivers map, keyed by driver class name, with descriptors whose descriptions come from the
 * JDBC message resources. getDefaultJdbcDriver and buildJdbcUrl then rely on those same class
 * names.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;
import com.ralvono.gxpm.bpdeployer.bl.resources.JdbcMessages;

import java.text.MessageFormat;

public class SqlServerConnectionHelper extends ConnectionHelper
{
	public SqlServerConnectionHelper()
	{
		// Each key equals the class name given to its descriptor. buildJdbcUrl matches against
		// these same five names, so a driver added here without a matching branch there gets the
		// base class URL.
		jdbcDrivers.put("net.sourceforge.jtds.jdbc.Driver", new JdbcDriverDescriptor("net.sourceforge.jtds.jdbc.Driver", Consts.JdbcMessageResources.getString(JdbcMessages.Sql_JTDS_Type4)));
		jdbcDrivers.put("com.inet.tds.TdsDriver", new JdbcDriverDescriptor("com.inet.tds.TdsDriver", Consts.JdbcMessageResources.getString(JdbcMessages.Sql_Una_Type4)));
		jdbcDrivers.put("com.microsoft.sqlserver.jdbc.SQLServerDriver", new JdbcDriverDescriptor("com.microsoft.sqlserver.jdbc.SQLServerDriver", Consts.JdbcMessageResources.getString(JdbcMessages.Sql_MS_Type4)));
		jdbcDrivers.put("weblogic.jdbc.mssqlserver4.Driver", new JdbcDriverDescriptor("weblogic.jdbc.mssqlserver4.Driver", Consts.JdbcMessageResources.getString(JdbcMessages.Sql_Weblogic_Type4)));
		jdbcDrivers.put("com.merant.datadirect.jdbc.sqlserver.SQLServerDriver", new JdbcDriverDescriptor("com.merant.datadirect.jdbc.sqlserver.SQLServerDriver", Consts.JdbcMessageResources.getString(JdbcMessages.Sql_Merant_Type4)));
	}
	/* (non-Javadoc)
	 * @see com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper#getDefaultJdbcDriver()
	 */
	public JdbcDriverDescriptor getDefaultJdbcDriver()
	{
		// This looks up a key that the constructor registers, and it would return null if that
		// registration were removed.
		return (JdbcDriverDescriptor)jdbcDrivers.get("net.sourceforge.jtds.jdbc.Driver") ;
	}
	/* (non-Javadoc)
	 * @see com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper#getDefaultTcpPort()
	 */
	public int getDefaultTcpPort()
	{
		// 1433 is the standard SQL Server TCP port.
		return 1433;
	}
	/* (non-Javadoc)
	 * @see com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper#buildJdbcUrl(com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig)
	 */
	public String buildJdbcUrl(BPDeployConfig deployCfg)
	{
		if( deployCfg.JdbcDriver.trim().equalsIgnoreCase("net.sourceforge.jtds.jdbc.Driver") )
		{
			return MessageFormat.format("jdbc:jtds:sqlserver://{0}:{1}/{2}",new Object[] { deployCfg.ServerHost, deployCfg.ServerPort, deployCfg.DBName });
		}
		else if( deployCfg.JdbcDriver.trim().equalsIgnoreCase("com.inet.tds.TdsDriver") )
		{
			return MessageFormat.format("jdbc:inetdae:{0}:{1}?database={2}",new Object[] { deployCfg.ServerHost, deployCfg.ServerPort, deployCfg.DBName } );
		}
		else if( deployCfg.JdbcDriver.trim().equalsIgnoreCase("com.microsoft.sqlserver.jdbc.SQLServerDriver") )
		{
			return MessageFormat.format("jdbc:sqlserver://{0}:{1};databaseName={2}",new Object[] { deployCfg.ServerHost, deployCfg.ServerPort, deployCfg.DBName } );
		}
		else if( deployCfg.JdbcDriver.trim().equalsIgnoreCase("weblogic.jdbc.mssqlserver4.Driver") )
		{
			// Here the database placeholder comes before the host and port, so the same values end
			// in BP@db1:1433.
			return MessageFormat.format("jdbc:weblogic:mssqlserver4:{2}@{0}:{1}",new Object[] { deployCfg.ServerHost, deployCfg.ServerPort, deployCfg.DBName } );
		}
		else if( deployCfg.JdbcDriver.trim().equalsIgnoreCase("com.merant.datadirect.jdbc.sqlserver.SQLServerDriver") )
		{
			// This has the same shape as the URL two branches above, with SelectMethod=cursor
			// appended.
			return MessageFormat.format("jdbc:sqlserver://{0}:{1};databaseName={2};SelectMethod=cursor",new Object[] { deployCfg.ServerHost, deployCfg.ServerPort, deployCfg.DBName } );
		}
		else
			return super.buildJdbcUrl(deployCfg);
	}
	/* (non-Javadoc)
	 * @see com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper#getSupportsIntegratedSecurity()
	 */
	public boolean getSupportsIntegratedSecurity()
	{
		return true;
	}
}
