/*
 * Checks the text GetLocalizedPlatformDescription builds: language, DBMS, and a version name only
 * where one is known, so "9" gives 2005 and Oracle "10" adds nothing.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConstsTest
{
	@Test
	void thePlatformDescriptionNamesTheLanguageTheDbmsAndAKnownVersion()
	{
		assertEquals("Java DB2 UDB 7", Consts.GetLocalizedPlatformDescription(Consts.LanguageTypes.JAVA, Consts.DbmsTypes.DB2_UDB, "7"));
		assertEquals(".NET SQL Server 2005", Consts.GetLocalizedPlatformDescription(Consts.LanguageTypes.CSHARP, Consts.DbmsTypes.SQL_SERVER, "9"));
		assertEquals("Java Oracle", Consts.GetLocalizedPlatformDescription(Consts.LanguageTypes.JAVA, Consts.DbmsTypes.ORACLE, "10"));
		// An unknown language shows as its number, and DBMS 0 adds nothing after the space.
		assertEquals("99 ", Consts.GetLocalizedPlatformDescription(99, 0, "1"));
	}
}
