/*
 * Runs the workflow deployment steps for the Java platform by launching com.gxflow main classes in
 * child JVMs, and writes the client.cfg and reorg.cfg files those programs read. Each execute
 * method reads the shared config from getConfig and builds a command array from
 * getInterpreterPath, getSystemProperties and getClasspath. It then passes that array to
 * GeneralHelper.exec with the working directory and output listeners, returns exec's boolean, and
 * wraps any exception in GeneralException. getWFVersionFromDb instead parses marker lines through
 * the inner GetWFVersionOutputListener. generateGxConfigFile either copies an existing client.cfg
 * or rebuilds one from a template plus the connection settings, and may store a built JDBC URL
 * back into the config.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;
import com.ralvono.gxpm.bpdeployer.bl.events.OutputEvent;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelperFactory;
import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.bl.types.CreateDbInfo;
import com.ralvono.gxpm.bpdeployer.bl.types.ProgramInfo;
import com.ralvono.gxpm.bpdeployer.crypto.TwofishHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.GregorianCalendar;

public class JavaDeployer extends PlatformSpecificDeployer
{
	private static final String GX_CONFIG_FILE_NAME = "client.cfg";
	private static final String GX_REORG_CONFIG_FILE_NAME = "reorg.cfg";
	/**
	 * Used both as the prefix of every launched main class and, with dots turned into backslashes,
	 * as the folder that holds the copied config files and GXcfg.class.
	 */
	private static final String GXFLOW_PKG = "com.gxflow";

	public JavaDeployer(int databaseDeployType, String databaseDeployDsn)
	{
		super(databaseDeployType, databaseDeployDsn);
	}

	/**
	 * Runs the Reorganization class with the jar named by createDbInfo first on the classpath, so
	 * its classes are found before those of other jars in the export path; the same
	 * DefaultOutputListener is passed for both listener arguments.
	 */
	protected boolean executePlatformCreateTablesReorg(CreateDbInfo createDbInfo) throws GeneralException
	{
		BPDeployConfig config = getConfig();

		//Prepare the command:
		String[] command = new String[] {getInterpreterPath(),
										getSystemProperties(),
										"-cp", getClasspath(createDbInfo.getName()),
										GXFLOW_PKG + ".Reorganization", 
										"-nogui", "-force", "-noverifydatabaseschema"};

		boolean success = false;

		try
		{
			DefaultOutputListener listener = new DefaultOutputListener(this);
			success = GeneralHelper.exec(command, null, config.WorkingDirectory, listener, listener);
		}
		catch(Exception e)
		{
			throw new GeneralException(e);
		}		

		return success;
	}

	protected boolean executePlatformDeployer() throws GeneralException
	{
		BPDeployConfig config = getConfig();

		// BP_DEPLOY_FILE is resolved against MetadataDir, so that file must be in place before
		// this runs; its absolute path is the first program argument of apwfimpact.
		String deployFilePath = new File(config.MetadataDir, BP_DEPLOY_FILE).getAbsolutePath();

		//Prepare the command:
		String[] command = new String[] {getInterpreterPath(),
										getSystemProperties(),
										"-cp", getClasspath(null),
										GXFLOW_PKG + ".apwfimpact",
										deployFilePath,
										(config.NoNewVersion? "0" : "1"),	//new version or fix
										"1",	//update tables
										"0",	//reload entire version
										"0",	//upgrade program & procedure
										(executeConversionOnDeploy()? "1" : "0")
										};

		boolean success = false;

		try
		{
			// As in the runtime metadata step, the first listener argument is an
			// ImpactOutputListener while the second stays a DefaultOutputListener.
			ImpactOutputListener impactListener = new ImpactOutputListener(this);
			DefaultOutputListener listener = new DefaultOutputListener(this);
			success = GeneralHelper.exec(command, null, config.WorkingDirectory, impactListener, listener);
		}
		catch(Exception e)
		{
			throw new GeneralException(e);
		}

		return success;
	}

	protected boolean executePlatformRuntimeMetadataDeployer() throws GeneralException
	{
		BPDeployConfig config = getConfig();

		String xmlFilePath = new File(config.MetadataDir, BP_RUNTIME_DEPLOY_FILE).getAbsolutePath();

		//Prepare the command:
		String[] command = new String[] {getInterpreterPath(),
										"-cp", getClasspath(null),
										GXFLOW_PKG + ".apwfloaduserdataxml",
										"\"" + xmlFilePath + "\""
										};

		// Starts true so that a missing runtime metadata file counts as a completed step rather
		// than a failure.
		boolean success = true;

		//nothing to load if the runtime metadata file does not exist
		if (!(new File(xmlFilePath)).exists())
		{
			return true;
		}

		try
		{
			ImpactOutputListener impactListener = new ImpactOutputListener(this);
			DefaultOutputListener listener = new DefaultOutputListener(this);
			success = GeneralHelper.exec(command, null, config.WorkingDirectory, impactListener, listener);
		}
		catch(Exception e)
		{
			throw new GeneralException(e);
		}

		return success;
	}

	protected boolean executePlatformStaticMetadataLoader() throws GeneralException
	{
		BPDeployConfig config = getConfig();

		// Reads data.xml from ExportPath, whereas the deploy and runtime metadata steps read their
		// files from MetadataDir.
		String xmlFilePath = new File(config.ExportPath, "data.xml").getAbsolutePath();

		//Prepare the command:
		String[] command = new String[] {getInterpreterPath(),
										getSystemProperties(),
										"-cp", getClasspath(null),
										GXFLOW_PKG + ".apwfwinloaddataxml",
										xmlFilePath,
										"1",
										"1",
										"0"
										};

		boolean success = false;

		try
		{
			DefaultOutputListener listener = new DefaultOutputListener(this);
			success = GeneralHelper.exec(command, null, config.WorkingDirectory, listener, listener);
		}
		catch(Exception e)
		{
			throw new GeneralException(e);
		}

		return success;
	}


	protected boolean executePlatformUpgProgram(ProgramInfo programInfo) throws GeneralException
	{
		BPDeployConfig config = getConfig();
		String[] command = null;

		try
		{
		    // Type 0 marks a reorganization program whose jar sits at Reorgs/<folder>/<name> under
		    // ExportPath, and getClasspath then lists that subfolder's jars instead of the export
		    // path's. Example: folder F and name N put ExportPath/Reorgs/F/N.jar first on the
		    // classpath.
		    if ((programInfo.getType() == 0))	//this is an reog: special exec and parms
		    {
		        command = new String[] {getInterpreterPath(), 
								        getSystemProperties(),
								        "-cp", getClasspath("Reorgs/" + programInfo.getFolder() + "/" + programInfo.getName()),
								        GXFLOW_PKG + ".Reorganization",
								        "-nogui",
								        "-force" };
		    }
		    else	//standard upgp: standard exec
		    {
		        // Any other type runs com.gxflow.<name> with <name>.jar placed first, so the
		        // program name has to match both the class name and the jar file name.
		        command = new String[] {getInterpreterPath(), 
				              		        getSystemProperties(),
								            "-cp", getClasspath(programInfo.getName()),
								            GXFLOW_PKG + "." + programInfo.getName() };
		    }

			DefaultOutputListener listener = new DefaultOutputListener(this);
			boolean success = GeneralHelper.exec(command, null, config.WorkingDirectory, listener, listener);
			return success;
		}
		catch(Exception e)
		{
			throw new GeneralException(e);
		}
	}

	/**
	 * Returns the version parsed by GetWFVersionOutputListener only when exec reports success,
	 * otherwise null. An empty string comes from the listener when the database or workflow tables
	 * are missing or the version is 0.
	 */
	protected String getWFVersionFromDb() throws GeneralException
	{
		BPDeployConfig config = getConfig();
		String wfVersion = null;

		//Prepare the command:
		String[] command = new String[] {getInterpreterPath(),
										getSystemProperties(),
										"-cp", getClasspath(null),		//classpath
										GXFLOW_PKG + ".apwfgetversion"
										};

		try
		{
			GetWFVersionOutputListener listener = new GetWFVersionOutputListener(this);
			if (GeneralHelper.exec(command, null, config.WorkingDirectory, listener, listener))
			{
				wfVersion = listener.getVersion();
			}
		}
		catch(Exception e)
		{
			throw new GeneralException(e);
		}		

		return wfVersion;
	}

	protected void generateGxConfigFile() throws GeneralException
	{
		BPDeployConfig config = getConfig();
		// Resolves to com\gxflow under MetadataDir, built with backslash separators.
		String gxFlowPkgDir = new File(config.MetadataDir, GXFLOW_PKG.replace('.', '\\')).getAbsolutePath();

		//Without connection info, reuse the client.cfg from the original export path:
		if ((!config.UseCustomJdbcDriver && config.ServerHost == null && config.DBName == null)
		||	(config.UseCustomJdbcDriver && config.JdbcUrl == null))
		{
			// Reuse applies when neither host nor database name is given for the standard driver,
			// or no JDBC URL for a custom driver. If either copy throws, the trace is printed and
			// the file is rebuilt below instead of returning.
			try
			{
				// The existing client.cfg is taken from the parent folder of OriginalExportPath
				// and copied under both config names into the package directory.
				String originalGxConfigFilePath = new File((new File(config.OriginalExportPath)).getParent(), GX_CONFIG_FILE_NAME).getAbsolutePath();
				String gxConfigFilePath = new File(gxFlowPkgDir, GX_CONFIG_FILE_NAME).getAbsolutePath();
				GeneralHelper.copyFile(originalGxConfigFilePath, gxConfigFilePath);

				String gxConfigFilePath2 = new File(gxFlowPkgDir, GX_REORG_CONFIG_FILE_NAME).getAbsolutePath();
				GeneralHelper.copyFile(originalGxConfigFilePath, gxConfigFilePath2);

				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		FileWriter writer = null;
		BufferedReader reader = null;
		try
		{
			// When MetadataDir differs from ExportPath (compared ignoring case), the package
			// folder is created and GXcfg.class is copied into it from the export path.
			if (!config.MetadataDir.equalsIgnoreCase(config.ExportPath))
			{
				//Create the directory:
				File newDir = new File(gxFlowPkgDir);

				if (!newDir.isDirectory())
				{
					newDir.mkdirs();
				}

				//Copy GXcfg.class:
				GeneralHelper.copyFile(	new File(config.ExportPath, GXFLOW_PKG.replace('.', '\\') + "\\GXcfg.class").getAbsolutePath(),
										new File(gxFlowPkgDir, "GXcfg.class").getAbsolutePath());
			}

			//Create client.cfg:
			String gxConfigFilePath = new File(config.MetadataDir, GX_CONFIG_FILE_NAME).getAbsolutePath();
			writer = new FileWriter(gxConfigFilePath);

			// getConfigTemplatePath supplies the template whose lines form the body of client.cfg;
			// each line is copied through unless it is the [client] header or one of the keys
			// handled below.
			reader = new BufferedReader(new FileReader(getConfigTemplatePath()));
			String sourceLine = null;
			String targetLine = null;

			while((sourceLine = reader.readLine()) != null)
			{
				targetLine = sourceLine;

				//Start rewriting client.cfg:
				if (sourceLine.equalsIgnoreCase("[client]"))
				{
					// Because of the continue below, the template's own [client] line never
					// reaches the output; the DEFAULT datastore and the optional schema line
					// follow the new header directly.
					writer.write("[Client]" + "\n");
					writer.write("GXFLOW_DATASTORE=" + "DEFAULT" + "\n");

					//add a DB Schema tag to client.cfg:
					if (config.DBSchema != null)
					{
						writer.write("GXFLOW_DB_SCHEMA=" + config.DBSchema + "\n");					
					}
					continue;
				}

				if (sourceLine.indexOf("=") >= 0)
				{
					String[] parts = sourceLine.split("=");
					// Only the text before the first '=' is lower-cased and trimmed for matching.
					// Example: a template line " Submit_Pool_Size = 4" yields key submit_pool_size
					// and is rewritten to SUBMIT_POOL_SIZE=1.
					String key = parts[0].toLowerCase().trim();

					if (key.equals("ver_stamp"))
					{
						GregorianCalendar datetime = new GregorianCalendar();
						// The fields are concatenated without zero padding, so the stamp length
						// varies. MONTH is zero-based, hence the 1 added.
						targetLine = "VER_STAMP=" + datetime.get(GregorianCalendar.YEAR) + (datetime.get(GregorianCalendar.MONTH) + 1) + datetime.get(GregorianCalendar.DAY_OF_MONTH) + ".00000";
					}
					else if (key.equals("cs_blob_path"))
					{
						targetLine = "CS_BLOB_PATH=" + new File(config.MetadataDir, "Blob").getAbsolutePath();
					}
					else if (key.equals("submit_pool_size"))
					{
						targetLine = "SUBMIT_POOL_SIZE=1";
					}
					else if (key.equals("jdbc_log") && config.JdbcLogFilePath != null)
					{
						// When JdbcLogFilePath is null, the template's JDBC_LOG line is kept as
						// is, while JDBCLogEnabled below is written as 0.
						targetLine = "JDBC_LOG=" + config.JdbcLogFilePath;
					}
					else if (key.equals("jdbclogenabled"))
					{
						targetLine = "JDBCLogEnabled=" + (config.JdbcLogFilePath != null ? "1" : "0");
					}
					else if (key.equals("jdbclogdetail"))
					{
						targetLine = "JDBCLogDetail=" + config.JdbcLogDetail;
					}
				}

				//Write the line:
				writer.write(targetLine + "\n");
			}

			//Write the footer:
			writer.write("DataSource1=DEFAULT" + "\n");
			// Adds the DEFAULT datasource section that GXFLOW_DATASTORE and DataSource1 refer to.
			writer.write("[default|DEFAULT]" + "\n");
			writer.write("JDBC_DRIVER=" + config.JdbcDriver + "\n");

			//if we're not using a custom JDBC driver, build the JDBC URL using the connection info supplied:
			if (!config.UseCustomJdbcDriver)
			{
				// For the standard driver the URL is built by a ConnectionHelper chosen by DBMS
				// type, only when both a helper and a driver class exist. The result is stored in
				// config.JdbcUrl, so later readers of the shared config see it; a custom driver
				// keeps the configured JdbcUrl.
				ConnectionHelper connectionHelper = ConnectionHelperFactory.getHelper(getDbmsType());
				if (connectionHelper != null)
				{
					int portNumber = 0;
					try {portNumber = Integer.parseInt(config.ServerPort);} catch (Exception e) {}
					if (config.JdbcDriver != null)	//build the connection string only if a JDBC driver exists
					{
						config.JdbcUrl = connectionHelper.buildJdbcUrl(config);
					}
				}
			}

			writer.write("DB_URL=" + config.JdbcUrl + "\n");

			//encrypt GeneXus client.cfg User Id and Password
			String userId = "";
			String userPassword = "";

			if (config.UserId != null)
			{
				// Each credential gets its own checksum of the configured length appended before
				// encryption with the server key; the user id uses encrypt64 and the password
				// encrypt64Reverse. A null value is written as an empty entry.
				userId = TwofishHelper.encrypt64(config.UserId + TwofishHelper.checkSum(config.UserId, TwofishHelper.getCheckSumLength()), TwofishHelper.getServerKey());
			}

			if (config.UserPassword != null)
			{
				userPassword = TwofishHelper.encrypt64Reverse(config.UserPassword + TwofishHelper.checkSum(config.UserPassword, TwofishHelper.getCheckSumLength()), TwofishHelper.getServerKey());
			}

			writer.write("USER_ID=" + userId + "\n");
			writer.write("USER_PASSWORD=" + userPassword + "\n");
			writer.write("DBMS=" + translateDbmsType(getDbmsType()) + "\n");
			if (!config.UseCustomJdbcDriver)
			{
				// The database name is written only for the standard driver, where it is part of
				// the connection settings.
				writer.write("CS_DBNAME=" + config.DBName + "\n");
			}
			writer.write("CS_CONNECT=First" + "\n");
			writer.write("WAIT_RECORD=-1" + "\n");
			writer.write("LOCK_RETRY=10" + "\n");
			writer.write("LoginInServer=1\n");

			writer.write("USE_JDBC_DATASOURCE=0" + "\n");
			writer.write("JDBC_DATASOURCE=" + "\n");
			writer.write("MAX_CURSOR=100" + "\n");
			writer.write("INITIALIZE_NEW=1" + "\n");
			writer.write("ISOLATION_LEVEL=CR" + "\n");
			writer.write("XBASE_TINT=1" + "\n");
			writer.write("UnlimitedRWPool=1" + "\n");
			writer.write("PoolRWEnabled=1" + "\n");
			writer.write("RecycleRW=1" + "\n");
			writer.write("RecycleRWType=1" + "\n");
			writer.write("RecycleRWMin=30" + "\n");
			writer.write("POOLSIZE_RW=10" + "\n");
			writer.write("POOL_STARTUP=0" + "\n");
			writer.write("CS_SCHEMA=" + "\n");
			writer.write("CS_LIBL400=" + "\n");
			writer.write("CS_PACKAGE400=gxjava" + "\n");
			writer.write("DB2400_DATE_DATATYPE=Character" + "\n");

			// Closing the writer here flushes client.cfg to disk before it is copied to reorg.cfg.
			reader.close();
			writer.close();

			//client.cfg done... now copy it to reorg.cfg:
			GeneralHelper.copyFile(gxConfigFilePath, new File(config.MetadataDir, GX_REORG_CONFIG_FILE_NAME).getAbsolutePath());
		}
		catch(Exception e)
		{
			// Any failure, including a failed template read or GXcfg.class copy, is printed and
			// rethrown wrapped in GeneralException.
			e.printStackTrace();

			throw new GeneralException(e);
		}
		finally
		{
			// Both are closed on failure too; closing them twice does nothing.
			try
			{
				if (reader != null)
					reader.close();
				if (writer != null)
					writer.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public int getLanguageType()
	{
		return Consts.LanguageTypes.JAVA;
	}

	/**
	 * Maps the DBMS constant to the name written after DBMS= in client.cfg; any type not listed
	 * yields an empty string.
	 */
	private String translateDbmsType(int databaseType)
	{
		String dbmsType = "";

		if (databaseType == Consts.DbmsTypes.DB2_ISERIES)
		{
			dbmsType = "as400";
		}
		else if (databaseType == Consts.DbmsTypes.DB2_UDB)
		{
			dbmsType = "db2";
		}
		else if (databaseType == Consts.DbmsTypes.INFORMIX)
		{
			dbmsType = "informix";
		}
		else if (databaseType == Consts.DbmsTypes.MYSQL)
		{
			dbmsType = "mysql";
		}
		else if (databaseType == Consts.DbmsTypes.ORACLE)
		{
			dbmsType = "oracle7";
		}
		else if (databaseType == Consts.DbmsTypes.POSTGRESQL)
		{
			dbmsType = "postgresql";
		}
		else if (databaseType == Consts.DbmsTypes.SQL_SERVER)
		{
			dbmsType = "sqlserver";
		}

		return dbmsType;
	}

	/**
	 * Builds the classpath in this order: the specific package jar, every other jar or zip in its
	 * folder, config.Classpath, then the folder itself. Each entry is followed by the platform
	 * path separator, including a trailing one. With a null packageName the folder is ExportPath
	 * and nothing is placed first.
	 */
	private String getClasspath(String packageName)
	{
		String pathSeparator = System.getProperty("path.separator");
		BPDeployConfig config = getConfig();
		StringBuffer classpathSb = new StringBuffer();
		File specificJar = null;

		String classpathFolderPath = config.ExportPath;

		if (packageName != null)
		{
			//always put this specific package .jar first (IMPORTANT!!!)
			specificJar = new File(config.ExportPath, packageName + ".jar");
			classpathFolderPath = specificJar.getParent();

			//Try with only .jar first:
			String specificJarPath = specificJar.getAbsolutePath();

			//if .jar does not exist, try .zip:
			if (!specificJar.exists())
			{
				// Falls back to the .zip name without checking that it exists. The path is added
				// either way and the folder listing below skips it by name. Only the extension at
				// the end of the path is replaced.
				specificJarPath = specificJarPath.replaceAll("\\.jar$", ".zip");
			}

			classpathSb.append(specificJarPath + pathSeparator);
		}

		//append ALL other .jar's or .zip's found in the export path:
		java.io.FileFilter filter = new FileFilter()
		{
			public boolean accept(File file)
			{
				return (file.getName().toLowerCase().endsWith("jar") || file.getName().toLowerCase().endsWith("zip"));
			}
		};

		File[] classpathFileList = (new File(classpathFolderPath)).listFiles(filter);

		for (int i = 0; i < classpathFileList.length; i++)
		{
			//append every .jar found except the one that we've already added at the beginning:
			if (specificJar == null || !classpathFileList[i].getName().toLowerCase().startsWith(specificJar.getName().toLowerCase()))
			{
				classpathSb.append(classpathFileList[i].getAbsolutePath() + pathSeparator);
			}
		}

		//append supplied classpath items (IMPORTANT!):
		if (config.Classpath != null)
		{
			classpathSb.append(config.Classpath + pathSeparator);
		}

		//append export path itself:
		classpathSb.append(classpathFolderPath + pathSeparator);

		return classpathSb.toString();
	}

	/**
	 * A configured InterpreterPath overrides the JVM path from GeneralHelper.getJvmPath.
	 */
	private String getInterpreterPath()
	{
		BPDeployConfig config = getConfig();

		if (config.InterpreterPath != null)
		{
			return config.InterpreterPath;
		}
		else
		{
			return GeneralHelper.getJvmPath();
		}
	}

	/**
	 * With NoGui set the child JVM runs with java.awt.headless=true; otherwise an empty string is
	 * returned.
	 */
	private String getSystemProperties()
	{
		BPDeployConfig config = getConfig();
		String systemProperties = "";

		if (config.NoGui)
		{
			systemProperties = "-Djava.awt.headless=" + "true";
		}

		return systemProperties;
	}

	/**
	 * Collects the result of apwfgetversion from its output: lines starting with >> are markers,
	 * and all other lines are forwarded to the deployer's log.
	 */
	private class GetWFVersionOutputListener implements IOutputListener
	{
		private PlatformSpecificDeployer deployer;
		private String version;
		private boolean success;

		public GetWFVersionOutputListener(PlatformSpecificDeployer deployer)
		{
			this.deployer = deployer;
			this.success = false;
		}

		public void lineProduced(OutputEvent e)
		{
			String line = e.getText();

			// Checks run in order and the first match wins, so a line holding VERSION:0 reports no
			// runtime version before the general VERSION case is tried. Example: >>VERSION:3.1
			// sets version to 3.1.
			if (line.startsWith(">>"))
			{
				if (line.indexOf("DATABASE_DOES_NOT_EXIST") >= 0)
				{
					version = "";
					deployer.addWarningLine(Consts.MessageResources.getString("DatabaseDoesNotExist"));
					// A missing database counts as success with an empty version, while missing
					// workflow tables only set the empty version and add a warning.
					success = true;
				}
				else if (line.indexOf("WF_TABLES_DO_NOT_EXIST") >= 0)
				{
					version = "";
					deployer.addWarningLine(Consts.MessageResources.getString("WFTablesDoNotExist"));
				}
				else if (line.indexOf("VERSION") >= 0)
				{
					if (line.indexOf("VERSION:0") >= 0)
					{
						version = "";
						deployer.addLine(Consts.MessageResources.getString("NoWFRuntimeVersion"));
					}
					else
					{
						version = line.replaceAll(">>VERSION:", "").trim();
						deployer.addLine(Consts.MessageResources.getString("CurrentWFRuntimeVersion", new Object[] {version}));
					}
				}
				else if (line.indexOf("SUCCESS") >= 0)
				{
					success = true;
				}
			}
			else	//this line is not intended for automatic processing, simply put it in the log:
			{
				// A plain line clears version, so getVersion returns a value only if no such line
				// followed the marker that set it.
				version = null;
				deployer.addLine(line);
			}
		}

		/**
		 * Starts false and is set only by the DATABASE_DOES_NOT_EXIST and SUCCESS markers.
		 */
		public boolean getSuccess()
		{
			return success;
		}

		public String getVersion()
		{
			return version;
		}
	}
}
