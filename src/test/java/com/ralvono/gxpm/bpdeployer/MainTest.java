package com.ralvono.gxpm.bpdeployer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest
{
	@TempDir
	File home;

	@Test
	void helpPrintsTitleVersionCopyrightAndTheDescribedOptionsInTwoColumns() throws Exception
	{
		ProgramRun run = ProgramRun.run(home, "", "-help");

		assertEquals(0, run.exitCode);
		// The output begins with an empty line, so the title is lines[1]. The split accepts both
		// line endings.
		String[] lines = run.output.split("\r?\n");
		assertEquals("Business Process Deployer", lines[1]);
		assertTrue(lines[2].matches("Version \\d+\\.\\d+\\.\\d+"), lines[2]);
		assertTrue(lines[3].startsWith("Copyright"), lines[3]);
		assertTrue(run.output.contains("Usage: java -jar bpdeployer.jar [options] [deploy file]"));
		// A short description stays on the option's line, at column 29.
		assertTrue(run.output.contains("\n-nogui                       Deploys in batch mode, without the wizard.\n"));
		// A long one wraps at 50 columns, each further line indented to the description column.
		assertTrue(run.output.contains("\n-forcecreatedb               Creates the workflow tables even when the database\n"
				+ "                             already has them.\n"));
		// The options registered twice are listed once, with their description; one without a
		// description is not listed.
		assertEquals(1, run.output.split("\n-netloglevel ").length - 1);
		assertFalse(run.output.contains("-netlogoutput"));
		assertTrue(run.output.trim().endsWith("5 deploy failed or cancelled."));
	}

	@Test
	void anUnknownOptionAndAMissingValueEachPrintTheirErrorThenTheHelp() throws Exception
	{
		// The error line comes first, then a blank line, then the full help.
		ProgramRun unknown = ProgramRun.run(home, "", "-nogui", "-bogus", "x.bpd");
		assertTrue(unknown.output.startsWith("\nInvalid option: -bogus\n\nBusiness Process Deployer\n"), unknown.output);
		assertTrue(unknown.output.contains("-help "));

		ProgramRun missing = ProgramRun.run(home, "", "-nogui", "-serverhost");
		assertTrue(missing.output.startsWith("\nOption -serverhost requires a value.\n\nBusiness Process Deployer\n"), missing.output);
		assertTrue(missing.output.contains("-help "));
	}
}
