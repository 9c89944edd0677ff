/*
 * Deploys the .NET sample export through the packaged program, running its bin programs with sh as
 * the interpreter, and checks both the deploy output and the client.exe.config written into the
 * export. The config test runs twice on one extracted export: once with integrated security and
 * once with a user, after which it decrypts the credentials with the server key.
 */
package com.ralvono.gxpm.bpdeployer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvono.gxpm.bpdeployer.crypto.TwofishHelper;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Batch deploys of the .NET sample export, whose bin/*.exe stand-ins are started through sh.
 */
class NetDeployTest
{
	@TempDir
	File home;

	@TempDir
	File work;

	/**
	 * Returns the value of the first add entry with this key anywhere in the file, or null when
	 * there is none.
	 */
	private static String appSetting(File export, String key) throws Exception
	{
		NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(export, "bin/client.exe.config")).getElementsByTagName("add");
		for (int i = 0; i < entries.getLength(); i++)
		{
			Element entry = (Element)entries.item(i);
			if (entry.getAttribute("key").equals(key))
				return entry.getAttribute("value");
		}
		return null;
	}

	@Test
	void theNetSampleIsDeployedIntoAFreshDatabase() throws Exception
	{
		// "-interpreter sh" makes each bin/<name>.exe start as "sh <path> args".
		ProgramRun run = ProgramRun.run(home, "y\n", "-nogui", "-interpreter", "sh", "-serverhost", "localhost", "-dbname", "wf",
				ProgramRun.sample("sample-net.bpd").getPath());

		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Create the workflow tables succeeded"), run.output);
		assertTrue(run.output.contains("Loaded Calendar: Standard"), run.output);
		assertTrue(run.output.contains("Deployed Process: Expense report"), run.output);
		assertTrue(run.output.contains("Deploy the business processes succeeded"), run.output);
	}

	@Test
	void theClientConfigCarriesIntegratedSecurityWithoutAUserAndEncryptedCredentialsWithOne() throws Exception
	{
		File export = ProgramRun.extract("sample-net.bpd", new File(work, "export"));

		// No -userid is given, so the connection uses integrated security and USER_ID is empty.
		ProgramRun integrated = ProgramRun.run(home, "", "-nogui", "-noask", "-interpreter", "sh", "-serverhost", "sqlhost",
				"-serverport", "1433", "-dbname", "wf", "-dbschema", "flow", export.getPath());

		assertEquals(0, integrated.exitCode, integrated.output);
		assertEquals("sqlserver", appSetting(export, "DBMS"));
		// Host, port and database joined with ";", followed by the integrated security text, which
		// ends in ";".
		assertEquals("Server=sqlhost;Port=1433;Database=wf;Integrated Security=yes;", appSetting(export, "CONNECTION_STRING"));
		assertEquals("", appSetting(export, "USER_ID"));
		assertEquals("flow", appSetting(export, "DB_SCHEMA"));
		assertEquals("client.log", appSetting(export, "LOG_FILE"));
		// Kept from the template.
		assertEquals("1", appSetting(export, "SUBMIT_POOL_SIZE"));

		ProgramRun user = ProgramRun.run(home, "", "-nogui", "-noask", "-interpreter", "sh", "-serverhost", "sqlhost",
				"-dbname", "wf", "-userid", "ann", "-userpwd", "secret", "-additionalconnectionattrs", "Pooling=false",
				"-netloglevel", "3", export.getPath());

		assertEquals(0, user.exitCode, user.output);
		// With no port the Port part is left out, and Pooling=false follows the security text with
		// no separator added.
		assertEquals("Server=sqlhost;Database=wf;Integrated Security=no;Pooling=false", appSetting(export, "CONNECTION_STRING"));
		// The decrypted user id is the id followed by its checksum of getCheckSumLength digits.
		String userId = TwofishHelper.decrypt64(appSetting(export, "USER_ID"), TwofishHelper.getServerKey());
		assertEquals("ann" + TwofishHelper.checkSum("ann", TwofishHelper.getCheckSumLength()), userId);
		String password = TwofishHelper.decrypt64(appSetting(export, "USER_PASSWORD"), TwofishHelper.getServerKey());
		// The password decrypts to the reverse of the password plus its checksum, which is what
		// encrypt64Reverse produces.
		assertEquals("secret" + TwofishHelper.checkSum("secret", TwofishHelper.getCheckSumLength()),
				new StringBuffer(password).reverse().toString());
		assertEquals("3", appSetting(export, "LOG_LEVEL"));
	}
}
