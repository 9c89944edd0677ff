/*
 * Drives DeployWizard through its Swing components as a user would. Each test opens a wizard for a
 * config, clicks buttons by their text, and reads back page titles, fields and the config the
 * wizard ends with. All Swing access goes through onEdt, which runs a call on the event dispatch
 * thread and waits for it. Before and after each test, the config.xml beside BPDeployConfig's
 * classes is deleted and the open wizard disposed, so a saved config cannot leak from one test
 * into another.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvono.gxpm.bpdeployer.ProgramRun;
import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard in this JVM, on a display (the README runs the tests under xvfb-run), walked by its
 * own buttons. Its deploys keep their databases under the WFSTANDIN_HOME that the build sets.
 */
class DeployWizardTest
{
	/**
	 * The wizard last opened by open; noSavedConfig disposes it, and before a test's first open it
	 * is null.
	 */
	private DeployWizard wizard;

	@TempDir
	File work;

	private static File configFile() throws Exception
	{
		// Where BPDeployConfig keeps config.xml: beside its classes.
		return new File(new File(BPDeployConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "config.xml");
	}

	@BeforeEach
	@AfterEach
	void noSavedConfig() throws Exception
	{
		// delete returns false when there is no file, and that result is ignored.
		configFile().delete();
		if (wizard != null)
			onEdt(new Callable<Object>() { public Object call() { wizard.dispose(); return null; } });
	}

	/**
	 * A checked exception from call is wrapped on the event thread, and invokeAndWait rethrows it
	 * to the test as an InvocationTargetException, so the test still fails. The AtomicReference
	 * carries the result back across threads.
	 */
	private static <T> T onEdt(final Callable<T> call) throws Exception
	{
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					result.set(call.call());
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/**
	 * Searches depth first for the first showing component of type whose text equals text, or any
	 * such component when text is null, and returns null if none matches. Hidden components are
	 * skipped, so pages the wizard is not showing never match. With a text, the component must be
	 * a JLabel, a text component or a button, or the cast fails.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child) && child.isShowing() && (text == null
					|| text.equals(child instanceof JLabel ? ((JLabel)child).getText() : child instanceof JTextComponent
							? ((JTextComponent)child).getText() : ((AbstractButton)child).getText())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container)child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The window is built and shown on the event thread and kept in the field, so click, find and
	 * the cleanup all reach it.
	 */
	private DeployWizard open(final BPDeployConfig config) throws Exception
	{
		wizard = onEdt(new Callable<DeployWizard>()
		{
			public DeployWizard call()
			{
				DeployWizard window = new DeployWizard(config);
				window.setVisible(true);
				return window;
			}
		});
		return wizard;
	}

	/** Clicks the button with this text, then returns the title that the wizard shows. */
	private String click(final String button) throws Exception
	{
		return onEdt(new Callable<String>()
		{
			public String call()
			{
				find(wizard, AbstractButton.class, button).doClick();
				// The search starts at the content pane, and the first showing label found there
				// is taken as the page title.
				return find(wizard.getContentPane(), JLabel.class, null).getText();
			}
		});
	}

	@Test
	void nextWalksFromTheExportToASuccessfulDeployOfTheJavaSample() throws Exception
	{
		BPDeployConfig config = new BPDeployConfig();
		config.ExportPath = ProgramRun.sample("sample-java.bpd").getPath();
		config.NoAsk = true;
		config.ServerHost = "localhost";
		// The time makes a database name no earlier run used, so no workflow version kept for an
		// old database is found.
		config.DBName = "wizard" + System.nanoTime();
		open(config);

		assertEquals("General settings", click("Next >"));
		assertEquals("Java settings", click("Next >"));
		assertEquals("Deploy", click("Next >"));
		click("Deploy");

		// Deploy stays disabled while the deploy runs; it turns into Close on success.
		long end = System.currentTimeMillis() + 120000;
		Callable<Boolean> deploying = new Callable<Boolean>()
		{
			public Boolean call()
			{
				AbstractButton deploy = find(wizard, AbstractButton.class, "Deploy");
				return deploy != null && !deploy.isEnabled();
			}
		};
		// Each poll runs on the event thread, so the button state is read on the thread that
		// changes it.
		while (onEdt(deploying))
		{
			assertTrue(System.currentTimeMillis() < end, "the deploy did not end");
			Thread.sleep(200);
		}
		assertNotNull(find(wizard, JLabel.class, "Deploy succeeded"));
		String output = onEdt(new Callable<String>() { public String call() { return find(wizard, JTextPane.class, null).getText(); } });
		assertTrue(output.contains("Create the workflow tables succeeded"), output);
		assertTrue(output.contains("Deployed Process: Purchase order"), output);
		assertTrue(find(wizard, AbstractButton.class, "Close").isEnabled());
		// The config started without a JdbcDriver, and the wizard filled in the PostgreSQL driver
		// for the Java sample.
		assertEquals("org.postgresql.Driver", wizard.getDeployConfig().JdbcDriver);
	}

	@Test
	void theNetSettingsPageWritesTheConfigThenLeadsToTheDeploy() throws Exception
	{
		BPDeployConfig config = new BPDeployConfig();
		config.ExportPath = ProgramRun.sample("sample-net.bpd").getPath();
		config.ServerHost = "sqlhost";
		config.DBName = "wf";
		open(config);

		click("Next >");
		assertEquals(".NET settings", click("Next >"));
		assertEquals("Connection settings for .NET SQL Server 2005.", onEdt(new Callable<String>()
		{
			public String call()
			{
				return find(wizard.getContentPane(), JTextArea.class, null).getText();
			}
		}));
		assertEquals("Deploy", click("Next >"));

		// The default port of SQL Server, and integrated security, chosen without a user.
		assertEquals("1433", wizard.getDeployConfig().ServerPort);
		assertNull(wizard.getDeployConfig().UserId);
		assertEquals("sqlhost", wizard.getDeployConfig().ServerHost);
	}

	/** The .NET sample, extracted, with this DBMS in its Platform.info. */
	private File netExport(String name, int dbms) throws Exception
	{
		// Extracts the sample into a folder under work, then overwrites its Platform.info with
		// generator 15, the given DBMS number and version 9. The same sample can then read as
		// another DBMS.
		File export = ProgramRun.extract("sample-net.bpd", new File(work, name));
		Files.write(new File(export, "Platform.info").toPath(), ("generator=15\ndbms=" + dbms + "\ndbmsversion=9\n").getBytes("UTF-8"));
		return export;
	}

	/**
	 * A field is found by the text it shows now, looked up on the event thread.
	 */
	private JTextComponent field(final String text) throws Exception
	{
		return onEdt(new Callable<JTextComponent>() { public JTextComponent call() { return find(wizard, JTextComponent.class, text); } });
	}

	/**
	 * The field is found by its current text, so text must be exactly what the field shows at that
	 * moment.
	 */
	private void replace(final String text, final String with) throws Exception
	{
		onEdt(new Callable<Object>() { public Object call() { find(wizard, JTextComponent.class, text).setText(with); return null; } });
	}

	@Test
	void theNetPageEnablesThePortAgainAndKeepsTheInformixInstanceAfterAnotherExportIsChosen() throws Exception
	{
		File iSeries = netExport("iseries", Consts.DbmsTypes.DB2_ISERIES);
		File informix = netExport("informix", Consts.DbmsTypes.INFORMIX);
		BPDeployConfig config = new BPDeployConfig();
		config.ExportPath = iSeries.getPath();
		config.InformixServerInstance = "ifx1";
		open(config);

		// The .NET page is first reached with the iSeries export; going back twice to the first
		// page and picking the Informix export then checks that the page rebuilds for the new
		// DBMS.
		click("Next >");
		click("Next >");
		click("< Back");
		click("< Back");
		replace(iSeries.getPath(), informix.getPath());
		click("Next >");
		assertEquals(".NET settings", click("Next >"));

		// The port field is found by the value the page fills in for Informix and must be
		// editable.
		assertTrue(field("1526").isEnabled());
		replace("ifx1", "ifx2");
		assertEquals("Deploy", click("Next >"));
		assertEquals("1526", wizard.getDeployConfig().ServerPort);
		assertEquals("ifx2", wizard.getDeployConfig().InformixServerInstance);
	}

	@Test
	void theSavedConfigFillsWhatTheNextStartLeavesEmpty() throws Exception
	{
		BPDeployConfig first = new BPDeployConfig();
		first.ServerHost = "saved";
		first.DBName = "db1";
		first.UserId = "ann";
		first.UserPassword = "secret";
		// This writes config.xml beside BPDeployConfig's classes, the file noSavedConfig deletes
		// after the test.
		open(first).getDeployConfig().trySaveStateToDefaultLocation();

		BPDeployConfig second = new BPDeployConfig();
		second.ServerHost = "given";
		// Opening a second wizard merges the saved file into second: the host it sets stays, and
		// each field it leaves empty comes from the file.
		BPDeployConfig merged = open(second).getDeployConfig();

		assertEquals("given", merged.ServerHost);
		assertEquals("db1", merged.DBName);
		assertEquals("ann", merged.UserId);
		assertEquals("secret", merged.UserPassword);
	}
}
