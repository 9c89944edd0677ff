/*
 * Runs each deployment step as a separate Java process and writes the client and reorg
 * configuration files those processes read. Each step builds an argument array of the interpreter
 * path, usually a system-property argument, "-cp", a classpath and a class under com.gxflow with
 * its arguments. It then passes the array to GeneralHelper.exec with the configured working
 * directory and output listeners, and wraps any exception in GeneralException. The classpath
 * starts with the metadata directory, then an optional package archive, the other archives in the
 * export path and any configured extra classpath. All settings come from getConfig(), and
 * generateGxConfigFile can store a built JDBC URL back into that config.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelperFactory;
import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.bl.types.CreateDbInfo;
import com.ralvono.gxpm.bpdeployer.bl.types.ProgramInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class JavaDeployer extends PlatformSpecificDeployer
{
	/**
	 * Used both as the prefix of launched class names and, with dots turned into file separators,
	 * as the com/gxflow directory under the export and metadata directories.
	 */
	private static final String GXFLOW_PKG = "com.gxflow";
	private static final String GX_CONFIG_FILE_NAME = "client.cfg";
	private static final String GX_REORG_CONFIG_FILE_NAME = "reorg.cfg";

	public JavaDeployer(int dbmsType, String dbmsVersion)
	{
		super(dbmsType, dbmsVersion);
	}

	/**
	 * Runs the reorganization class with the archive named after the database at the front of the
	 * classpath, and returns whatever exec reports.
	 */
	protected boolean executePlatformCreateTablesReorg(CreateDbInfo dbInfo) throws GeneralException
	{
		BPDeployConfig config = getConfig();
		int count = 0;

		// The array length equals the eight entries exactly, so adding an argument without
		// enlarging it throws ArrayIndexOutOfBoundsException.
		String[] args = new String[8];
		args[count++] = getInterpreterPath();
		args[count++] = getSystemProperties();
		args[count++] = "-cp";
		args[count++] = getClasspath(dbInfo.getName());
		args[count++] = GXFLOW_PKG + ".Reorganization";
		args[count++] = "-nogui";
		args[count++] = "-force";
		args[count++] = "-noverifydatabaseschema";

		try
		{
			DefaultOutputListener ol = new DefaultOutputListener(this);
			return GeneralHelper.exec(args, null, config.WorkingDirectory, ol, ol);
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}

	protected boolean executePlatformDeployer() throws GeneralException
	{
		BPDeployConfig config = getConfig();
		int count = 0;

		// The deploy file is read from MetadataDir and passed by absolute path, unquoted.
		String fileName = new File(config.MetadataDir, BP_DEPLOY_FILE).getAbsolutePath();

		String[] args = new String[11];
		args[count++] = getInterpreterPath();
		args[count++] = getSystemProperties();
		args[count++] = "-cp";
		args[count++] = getClasspath(null);
		args[count++] = GXFLOW_PKG + ".apwfimpact";
		args[count++] = fileName;
		// NoNewVersion true sends "0" and false sends "1"; the next three values are fixed, and
		// the last one follows executeConversionOnDeploy().
		args[count++] = config.NoNewVersion ? "0" : "1";
		args[count++] = "1";
		args[count++] = "0";
		args[count++] = "0";
		args[count++] = executeConversionOnDeploy() ? "1" : "0";

		try
		{
			// An ImpactOutputListener and a DefaultOutputListener fill the two listener slots,
			// whereas table creation and upgrade programs pass one DefaultOutputListener to both.
			ImpactOutputListener ol = new ImpactOutputListener(this);
			DefaultOutputListener eol = new DefaultOutputListener(this);
			return GeneralHelper.exec(args, null, config.WorkingDirectory, ol, eol);
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}

	protected boolean executePlatformRuntimeMetadataDeployer() throws GeneralException
	{
		BPDeployConfig config = getConfig();
		int count = 0;

		String fileName = new File(config.MetadataDir, BP_RUNTIME_DEPLOY_FILE).getAbsolutePath();

		// No system-property argument is added here, so five entries fill the array; the file path
		// is wrapped in double quotes.
		String[] args = new String[5];
		args[count++] = getInterpreterPath();
		args[count++] = "-cp";
		args[count++] = getClasspath(null);
		args[count++] = GXFLOW_PKG + ".apwfloaduserdataxml";
		args[count++] = "\"" + fileName + "\"";

		// If MetadataDir holds no runtime deploy file, the step counts as succeeded and no process
		// starts; the argument array built above goes unused.
		if (!(new File(fileName).exists()))
			return true;

		try
		{
			ImpactOutputListener ol = new ImpactOutputListener(this);
			DefaultOutputListener eol = new DefaultOutputListener(this);
			return GeneralHelper.exec(args, null, config.WorkingDirectory, ol, eol);
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}

	protected boolean executePlatformStaticMetadataLoader() throws GeneralException
	{
		BPDeployConfig config = getConfig();
		int count = 0;

		// Static data is read from data.xml in ExportPath, not in MetadataDir.
		String fileName = new File(config.ExportPath, "data.xml").getAbsolutePath();

		String[] args = new String[9];
		args[count++] = getInterpreterPath();
		args[count++] = getSystemProperties();
		args[count++] = "-cp";
		args[count++] = getClasspath(null);
		args[count++] = GXFLOW_PKG + ".apwfwinloaddataxml";
		args[count++] = fileName;
		args[count++] = "1";
		args[count++] = "1";
		args[count++] = "0";

		try
		{
			DefaultOutputListener eol = new DefaultOutputListener(this);
			return GeneralHelper.exec(args, null, config.WorkingDirectory, eol, eol);
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}

	protected boolean executePlatformUpgProgram(ProgramInfo program) throws GeneralException
	{
		BPDeployConfig config = getConfig();
		int count = 0;
		String classpath = null;

		String[] args = null;

		try
		{
			// A structure reorganization with a folder runs the package Reorgs/<Folder>/<Name>.
			if (program.getType() == 0 && program.getFolder() != null)
				classpath = getClasspath("Reorgs/" + program.getFolder() + "/" + program.getName());
			else
				classpath = getClasspath(program.getName());

			// Type 0 programs are run through the reorganization
			if (program.getType() == 0)
			{
				// Uses the same reorganization call as table creation but without
				// -noverifydatabaseschema, so seven entries fill the array.
				args = new String[7];
				args[count++] = getInterpreterPath();
				args[count++] = getSystemProperties();
				args[count++] = "-cp";
				args[count++] = classpath;
				args[count++] = GXFLOW_PKG + ".Reorganization";
				args[count++] = "-nogui";
				args[count++] = "-force";
			}
			else
			{
				// Other program types run com.gxflow.<Name> directly, with the archive named
				// <Name> placed right after the metadata directory on the classpath.
				args = new String[5];
				args[count++] = getInterpreterPath();
				args[count++] = getSystemProperties();
				args[count++] = "-cp";
				args[count++] = classpath;
				args[count++] = GXFLOW_PKG + "." + program.getName();
			}

			DefaultOutputListener ol = new DefaultOutputListener(this);
			return GeneralHelper.exec(args, null, config.WorkingDirectory, ol, ol);
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}

	/**
	 * Returns the version that GetWFVersionOutputListener collected from the process output, or
	 * null when exec reports failure.
	 */
	protected String getWFVersionFromDb() throws GeneralException
	{
		BPDeployConfig config = getConfig();
		int count = 0;

		String[] args = new String[5];
		args[count++] = getInterpreterPath();
		args[count++] = getSystemProperties();
		args[count++] = "-cp";
		args[count++] = getClasspath(null);
		args[count++] = GXFLOW_PKG + ".apwfgetversion";

		try
		{
			String ret = null;
			GetWFVersionOutputListener ol = new GetWFVersionOutputListener(this);

			if (GeneralHelper.exec(args, null, config.WorkingDirectory, ol, ol))
			{
				ret = ol.getVersion();
			}

			return ret;
		}
		catch (Exception ex)
		{
			throw new GeneralException(ex);
		}
	}

	/**
	 * If no connection data is configured, copies client.cfg from the parent of OriginalExportPath
	 * into MetadataDir/com/gxflow as both client.cfg and reorg.cfg and returns. A failed copy only
	 * prints its stack trace and falls through to generation. Generation rewrites a template into
	 * MetadataDir/client.cfg, appends a DEFAULT datastore section, and then copies the result to
	 * reorg.cfg.
	 */
	protected void generateGxConfigFile() throws GeneralException
	{
		BPDeployConfig config = getConfig();

		String destination = new File(config.MetadataDir, GXFLOW_PKG.replace('.', File.separatorChar)).getAbsolutePath();

		// If neither server host nor database name are set (standard driver),
		// or no JDBC URL is set (custom driver)...
		if ((!config.UseCustomJdbcDriver &&
				(config.ServerHost == null) && (config.DBName == null)) ||
				(config.UseCustomJdbcDriver && (config.JdbcUrl == null)))
		{
			// ...then copy the file from the export dir to the target dir
			try
			{
				String origFileName = new File((new File(config.OriginalExportPath)).getParent(),
						GX_CONFIG_FILE_NAME).getAbsolutePath();
				String destFileName = new File(destination, GX_CONFIG_FILE_NAME).getAbsolutePath();

				GeneralHelper.copyFile(origFileName, destFileName);
				String reorgDestFileName = new File(destination, GX_REORG_CONFIG_FILE_NAME).getAbsolutePath();
				GeneralHelper.copyFile(origFileName, reorgDestFileName);

				return;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		FileWriter fw = null;
		BufferedReader br = null;
		try
		{
			// Copy the compiled configuration file...
			if (!config.MetadataDir.equalsIgnoreCase(config.ExportPath))
			{
				File dir = new File(destination);

				if (!dir.isDirectory())
					dir.mkdirs();

				String origFileName = new File(config.ExportPath, GXFLOW_PKG.replace('.', File.separatorChar) + File.separator + "GXcfg.class").getAbsolutePath();
				String destFileName = new File(destination, "GXcfg.class").getAbsolutePath();

				GeneralHelper.copyFile(origFileName, destFileName);
			}

			// Then let's manipulate the txt-based one...
			String fileName = new File(config.MetadataDir, GX_CONFIG_FILE_NAME).getAbsolutePath();

			fw = new FileWriter(fileName);
			br = new BufferedReader(new FileReader(getConfigTemplatePath()));
			String line = null;

			while ((line = br.readLine()) != null)
			{
				String newLine = line;

				// A [client] header in any case is replaced by [Client] plus the datastore line
				// and an optional schema line; the original header line is not written.
				if (line.equalsIgnoreCase("[client]"))
				{
					fw.write("[Client]\n");
					fw.write("GXFLOW_DATASTORE=DEFAULT\n");
					if (config.DBSchema != null)
						fw.write("GXFLOW_DB_SCHEMA=" + config.DBSchema + "\n");

					continue;
				}

				if (line.indexOf("=") >= 0)
				{
					// The key is the text before the first "=", lowercased and trimmed, so
					// matching ignores case and surrounding spaces; lines with other keys, or with
					// no "=", are copied unchanged.
					String[] tokens = line.split("=");
					String key = tokens[0].toLowerCase().trim();

					if (key.equals("ver_stamp"))
					{
						GregorianCalendar today = new GregorianCalendar();
						// Calendar.MONTH is zero-based, hence the 1 added; no part is zero-padded, so
						// 5 March 2024 gives "202435.00000".
						int[] date = { today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH) };

						newLine = "VER_STAMP=" + date[0] + date[1] + date[2] + ".00000";
					}
					else if (key.equals("cs_blob_path"))
					{
						newLine = "CS_BLOB_PATH=" + (new File(config.MetadataDir, "Blob").getAbsolutePath());
					}
					else if (key.equals("submit_pool_size"))
					{
						newLine = "SUBMIT_POOL_SIZE=1";
					}
					else if (key.equals("jdbc_log") && (config.JdbcLogFilePath != null))
					{
						newLine = "JDBC_LOG=" + config.JdbcLogFilePath;
					}
					else if (key.equals("jdbclogenabled"))
					{
						newLine = "JDBCLogEnabled=" + ((config.JdbcLogFilePath != null) ? "1" : "0");
					}
					else if (key.equals("jdbclogdetail"))
					{
						newLine = "JDBCLogDetail=" + config.JdbcLogDetail;
					}
				}

				fw.write(newLine + "\n");
			}

			// Written after the last template line, so it falls in whatever section the template
			// ends with; a new [default|DEFAULT] section follows.
			fw.write("DataSource1=DEFAULT\n");

			fw.write("[default|DEFAULT]\n");

			fw.write("JDBC_DRIVER=" + config.JdbcDriver + "\n");

			// With the standard driver, a helper for the DBMS type and a non-null driver, the URL
			// is built and stored in config.JdbcUrl, so later readers of the config see it.
			// Otherwise the configured JdbcUrl is written unchanged.
			if (!config.UseCustomJdbcDriver)
			{
				ConnectionHelper connHelper = ConnectionHelperFactory.getHelper(getDbmsType());

				if (connHelper != null)
				{
					if (config.JdbcDriver != null)
						config.JdbcUrl = connHelper.buildJdbcUrl(config);
				}
			}

			fw.write("DB_URL=" + config.JdbcUrl + "\n");

			String userId = getEncryptedUserId();
			String userPassword = getEncryptedUserPassword();

			fw.write("USER_ID=" + userId + "\n");
			fw.write("USER_PASSWORD=" + userPassword + "\n");
			fw.write("DBMS=" + translateDbmsType(getDbmsType()) + "\n");
			// A database name is written only for the standard driver; custom drivers carry it in
			// their URL.
			if (!config.UseCustomJdbcDriver)
				fw.write("CS_DBNAME=" + config.DBName + "\n");

			fw.write("CS_CONNECT=First\n");
			fw.write("WAIT_RECORD=-1\n");
			fw.write("LOCK_RETRY=10\n");
			fw.write("LoginInServer=1\n");
			fw.write("USE_JDBC_DATASOURCE=0\n");
			fw.write("JDBC_DATASOURCE=\n");
			fw.write("MAX_CURSOR=100\n");
			fw.write("INITIALIZE_NEW=1\n");
			fw.write("ISOLATION_LEVEL=CR\n");
			fw.write("XBASE_TINT=1\n");
			fw.write("UnlimitedRWPool=1\n");
			fw.write("PoolRWEnabled=1\n");
			fw.write("RecycleRW=1\n");
			fw.write("RecycleRWType=1\n");
			fw.write("RecycleRWMin=30\n");
			fw.write("POOLSIZE_RW=10\n");
			fw.write("POOL_STARTUP=0\n");
			fw.write("CS_SCHEMA=\n");
			fw.write("CS_LIBL400=\n");
			fw.write("CS_PACKAGE400=gxjava\n");
			fw.write("DB2400_DATE_DATATYPE=Character\n");

			// Closing here flushes client.cfg to disk before it is copied to reorg.cfg.
			br.close();
			fw.close();

			// Now let's copy it as the reorg configuration file...
			String destFileName = new File(config.MetadataDir, GX_REORG_CONFIG_FILE_NAME).getAbsolutePath();
			GeneralHelper.copyFile(fileName, destFileName);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new GeneralException(ex);
		}
		finally
		{
			// Both are closed on failure too; closing them twice does nothing.
			try
			{
				if (br != null)
					br.close();
				if (fw != null)
					fw.close();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public int getLanguageType()
	{
		return Consts.LanguageTypes.JAVA;
	}

	/**
	 * For example, with MetadataDir /m, rootPackage "abc" and an export directory holding abc.jar,
	 * abcd.jar and x.zip, the result on Unix is
	 * "/m:<export>/abc.jar:<export>/abcd.jar:<export>/x.zip:", plus Classpath when set. A null
	 * rootPackage adds no package archive.
	 */
	private String getClasspath(String rootPackage)
	{
		BPDeployConfig config = getConfig();

		// Every entry is followed by path.separator, so the result always ends with one.
		StringBuffer classpath = new StringBuffer(config.MetadataDir + System.getProperty("path.separator"));

		if (rootPackage != null)
		{
			File f = new File(config.ExportPath, rootPackage + ".jar");
			String fileName = f.getAbsolutePath();

			// A missing <rootPackage>.jar falls back to the .zip of the same name; only the
			// extension at the end of the path is replaced.
			if (!f.exists())
				fileName = fileName.replaceAll("\\.jar$", ".zip");

			classpath.append(fileName + System.getProperty("path.separator"));
		}

		FileFilter fileFilter = new FileFilter()
		{
			public boolean accept(File pathName)
			{
				return pathName.getName().toLowerCase().endsWith("jar") || pathName.getName().toLowerCase().endsWith("zip");
			}

		};

		// The archives are added in the order listFiles returns them, which File does not define.
		File[] files = new File(config.ExportPath).listFiles(fileFilter);

		for (int i = 0; i < files.length; i++)
		{
			// The archives named rootPackage plus an extension are skipped because that package's
			// archive was already added above; others that only start with that name are kept.
			// The filter matches names ending in "jar" or "zip" without checking for a dot.
			if ((rootPackage == null) ||
					!files[i].getName().toLowerCase().startsWith(rootPackage.toLowerCase() + "."))
				classpath.append(files[i].getAbsolutePath() + System.getProperty("path.separator"));
		}

		if (config.Classpath != null)
			classpath.append(config.Classpath + System.getProperty("path.separator"));

		return classpath.toString();
	}

	/**
	 * A configured interpreter path takes precedence over the JVM path from GeneralHelper.
	 */
	private String getInterpreterPath()
	{
		BPDeployConfig config = getConfig();

		if (config.InterpreterPath != null)
			return config.InterpreterPath;
		else
			return GeneralHelper.getJvmPath();
	}

	/**
	 * Returns a single argument; when NoGui is off it is the empty string, which still takes its
	 * slot in the caller's array.
	 */
	private String getSystemProperties()
	{
		BPDeployConfig config = getConfig();

		// When executing in noGUI mode, we'll turn on the headless mode...
		if (config.NoGui)
			return "-Djava.awt.headless=true";
		else
			return "";
	}
}
