/*
 * Runs the packaged deployer end to end in batch mode on the Java sample export, checking exit
 * codes and the order of printed messages. The tests cover creating tables in an empty database, a
 * stepwise upgrade from 1.0, a given current version, failures and a refusal (exit 5), missing,
 * absent or invalid deploy files (exits 2, 3 and 4), interpreter arguments, and a client.cfg found
 * beside the export. Each test gets fresh home and work folders; the runtime's databases live
 * under home, so tables created by one run are seen by later runs in the same test.
 */
package com.ralvono.gxpm.bpdeployer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Batch deploys of the Java sample export on the workflow runtime stand-in.
 */
class BatchDeployTest
{
	/**
	 * Every deploy starts with these flags; -nogui selects batch mode, and the PostgreSQL driver
	 * class is only passed through.
	 */
	private static final String[] CONNECTION = { "-nogui", "-serverhost", "localhost", "-dbname", "wf", "-jdbcdriver", "org.postgresql.Driver" };

	/**
	 * ProgramRun passes this folder as WFSTANDIN_HOME, so each test starts with no workflow
	 * tables.
	 */
	@TempDir
	File home;

	@TempDir
	File work;

	private ProgramRun deploy(String input, String... args) throws Exception
	{
		// The test's own arguments come after the connection flags, so a deploy file given last
		// stays the last argument.
		String[] all = new String[CONNECTION.length + args.length];
		System.arraycopy(CONNECTION, 0, all, 0, CONNECTION.length);
		System.arraycopy(args, 0, all, CONNECTION.length, args.length);
		return ProgramRun.run(home, input, all);
	}

	private static void assertInOrder(String output, String... texts)
	{
		// Each search starts after the end of the previous match, so texts must appear in order
		// and must not overlap. Example: "ab" then "b" in "ab" finds "ab" at 0, moves to 2, and
		// fails to find "b".
		int at = 0;
		for (String text : texts)
		{
			int found = output.indexOf(text, at);
			assertTrue(found >= 0, "'" + text + "' in order in:\n" + output);
			at = found + text.length();
		}
	}

	private static void replaceInDescriptor(File export, String text, String with) throws Exception
	{
		// A plain text replace that changes every occurrence in the descriptor.
		File descriptor = new File(export, "ReorgsDescriptor.xml");
		String xml = new String(Files.readAllBytes(descriptor.toPath()), "UTF-8");
		Files.write(descriptor.toPath(), xml.replace(text, with).getBytes("UTF-8"));
	}

	/** Brings the database to version 1.0, by deploying the sample with that CreateDBInfo version. */
	private void databaseAtVersion10() throws Exception
	{
		// Works on an extracted copy, so the sample archive still creates version 2.0 for the
		// later deploy.
		File export = ProgramRun.extract("sample-java.bpd", new File(work, "v10"));
		replaceInDescriptor(export, "<Version>2.0</Version>", "<Version>1.0</Version>");
		// -noask lets the run go on without a confirmation, so no input is given.
		assertEquals(0, deploy("", "-noask", export.getPath()).exitCode);
	}

	@Test
	void aFreshDatabaseIsCreatedAfterAskingAndASecondDeployOnlyDeploys() throws Exception
	{
		// "y\n" answers the confirmation prompt to create the tables.
		ProgramRun first = deploy("y\n", ProgramRun.sample("sample-java.bpd").getPath());

		assertEquals(0, first.exitCode, first.output);
		assertInOrder(first.output,
				"warning : The workflow tables do not exist.",
				"The workflow tables will be created. Do you want to go on? (y/n)",
				"========== Create the workflow tables started ==========",
				"Reorganization package: ", "wfcreate.jar",
				"Create the workflow tables succeeded",
				"Loaded Calendar: Standard", "Load the static metadata succeeded",
				"Deploying as new versions", "Deployed Process: Purchase order", "Deployed Process: Expense report",
				"Loaded runtime Role: Approver",
				"Deploy the business processes succeeded");

		// The database now has version 2.0, so this run neither creates tables nor loads static
		// metadata; -nonewversion makes it deploy into the current versions.
		ProgramRun second = deploy("", "-nonewversion", ProgramRun.sample("sample-java.bpd").getPath());

		assertEquals(0, second.exitCode, second.output);
		assertInOrder(second.output, "The database has workflow version 2.0.", "Deploying into the current versions", "Deployed Process: Purchase order",
				"Deploy the business processes succeeded");
		assertFalse(second.output.contains("Create the workflow tables"));
		assertFalse(second.output.contains("Load the static metadata"));
	}

