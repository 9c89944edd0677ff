/*
 * Checks that ReorgsDescriptor reads its XML into a create-database entry and a list of upgrade
 * steps. It also checks that GetUpgradeReorgInfoList returns the chain of steps from a given
 * version up to the create version. The steps are written by hand so that the versions leave a gap
 * between 1.2 and 1.5.
 */
package com.ralvono.gxpm.bpdeployer.bl.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReorgsDescriptorTest
{
	@TempDir
	File dir;

	/**
	 * Builds one UpgradeReorgInfo element; programs is raw XML placed inside Programs, empty for a
	 * step that has none.
	 */
	private static String step(String from, String to, String programs)
	{
		return "<UpgradeReorgInfo><FromVersion>" + from + "</FromVersion><ToVersion>" + to + "</ToVersion><Programs>"
				+ programs + "</Programs></UpgradeReorgInfo>";
	}

	/**
	 * Renders steps as "from>to" joined by spaces, for example "1.0>1.2 1.5>2.0", so a whole chain
	 * compares as one string.
	 */
	private static String steps(List reorgs)
	{
		String text = "";
		for (Object reorg : reorgs)
			text += ((UpgradeReorgInfo)reorg).getFromVersion() + ">" + ((UpgradeReorgInfo)reorg).getToVersion() + " ";
		return text.trim();
	}

	@Test
	void theUpgradeChainRunsFromTheGivenVersionToTheCreatedOneJumpingGaps() throws Exception
	{
		File file = new File(dir, "ReorgsDescriptor.xml");
		Files.write(file.toPath(), ("<ReorgsDescriptor><CreateDBInfo><Name>create</Name><Version>3.0</Version></CreateDBInfo><UpgradeReorgsInfo>"
				+ step("1.0", "1.2", "<Program><Type>StructureReorg</Type><Name>reorg12</Name><Folder>F12</Folder></Program>"
						+ "<Program><Type>DataConversion</Type><Name>conv12</Name></Program>")
				+ step("1.5", "2.0", "<Program><Type>structurereorg</Type><Name>reorg20</Name></Program>")
				+ step("2.0", "3.0", "")
				+ "</UpgradeReorgsInfo></ReorgsDescriptor>").getBytes("UTF-8"));

		ReorgsDescriptor descriptor = new ReorgsDescriptor();
		descriptor.DeserializeFromXml(file.getPath());

		assertEquals("create", descriptor.getCreateDbInfo().getName());
		assertEquals("1.0>1.2 1.5>2.0 2.0>3.0", steps(descriptor.GetUpgradeReorgInfoList("1.0")));
		// 1.2 has no step of its own: the chain goes on at the next step above it.
		assertEquals("1.5>2.0 2.0>3.0", steps(descriptor.GetUpgradeReorgInfoList("1.2")));
		assertEquals("2.0>3.0", steps(descriptor.GetUpgradeReorgInfoList("2.0")));
		// At the create version 3.0 there is nothing left to apply.
		assertTrue(descriptor.GetUpgradeReorgInfoList("3.0").isEmpty());

		List programs = ((UpgradeReorgInfo)descriptor.GetUpgradeReorgInfoList("1.0").get(0)).getPrograms();
		ProgramInfo reorg = (ProgramInfo)programs.get(0);
		ProgramInfo conversion = (ProgramInfo)programs.get(1);
		// StructureReorg reads as type 0 and DataConversion as 1. The last assertion shows that
		// lower-case structurereorg also gives 0, so the type name is matched ignoring case.
		assertEquals(0, reorg.getType());
		assertEquals("reorg12", reorg.getName());
		assertEquals("F12", reorg.getFolder());
		assertEquals(1, conversion.getType());
		assertEquals("conv12", conversion.getName());
		// A program without a Folder element reads back a null folder.
		assertNull(conversion.getFolder());
		assertEquals(0, ((ProgramInfo)((UpgradeReorgInfo)descriptor.GetUpgradeReorgInfoList("1.5").get(0)).getPrograms().get(0)).getType());
	}
}
