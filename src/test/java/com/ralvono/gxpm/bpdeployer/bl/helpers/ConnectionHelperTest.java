/*
 * Checks, for each DBMS, the JDBC URL its ConnectionHelper builds for each driver class it knows,
 * and null for a driver it does not know. Every case uses the same host, port, database and
 * Informix instance, so the URLs differ only by driver.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import org.junit.jupiter.api.Test;

/**
 * The JDBC URL that each connection helper builds for each of its drivers.
 */
class ConnectionHelperTest
{
	/**
	 * Host dbhost, port 4000, database wf and instance ifx1 are each distinct, so every expected
	 * URL shows which of them its driver uses.
	 */
	private static String url(ConnectionHelper helper, String driver)
	{
		BPDeployConfig config = new BPDeployConfig();
		config.ServerHost = "dbhost";
		config.ServerPort = "4000";
		config.DBName = "wf";
		config.InformixServerInstance = "ifx1";
		config.JdbcDriver = driver;
		return helper.buildJdbcUrl(config);
	}

	/**
	 * driversAndUrls holds pairs, a driver at each even index followed by its URL, so its length
	 * must be even. The driver name serves as the failure message, and every helper is also
	 * checked against the same unknown driver.
	 */
	private static void assertUrls(int dbms, String... driversAndUrls)
	{
		ConnectionHelper helper = ConnectionHelperFactory.getHelper(dbms);
		for (int i = 0; i < driversAndUrls.length; i += 2)
			assertEquals(driversAndUrls[i + 1], url(helper, driversAndUrls[i]), driversAndUrls[i]);
		assertNull(url(helper, "org.example.UnknownDriver"));
	}

	@Test
	void eachHelperBuildsTheUrlOfEachOfItsDriversAndNullForAnUnknownOne()
	{
		// The padded Microsoft name here and the upper-case MySQL name below expect full URLs, so
		// a driver is matched with surrounding spaces and case ignored.
		assertUrls(Consts.DbmsTypes.SQL_SERVER,
				"net.sourceforge.jtds.jdbc.Driver", "jdbc:jtds:sqlserver://dbhost:4000/wf",
				"com.inet.tds.TdsDriver", "jdbc:inetdae:dbhost:4000?database=wf",
				" com.microsoft.sqlserver.jdbc.SQLServerDriver ", "jdbc:sqlserver://dbhost:4000;databaseName=wf",
				"weblogic.jdbc.mssqlserver4.Driver", "jdbc:weblogic:mssqlserver4:wf@dbhost:4000",
				"com.merant.datadirect.jdbc.sqlserver.SQLServerDriver", "jdbc:sqlserver://dbhost:4000;databaseName=wf;SelectMethod=cursor");
		assertUrls(Consts.DbmsTypes.ORACLE,
				"com.inet.ora.OraDriver", "jdbc:inetora:dbhost:4000:wf",
				"oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@dbhost:4000:wf");
		assertUrls(Consts.DbmsTypes.DB2_UDB,
				"com.ibm.db2.jcc.DB2Driver", "jdbc:db2://dbhost:4000/wf",
				"intersolv.jdbc.sequelink.SequeLinkDriver", "jdbc:inetdae:dbhost:4000?database=wf",
				"com.merant.datadirect.jdbc.db2.DB2Driver", "jdbc:db2://dbhost:4000;databaseName=wf");
		// The iSeries URL carries only the host; the port and database are left out.
		assertUrls(Consts.DbmsTypes.DB2_ISERIES,
				"com.ibm.as400.access.AS400JDBCDriver", "jdbc:as400://dbhost");
		assertUrls(Consts.DbmsTypes.INFORMIX,
				"weblogic.jdbc.informix4.Driver", "jdbc:weblogic:informix4:wf@dbhost:4000",
				"com.informix.jdbc.IfxDriver", "jdbc:informix-sqli://dbhost:4000/wf:informixserver=ifx1");
		assertUrls(Consts.DbmsTypes.MYSQL,
				"COM.MYSQL.JDBC.DRIVER", "jdbc:mysql://dbhost:4000/wf");
		assertUrls(Consts.DbmsTypes.POSTGRESQL,
				"org.postgresql.Driver", "jdbc:postgresql://dbhost:4000/wf");

		// Dameng's helper is built directly, not through the factory, and its URL leaves out the
		// database.
		assertEquals("jdbc:dm://dbhost:4000", url(new DamengConnectionHelper(), "dm.jdbc.driver.DmDriver"));
		assertNull(url(new DamengConnectionHelper(), "org.example.UnknownDriver"));
		// A DBMS number the factory does not know gives no helper.
		assertNull(ConnectionHelperFactory.getHelper(99));
	}
}