	@Test
	void aDetectedOlderVersionIsUpgradedStepByStepThenDeployed() throws Exception
	{
		databaseAtVersion10();

		// From 1.0 the sample needs two steps, 1.0 to 1.5 and 1.5 to 2.0. The first has a
		// structure reorganization packaged under Reorgs/V15 and a data conversion.
		ProgramRun run = deploy("y\n", ProgramRun.sample("sample-java.bpd").getPath());

		assertEquals(0, run.exitCode, run.output);
		assertInOrder(run.output,
				"The database has workflow version 1.0.",
				"The workflow tables will be reorganized. Do you want to go on? (y/n)",
				"Upgrade the workflow tables from 1.0 to 1.5 started",
				"Running the structure reorganization wfreorg15",
				"Reorganization package: ", "Reorgs" + File.separator + "V15" + File.separator + "wfreorg15.jar",
				"Reorganized the workflow tables from 1.0 to 1.5",
				"Running the data conversion wfconv15", "Converted the workflow data at version 1.5",
				"Upgrade the workflow tables from 1.0 to 1.5 succeeded",
				"Upgrade the workflow tables from 1.5 to 2.0 started",
				"Reorganization package: ", "wfreorg20.jar",
				"Reorganized the workflow tables from 1.5 to 2.0",
				"Load the static metadata succeeded",
				"Deploy the business processes succeeded");
	}

	@Test
	void aGivenCurrentVersionIsUpgradedWithoutReadingTheDatabase() throws Exception
	{
		databaseAtVersion10();

		// -currentversion replaces reading the version from the database, which the assertion on
		// "Retrieve the workflow version" checks.
		ProgramRun run = deploy("", "-noask", "-currentversion", "1.0", ProgramRun.sample("sample-java.bpd").getPath());

		assertEquals(0, run.exitCode, run.output);
		assertFalse(run.output.contains("Retrieve the workflow version"));
		assertInOrder(run.output, "Reorganized the workflow tables from 1.0 to 1.5", "Converted the workflow data",
				"Reorganized the workflow tables from 1.5 to 2.0", "Deploy the business processes succeeded");
	}

	@Test
	void aFailedProcessDeployEndsWithExitCode5() throws Exception
	{
		// Claiming 2.0 on an empty database skips creation, so the process deploy meets missing
		// tables and ends with exit 5.
		ProgramRun run = deploy("", "-currentversion", "2.0", ProgramRun.sample("sample-java.bpd").getPath());

		assertEquals(5, run.exitCode, run.output);
		assertInOrder(run.output, "the workflow tables do not exist", "Deploy the business processes failed");
	}

	@Test
	void anExportWithoutItsReorgsDescriptorFailsBeforeTouchingTheDatabase() throws Exception
	{
		File export = ProgramRun.extract("sample-java.bpd", new File(work, "export"));
		// Without the descriptor the run must fail with exit 5 before it retrieves the workflow
		// version.
		new File(export, "ReorgsDescriptor.xml").delete();

		ProgramRun run = deploy("", "-noask", export.getPath());

		assertEquals(5, run.exitCode, run.output);
		assertInOrder(run.output, "error : Unexpected error", "ReorgsDescriptor.xml");
		assertFalse(run.output.contains("Retrieve the workflow version"), run.output);
	}

