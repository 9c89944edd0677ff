/*
 * Maps a DBMS type code from Consts.DbmsTypes to a new connection helper for that database,
 * creating a fresh instance on each call.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.Consts;

public class ConnectionHelperFactory {

	public static ConnectionHelper getHelper(int nDBMSType) {
		ConnectionHelper connHelper = null;

		if (nDBMSType == Consts.DbmsTypes.DB2_ISERIES) {
			connHelper = new ISeriesConnectionHelper();
		} else if (nDBMSType == Consts.DbmsTypes.DB2_UDB) {
			connHelper = new Db2UdbConnectionHelper();
		} else if (nDBMSType == Consts.DbmsTypes.MYSQL) {
			connHelper = new MySqlConnectionHelper();
		} else if (nDBMSType == Consts.DbmsTypes.ORACLE) {
			connHelper = new OracleConnectionHelper();
		} else if (nDBMSType == Consts.DbmsTypes.POSTGRESQL) {
			connHelper = new PostgreSqlConnectionHelper();
		} else if (nDBMSType == Consts.DbmsTypes.SQL_SERVER) {
			connHelper = new SqlServerConnectionHelper();
		} else if (nDBMSType == Consts.DbmsTypes.INFORMIX) {
			connHelper = new InformixConnectionHelper();
		}

		// Null for any code that matches none of the branches, so callers must check before use.
		return connHelper;
	}
}
