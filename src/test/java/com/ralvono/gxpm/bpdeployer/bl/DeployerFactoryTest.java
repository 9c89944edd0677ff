/*
 * Checks that getDeployer picks its deployer from the platform info inside an export file. It must
 * release that file afterwards and leave no extracted Platform.info beside it.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralvono.gxpm.bpdeployer.ProgramRun;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeployerFactoryTest
{
	@TempDir
	File dir;

	@Test
	void theDeployerOfAnExportFileIsChosenFromItsPlatformInfoAndTheFileIsReleased() throws Exception
	{
		File export = new File(dir, "sample-net.bpd");
		// The sample is copied into the temp folder so that anything getDeployer leaves beside it
		// shows up there.
		Files.copy(ProgramRun.sample("sample-net.bpd").toPath(), export.toPath());

		PlatformSpecificDeployer deployer = DeployerFactory.getDeployer(export.getPath());

		assertEquals(Consts.LanguageTypes.CSHARP, deployer.getLanguageType());
		assertEquals(Consts.DbmsTypes.SQL_SERVER, deployer.getDbmsType());
		assertEquals(0, ProgramRun.openHandles(export));
		assertFalse(new File(dir, "Platform.info").exists());
	}
}
