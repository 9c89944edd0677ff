/*
 * Maps the numeric language and DBMS codes of a deploy export, plus a DBMS version string, to
 * localized display text from resource bundles. GetLocalizedPlatformDescription joins the results
 * of GetLocalizedLang and GetLocalizedDbms, and the nested classes hold the codes and version
 * strings those methods compare against. A code with no matching branch falls back to a plain
 * default instead of failing.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.bl.helpers.ResourcesHelper;

public class Consts {
    /**
     * Bundles are loaded by base name; GetLocalizedLang reads platform names from the first one,
     * and GetLocalizedDbms reads product and version names from the third.
     */
    public static ResourcesHelper MessageResources =
        new ResourcesHelper("com.ralvono.gxpm.bpdeployer.bl.resources.Messages");
    public static ResourcesHelper JdbcMessageResources =
        new ResourcesHelper("com.ralvono.gxpm.bpdeployer.bl.resources.JdbcDriverMessages");
    public static ResourcesHelper DbmsMessageResources =
        new ResourcesHelper("com.ralvono.gxpm.bpdeployer.bl.resources.DbmsMessages");

    public static String GetLocalizedLang(int lang) {
        // An unknown code is returned as its decimal text, so lang 3 yields "3" instead of a name.
        String description = Integer.toString(lang);

        if (lang == LanguageTypes.JAVA) {
            description = MessageResources.getString("JavaPlatform");
        } else if (lang == LanguageTypes.CSHARP) {
            description = MessageResources.getString("NetPlatform");
        }

        return description;
    }

    public static String GetLocalizedDbms(int dbms, String dbmsVer) {
        // A DBMS code with no branch below returns this empty string, and the version is then
        // ignored.
        String description = "";

        // Inside a matched branch, dbmsVer must not be null, because equalsIgnoreCase is called on
        // it; a version that matches no check leaves only the product name, with no added space.
        if (dbms == DbmsTypes.DB2_ISERIES) {
            description = DbmsMessageResources.getString("Db2ISeries");
            // The comparison ignores case, so a version lowercased by DeployerFactory, such as
            // "v5r1", still matches V5R1.
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.DB2_ISERIES_V5R1)) {
                description += " " + DbmsMessageResources.getString("IseriesVer_V5R1");
            }
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.DB2_ISERIES_V5R2)) {
                description += " " + DbmsMessageResources.getString("IseriesVer_V5R2");
            }
        } else if (dbms == DbmsTypes.DB2_UDB) {
            description = DbmsMessageResources.getString("Db2Udb");

            if (dbmsVer.equalsIgnoreCase(DbmsVersions.DB2_UDB_7)) {
                description += " " + DbmsMessageResources.getString("Db2UdbVer_7");
            }
        } else if (dbms == DbmsTypes.INFORMIX) {
            description = DbmsMessageResources.getString("Informix");

            if (dbmsVer.equalsIgnoreCase(DbmsVersions.INFORMIX_7_31)) {
                description += " " + DbmsMessageResources.getString("InformixVer_731");
            }
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.INFORMIX_9)) {
                description += " " + DbmsMessageResources.getString("InformixVer_9");
            }
        } else if (dbms == DbmsTypes.MYSQL) {
            description = DbmsMessageResources.getString("MySql");

            if (dbmsVer.equalsIgnoreCase(DbmsVersions.MYSQL_4)) {
                description += " " + DbmsMessageResources.getString("MySqlVer_4");
            }
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.MYSQL_5)) {
                description += " " + DbmsMessageResources.getString("MySqlVer_5");
            }
        } else if (dbms == DbmsTypes.ORACLE) {
            description = DbmsMessageResources.getString("Oracle");

            if (dbmsVer.equalsIgnoreCase(DbmsVersions.ORACLE_815)) {
                description += " " + DbmsMessageResources.getString("OracleVer_815");
            }
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.ORACLE_9)) {
                description += " " + DbmsMessageResources.getString("OracleVer_9");
            }
        } else if (dbms == DbmsTypes.POSTGRESQL) {
            description = DbmsMessageResources.getString("PostgreSql");

            if (dbmsVer.equalsIgnoreCase(DbmsVersions.POSTGRESQL_7_1)) {
                description += " " + DbmsMessageResources.getString("PostgreSqlVer_71");
            }
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.POSTGRESQL_8)) {
                description += " " + DbmsMessageResources.getString("PostgreSqlVer_8");
            }
        } else if (dbms == DbmsTypes.SQL_SERVER) {
            description = DbmsMessageResources.getString("SqlServer");

            if (dbmsVer.equalsIgnoreCase(DbmsVersions.SQL_SERVER_2000)) {
                description += " " + DbmsMessageResources.getString("SqlServerVer_2000");
            }
            if (dbmsVer.equalsIgnoreCase(DbmsVersions.SQL_SERVER_2005)) {
                description += " " + DbmsMessageResources.getString("SqlServerVer_2005");
            }
        }

        return description;
    }

    public static String GetLocalizedPlatformDescription(int lang, int dbms, String dbmsVer) {
        // The two parts are always joined by a space, so an unknown DBMS leaves a trailing one;
        // lang 12, dbms 7 and version "9" give the JavaPlatform text, a space, the Oracle text, a
        // space and the OracleVer_9 text.
        return GetLocalizedLang(lang) + " " + GetLocalizedDbms(dbms, dbmsVer);
    }

    public static class LanguageTypes {
        /**
         * Compared with the generator code that DeployerFactory parses, both there and in
         * GetLocalizedLang.
         */
        public static int JAVA = 12;
        public static int CSHARP = 15;
    }

    public static class DbmsTypes {
        /**
         * Values 12 and 15 also appear as language codes, which does not clash because each method
         * compares these only against its own kind of argument.
         */
        public static int DB2_UDB = 5;
        public static int ORACLE = 7;
        public static int DB2_ISERIES = 9;
        public static int INFORMIX = 11;
        public static int SQL_SERVER = 12;
        public static int POSTGRESQL = 15;
        public static int MYSQL = 18;
    }

    public static class DbmsVersions {
        /**
         * Version strings only need to be unique within one product: "9" stands for a different
         * version under SQL Server, Oracle and Informix, because each check sits in its own
         * branch.
         */
        public static String SQL_SERVER_2000 = "8";
        public static String SQL_SERVER_2005 = "9";
        public static String ORACLE_815 = "8_15";
        public static String ORACLE_9 = "9";
        public static String DB2_UDB_7 = "7";
        public static String MYSQL_4 = "4";
        public static String MYSQL_5 = "5";
        public static String POSTGRESQL_8 = "8";
        public static String POSTGRESQL_7_1 = "7_1";
        public static String INFORMIX_7_31 = "7_31";
        public static String INFORMIX_9 = "9";
        public static String DB2_ISERIES_V5R1 = "V5R1";
        public static String DB2_ISERIES_V5R2 = "V5R2";
    }
}
