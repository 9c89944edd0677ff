/*
 * Deploys to .NET by starting one program per deploy step from the export's bin folder, each with
 * fixed flag arguments and with listeners that receive the program's standard output and standard
 * error. Every step goes through execProgram, which builds the command from the config's
 * InterpreterPath, ExportPath and WorkingDirectory and wraps any launch failure in
 * GeneralException. generateGxConfigFile writes client.exe.config from a template, filling its
 * appSettings with the DBMS, connection string, encrypted credentials and log settings.
 * getWFVersionFromDb runs a version program and returns the version its listener captured.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelperFactory;
import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.bl.types.CreateDbInfo;
import com.ralvono.gxpm.bpdeployer.bl.types.ProgramInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Deploys to the .NET platform by running each step as a program of the export,
 * <ExportPath>/bin/<Name>.exe, with the arguments of the Java step of the same name.
 */
public class NetDeployer extends PlatformSpecificDeployer
{
	/**
	 * Written under <MetadataDir>/bin; NetDeployTest reads it back from bin/client.exe.config
	 * inside the export folder.
	 */
	private static final String GX_CONFIG_FILE_NAME = "client.exe.config";

	public NetDeployer(int dbmsType, String dbmsVersion)
	{
		super(dbmsType, dbmsVersion);
	}

	protected boolean executePlatformCreateTablesReorg(CreateDbInfo dbInfo) throws GeneralException
	{
		DefaultOutputListener ol = new DefaultOutputListener(this);
		// One listener receives both output and error streams, so both are reported the same way.
		// This call adds -noverifydatabaseschema, which the type 0 upgrade call in
		// executePlatformUpgProgram leaves out.
		return execProgram("Reorganization", new String[] { "-nogui", "-force", "-noverifydatabaseschema" }, ol, ol);
	}

	protected boolean executePlatformDeployer() throws GeneralException
	{
		BPDeployConfig config = getConfig();

		// BP_DEPLOY_FILE is inherited. The path is made absolute so the program finds the file
		// whatever WorkingDirectory it is started in.
		String fileName = new File(config.MetadataDir, BP_DEPLOY_FILE).getAbsolutePath();

		// The same flags as the Java deployer: new version, update tables, reload entire version,
		// upgrade programs, conversion on deploy.
		String[] args = new String[] { fileName, config.NoNewVersion ? "0" : "1", "1", "0", "0",
				executeConversionOnDeploy() ? "1" : "0" };

		// Standard output goes to ImpactOutputListener and errors to DefaultOutputListener. The
		// step's result is the boolean from execProgram.
		return execProgram("apwfimpact", args, new ImpactOutputListener(this), new DefaultOutputListener(this));
	}

	protected boolean executePlatformRuntimeMetadataDeployer() throws GeneralException
	{
		String fileName = new File(getConfig().MetadataDir, BP_RUNTIME_DEPLOY_FILE).getAbsolutePath();

		// Nothing to load when the runtime deploy file is absent.
		if (!(new File(fileName).exists()))
			return true;

		// Reached only when the file exists; a skipped load counts as success.
		return execProgram("apwfloaduserdataxml", new String[] { fileName }, new ImpactOutputListener(this),
				new DefaultOutputListener(this));
	}

	protected boolean executePlatformStaticMetadataLoader() throws GeneralException
	{
		// Unlike the other metadata files, data.xml is taken from ExportPath rather than
		// MetadataDir.
		String fileName = new File(getConfig().ExportPath, "data.xml").getAbsolutePath();

		DefaultOutputListener eol = new DefaultOutputListener(this);
		return execProgram("apwfwinloaddataxml", new String[] { fileName, "1", "1", "0" }, eol, eol);
	}

	protected boolean executePlatformUpgProgram(ProgramInfo program) throws GeneralException
	{
		// Both branches report output and errors through this one listener.
		DefaultOutputListener ol = new DefaultOutputListener(this);

		// Type 0 programs are run through the reorganization
		if (program.getType() == 0)
			return execProgram("Reorganization", new String[] { "-nogui", "-force" }, ol, ol);
		else
			return execProgram(program.getName(), new String[0], ol, ol);
	}

	/**
	 * Returns null when apwfgetversion reports failure; otherwise it returns whatever version the
	 * listener captured from the program's output.
	 */
	protected String getWFVersionFromDb() throws GeneralException
	{
		String ret = null;
		GetWFVersionOutputListener ol = new GetWFVersionOutputListener(this);

		if (execProgram("apwfgetversion", new String[0], ol, ol))
		{
			ret = ol.getVersion();
		}

		return ret;
	}

