/*
 * Checks that BPDeployConfig writes its string fields to an XML file and reads them back, with the
 * user and password not readable in the file. It also checks that it can save config.xml beside
 * the jar its class was loaded from. The second test copies the jar into a temp folder whose name
 * has a space and loads the class from there.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvono.gxpm.bpdeployer.ProgramRun;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BPDeployConfigTest
{
	@TempDir
	File dir;

	@Test
	void aSavedConfigLoadsBackWithItsCredentialsWhichTheFileHoldsEncrypted() throws Exception
	{
		BPDeployConfig saved = new BPDeployConfig();
		saved.ServerHost = "dbhost";
		saved.UserId = "ann";
		saved.UserPassword = "s3cret pass";
		saved.NoAsk = true;
		File file = new File(dir, "config.xml");
		saved.saveState(file.getPath());
		// A count of zero shows that saveState closed the file it wrote.
		assertEquals(0, ProgramRun.openHandles(file));

		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The search is for the name followed by a quote, because "ann" alone could turn up by
		// chance inside the encoded text.
		assertFalse(xml.contains("ann\""));
		assertFalse(xml.contains("s3cret"));

		BPDeployConfig loaded = new BPDeployConfig();
		loaded.loadState(file.getPath());
		assertEquals("dbhost", loaded.ServerHost);
		assertEquals("ann", loaded.UserId);
		assertEquals("s3cret pass", loaded.UserPassword);
		// Only strings are saved.
		assertFalse(loaded.NoAsk);
		assertNull(loaded.DBName);
	}

	@Test
	void theDefaultConfigIsSavedBesideTheJarEvenInAFolderWithASpace() throws Exception
	{
		File folder = new File(dir, "deployer home");
		folder.mkdirs();
		File jar = new File(folder, "bpdeployer.jar");
		Files.copy(ProgramRun.JAR.toPath(), jar.toPath());
		// With a null parent, the test's own copy of BPDeployConfig cannot be found, so the class
		// comes from the copied jar. Reflection is needed because that class is not the one this
		// test is compiled against.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null);
		Object config = loader.loadClass(BPDeployConfig.class.getName()).getDeclaredConstructor().newInstance();

		assertTrue((Boolean)config.getClass().getMethod("trySaveStateToDefaultLocation").invoke(config));
		assertTrue(new File(folder, "config.xml").isFile());
		loader.close();
	}
}