	@Test
	void theProgramsRunHeadlessWithEveryArchiveOfTheExportOnTheirClassPath() throws Exception
	{
		// A create package named "wf", the start of the runtime's own wfstandin.jar.
		File export = ProgramRun.extract("sample-java.bpd", new File(work, "export"));
		replaceInDescriptor(export, "<Name>wfcreate</Name>", "<Name>wf</Name>");
		// An interpreter that notes its arguments before it starts java.
		File interpreter = new File(work, "java.sh");
		File arguments = new File(work, "arguments");
		// The script appends its arguments to the arguments file, then runs this JVM's java with
		// them; it needs a POSIX shell.
		Files.write(interpreter.toPath(), ("echo \"$@\" >> '" + arguments + "'\nexec '" + new File(System.getProperty("java.home"), "bin/java")
				+ "' \"$@\"\n").getBytes("UTF-8"));
		// The script must be executable to be started as the interpreter.
		interpreter.setExecutable(true);

		ProgramRun run = deploy("", "-noask", "-interpreter", interpreter.getPath(), export.getPath());

		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Create the workflow tables succeeded"), run.output);
		String started = new String(Files.readAllBytes(arguments.toPath()), "UTF-8");
		// The first recorded line must begin with the headless flag and -cp, and no run may ask
		// for headless=false.
		assertTrue(started.startsWith("-Djava.awt.headless=true -cp "), started);
		assertFalse(started.contains("headless=false"), started);
	}

	@Test
	void answeringNoCancelsWithExitCode5() throws Exception
	{
		// "n" declines the prompt, so nothing is created or deployed and the exit code is 5.
		ProgramRun run = deploy("n\n", ProgramRun.sample("sample-java.bpd").getPath());

		assertEquals(5, run.exitCode, run.output);
		assertFalse(run.output.contains("Create the workflow tables started"));
		assertFalse(run.output.contains("Deploy the business processes"));
	}

	@Test
	void aMissingNonexistentOrInvalidDeployFileEndsWithItsExitCode() throws Exception
	{
		// No deploy file gives 2, a path that does not exist gives 3, and a file that is not an
		// export gives 4.
		ProgramRun none = deploy("");
		assertEquals(2, none.exitCode);
		assertTrue(none.output.contains("error : A valid deploy file must be provided."), none.output);

		File missing = new File(work, "missing.bpd");
		ProgramRun notFound = deploy("", missing.getPath());
		assertEquals(3, notFound.exitCode);
		assertTrue(notFound.output.contains("error : The file " + missing.getPath() + " does not exist."), notFound.output);

		File text = new File(work, "notes.bpd");
		Files.write(text.toPath(), "not an export".getBytes("UTF-8"));
		ProgramRun invalid = deploy("", text.getPath());
		assertEquals(4, invalid.exitCode);
		assertTrue(invalid.output.contains("error : The file " + text.getPath() + " is not a valid deploy file."), invalid.output);
	}

	@Test
	void withoutConnectionSettingsTheClientCfgBesideTheExportIsUsedEvenForABareFileName() throws Exception
	{
		// The export is copied into work so that client.cfg can sit in the same folder.
		File export = new File(work, "sample-java.bpd");
		Files.copy(ProgramRun.sample("sample-java.bpd").toPath(), export.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FileOutputStream cfg = new FileOutputStream(new File(work, "client.cfg"));
		cfg.write("[Client]\nDB_URL=jdbc:standin:beside\n".getBytes("UTF-8"));
		cfg.close();

		// Runs with work as the working folder, only the bare file name, and no connection flags,
		// so the settings must come from client.cfg.
		ProgramRun run = ProgramRun.runIn(work, home, "", "-nogui", "-noask", export.getName());

		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Create the workflow tables succeeded"), run.output);
		// The tables were created in the database that client.cfg names.
		ProgramRun again = ProgramRun.run(home, "", "-nogui", "-jdbcurl", "jdbc:standin:beside", export.getPath());
		assertTrue(again.output.contains("The database has workflow version 2.0."), again.output);
	}
}