	/**
	 * Writes the export's Template.config as <MetadataDir>/bin/client.exe.config, with the
	 * connection and log entries of its appSettings set from the config.
	 */
	protected void generateGxConfigFile() throws GeneralException
	{
		BPDeployConfig config = getConfig();

		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Rejects templates that contain a DOCTYPE declaration. The parse then throws, and the
			// catch below wraps the error.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(new File(getConfigTemplatePath()));
			// The template must contain an appSettings element. Without one, item(0) is null and
			// the first setAppSetting throws, which the catch wraps as well.
			Element appSettings = (Element)document.getElementsByTagName("appSettings").item(0);

			// The parts that are set, then the security attributes (integrated security without a
			// user id), then the additional attributes.
			String connectionString = "";
			// Parts with a null value are skipped, and a ";" goes only between parts that are
			// present. Example: host sqlhost, port 1433, database wf gives
			// "Server=sqlhost;Port=1433;Database=wf"; with no port it gives
			// "Server=sqlhost;Database=wf".
			String[][] parts = { { "Server", config.ServerHost }, { "Port", config.ServerPort }, { "Database", config.DBName } };
			for (int i = 0; i < parts.length; i++)
			{
				if (parts[i][1] != null)
					connectionString += (connectionString.length() > 0 ? ";" : "") + parts[i][0] + "=" + parts[i][1];
			}

			ConnectionHelper connHelper = ConnectionHelperFactory.getHelper(getDbmsType());
			// NetDeployTest expects the appended text to start and end with ";", as in
			// ";Integrated Security=yes;" when there is no user id. Without a helper for the DBMS,
			// no security attributes are added.
			if (connHelper != null)
				connectionString += connHelper.getIntegratedSecurityAttrs(config.UserId == null);

			// Appended as given, with no separator of its own. With the security text above this
			// gives "...;Integrated Security=no;Pooling=false".
			if (config.AdditionalConnectionAttrs != null)
				connectionString += config.AdditionalConnectionAttrs;

			setAppSetting(appSettings, "DBMS", translateDbmsType(getDbmsType()));
			setAppSetting(appSettings, "CONNECTION_STRING", connectionString);
			// NetDeployTest expects an empty USER_ID when no user is given.
			setAppSetting(appSettings, "USER_ID", getEncryptedUserId());
			setAppSetting(appSettings, "USER_PASSWORD", getEncryptedUserPassword());
			// Without a schema the template's DB_SCHEMA entry, if any, keeps its value.
			if (config.DBSchema != null)
				setAppSetting(appSettings, "DB_SCHEMA", config.DBSchema);
			setAppSetting(appSettings, "LOG_LEVEL", Integer.toString(config.NetLogLevel));
			setAppSetting(appSettings, "LOG_OUTPUT", Integer.toString(config.NetLogOutput));
			setAppSetting(appSettings, "LOG_FILE", config.NetLogFile);

			// If mkdirs fails, the failure surfaces when the FileOutputStream below cannot open
			// the file.
			File dir = new File(config.MetadataDir, "bin");
			if (!dir.isDirectory())
				dir.mkdirs();

			// The whole document is written back, so template entries not set here, such as
			// SUBMIT_POOL_SIZE in the test, are kept.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, GX_CONFIG_FILE_NAME));
			try
			{
				transformer.transform(new DOMSource(document), new StreamResult(fileOutputStream));
			}
			finally
			{
				// The stream is closed in finally, so the file is released even when transform
				// throws.
				fileOutputStream.close();
			}
		}
		catch (Exception ex)
		{
			// Checked and runtime exceptions alike reach callers as GeneralException.
			throw new GeneralException(ex);
		}
	}

	public int getLanguageType()
	{
		return Consts.LanguageTypes.CSHARP;
	}

	/**
	 * Replaces the value of the appSettings entry with this key, or adds the entry when there is
	 * none.
	 */
	private void setAppSetting(Element appSettings, String key, String value)
	{
		// getElementsByTagName searches all descendants, not just direct children. Only the first
		// entry with a matching key is updated, and it keeps its place; new entries go at the end.
		NodeList entries = appSettings.getElementsByTagName("add");
		for (int i = 0; i < entries.getLength(); i++)
		{
			Element entry = (Element)entries.item(i);
			// getAttribute returns "" when there is no key attribute, so such entries never match
			// a non-empty key.
			if (entry.getAttribute("key").equals(key))
			{
				entry.setAttribute("value", value);
				return;
			}
		}

		Element entry = appSettings.getOwnerDocument().createElement("add");
		entry.setAttribute("key", key);
		entry.setAttribute("value", value);
		appSettings.appendChild(entry);
	}

	/**
	 * Runs <ExportPath>/bin/<name>.exe in the working directory, after the interpreter when one is
	 * set (for machines that cannot start an .exe by itself).
	 */
	private boolean execProgram(String name, String[] args, IOutputListener outputListener, IOutputListener errorListener) throws GeneralException
	{
		BPDeployConfig config = getConfig();

		// The command is the interpreter if set, then the absolute path of the .exe, then the
		// arguments. Example with interpreter sh: sh <ExportPath>/bin/Reorganization.exe -nogui
		// -force -noverifydatabaseschema.
		ArrayList command = new ArrayList();
		if (config.InterpreterPath != null)
			command.add(config.InterpreterPath);
		command.add(new File(new File(config.ExportPath, "bin"), name + ".exe").getAbsolutePath());
		command.addAll(Arrays.asList(args));

		try
		{
			// The result of exec is returned as the step's success. Any exception it throws is
			// wrapped in GeneralException.
			return GeneralHelper.exec((String[])command.toArray(new String[command.size()]), null, config.WorkingDirectory,
					outputListener, errorListener);
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}
}
