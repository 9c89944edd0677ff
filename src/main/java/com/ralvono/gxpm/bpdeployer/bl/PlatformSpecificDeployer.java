/*
 * Drives a deployment of an exported workflow package against one database, leaving each platform
 * step to a subclass. deploy unpacks the export to a temporary folder when it is not already a
 * directory, reads the reorganization descriptor, and gets the runtime version from the database.
 * It then creates or upgrades the tables and loads static metadata before deploying processes.
 * Progress goes out as output events to the output listeners, and a reorganization listener may
 * cancel table changes. The inner listeners read the ">>"-tagged lines that platform programs
 * print and pass other lines back through a deployer.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;
import com.ralvono.gxpm.bpdeployer.bl.events.IReorganizationListener;
import com.ralvono.gxpm.bpdeployer.bl.events.OutputEvent;
import com.ralvono.gxpm.bpdeployer.bl.events.ReorganizationCancellableEvent;
import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.bl.types.CreateDbInfo;
import com.ralvono.gxpm.bpdeployer.bl.types.ProgramInfo;
import com.ralvono.gxpm.bpdeployer.bl.types.ReorgsDescriptor;
import com.ralvono.gxpm.bpdeployer.bl.types.UpgradeReorgInfo;
import com.ralvono.gxpm.bpdeployer.crypto.TwofishHelper;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PlatformSpecificDeployer {
    public static String BP_DEPLOY_FILE = "BPDeploy.xml";
    public static String BP_RUNTIME_DEPLOY_FILE = "BPDeployRuntime.xml";
    /**
     * Markers that platform programs print after the ">>" tag; the inner listeners match lines
     * against them to read the version and the final outcome.
     */
    protected static final String MSG_DATABASE_DOES_NOT_EXIST = "DATABASE_DOES_NOT_EXIST";
    protected static final String MSG_WF_TABLES_DO_NOT_EXIST = "WF_TABLES_DO_NOT_EXIST";
    protected static final String MSG_VERSION = "VERSION";
    protected static final String MSG_SUCCESS = "SUCCESS";
    protected static final String MSG_START_TAG = ">>";
    /**
     * Code compared against Consts.DbmsTypes by translateDbmsType; set by the constructor and
     * replaceable through the setter.
     */
    private int dbmsType = 0;
    private String dbmsVersion = "";
    private BPDeployConfig config;
    private ReorgsDescriptor reorgsDescriptor;
    /**
     * Neither list holds duplicates, since the add methods check contains first; events reach
     * listeners in the order they were added.
     */
    private ArrayList reorgListeners;
    private ArrayList outputListeners;
    /**
     * True only while config.ExportPath names a temporary folder that deploy unpacked; clean
     * deletes that folder and resets the flag.
     */
    boolean mustDeleteExportPath;
    
    public abstract int getLanguageType();

    PlatformSpecificDeployer(int dbmsType, String dbmsVersion) {
    	this.dbmsType = dbmsType;
    	this.dbmsVersion = dbmsVersion;
    	reorgListeners = new ArrayList();
    	outputListeners = new ArrayList();
    }
    
    public int getDbmsType() {
        return dbmsType;
    }
    
    public void setDbmsType(int aValue) {
        dbmsType = aValue;
    }

    public String getDbmsVersion() {
        return dbmsVersion;
    }
    
    public void setDbmsVersion(String aValue) {
        dbmsVersion = aValue;
    }
    
    protected BPDeployConfig getConfig() {
    	return config;
    }
    
    /**
     * Returns true only when every step ran and reported success; any exception is logged as error
     * lines and makes the result false instead of being thrown. The given config is kept and
     * changed in place: ExportPath may be replaced, MetadataDir and WorkingDirectory are filled
     * in, and the database check may set CurrentWFRuntimeVersion.
     */
    public boolean deploy(BPDeployConfig aConfig) {
        boolean success = true;
    	config = aConfig;
    	mustDeleteExportPath = false;
    	// Saved before ExportPath may be rewritten below, so the caller's path stays readable.
    	aConfig.OriginalExportPath = aConfig.ExportPath;
    	try {
    		File exportFile = new File(aConfig.ExportPath);
    		if(!exportFile.isDirectory()) {
    			// No es un directorio. Hacemos las suposiciones que es un .zip que debemos unzipear.
    			String fileName = exportFile.getName();
    			// Drops only the last extension, so "export.v2.zip" gives the folder name
    			// "export.v2"; a name with no dot is used whole.
    			if (fileName.lastIndexOf(".")>=0) fileName = fileName.substring(0, fileName.lastIndexOf("."));
    			int counter = 2;
    			String tmpFilePath = System.getProperty("java.io.tmpdir");
    			File tmpFile = new File(tmpFilePath, fileName);
    			// Picks the first free name: if "export" already exists in the temp folder it
    			// tries "export2", then "export3", and so on.
    			while(tmpFile.exists()) {
    				tmpFile = new File(tmpFilePath, fileName + counter++);
    			}
    			aConfig.ExportPath = tmpFile.getAbsolutePath();
    			GeneralHelper.unzipFile(exportFile.getAbsolutePath(), aConfig.ExportPath);
    			// Set only after unzipping returns, so if unzipping throws the flag stays false
    			// and clean leaves that path alone.
    			mustDeleteExportPath = true;
    		}
    		reorgsDescriptor = new ReorgsDescriptor();
    		reorgsDescriptor.DeserializeFromXml(
    			new File (config.ExportPath, "ReorgsDescriptor.xml").getAbsolutePath());
    		// A MetadataDir supplied by the caller wins; otherwise metadata is read from the
    		// export folder, possibly the unpacked one.
    		if (config.MetadataDir == null) {
    			config.MetadataDir = config.ExportPath;
    		}
    		config.WorkingDirectory = aConfig.ExportPath;
    		// Runs before any database step; if it throws, nothing after it runs and the catch
    		// below reports failure.
    		generateGxConfigFile();
    		success = checkDatabaseReorganization();
    		// With OnlyReorg, process deployment is skipped after a successful reorganization.
    		if (success && !config.OnlyReorg) {
		    	success = internalDeploy();
    		}
    	}
    	catch(Exception e) {
    		success = false;
    		logException(e);
    	}
    	// Runs on success and on failure, so a temporary unpacked folder does not outlive the
    	// call.
    	clean();
    	return success;
   	}
    
    /**
     * A second call does nothing because the flag is reset after deletion; if the delete throws,
     * the error is only printed to standard error, the flag stays true, and a later call tries
     * again.
     */
    public void clean() {
    	try {
	    	if(mustDeleteExportPath) {
	    		GeneralHelper.deleteDirectory(config.ExportPath);
	    		mustDeleteExportPath = false;
	    	}
    	}
    	catch(Exception e) { 
      		e.printStackTrace();
    	}
    }
    
    /**
     * Brings the tables to the descriptor's create version. An empty version string means no
     * database or no workflow tables, so the tables are created. A version equal to the create
     * version needs nothing. Any other version asks the descriptor for the upgrade steps from it,
     * for example from "2.1" when the descriptor creates "2.3". Static metadata is reloaded only
     * after a create or an upgrade run has succeeded.
     */
    private boolean checkDatabaseReorganization() {
    	boolean success = true;
    	// The database is queried only when neither a forced create nor a version supplied by the
    	// caller makes the query unnecessary.
    	if (!config.ForceCreateDB && config.CurrentWFRuntimeVersion == null) {
    		startSection(Consts.MessageResources.getString("RetrieveWFRuntimeVersionDB"));
    		try {
    			config.CurrentWFRuntimeVersion = getWFVersionFromDb();
    		}
    		catch(GeneralException e) {
    			logException(e);
    		}
    		// A null version, from an exception or from a run that reported no version, stops the
    		// whole deploy here.
    		success = config.CurrentWFRuntimeVersion != null;
    		endSection(Consts.MessageResources.getString("RetrieveWFRuntimeVersionDB"), success);
    	}
    	if (success) {
    		boolean createDB = config.ForceCreateDB || "".equals(config.CurrentWFRuntimeVersion);
    		List reorgs = null;
    		if (!createDB) {
	    		// Not reached when createDB is true, so a null version under ForceCreateDB is
	    		// never dereferenced.
	    		if(!config.CurrentWFRuntimeVersion.equals(reorgsDescriptor.getCreateDbInfo().getVersion())) {
					reorgs = reorgsDescriptor.GetUpgradeReorgInfoList(config.CurrentWFRuntimeVersion);
				}
    		}
    		// An empty upgrade list counts as nothing to do and leaves success true.
    		if(createDB || (reorgs != null && reorgs.size() > 0)) {
    			// With NoAsk the listeners are not consulted; otherwise any listener may cancel,
    			// and a cancel makes deploy return false.
    			if(!config.NoAsk) {
    				ReorganizationCancellableEvent rce = new ReorganizationCancellableEvent(this, config, createDB);
    				fireReorganizationCancellableEvent(rce);
    				success = !rce.isCancel();
    			}
	    		if (success) {
	    			if(createDB) {
	    			 	success = internalCreateTables(reorgsDescriptor.getCreateDbInfo());
	    			 }
	    			 else {
	    				success = internalReorganizeTables(reorgs);
	    			}
	    			if (success) {
	                    startSection (Consts.MessageResources.getString("UpdateStaticMetadata"));
	    				try { success = executePlatformStaticMetadataLoader(); }catch(Exception e) { success = false; logException(e);}
	    				endSection (Consts.MessageResources.getString("UpdateStaticMetadata"), success);
	    			}
	    		}
    		}
    	}
    	return success;
    }
        
    private boolean internalCreateTables(CreateDbInfo anInfo) {
    	boolean success = true;
    	startSection(Consts.MessageResources.getString("CreateWFTables"));
    	try { success = executePlatformCreateTablesReorg(anInfo);}catch(Exception e) { success = false; logException(e);}
    	endSection(Consts.MessageResources.getString("CreateWFTables"), success);
    	return success;
    }
    
    /**
     * Runs each upgrade in list order and each of its programs in order, stopping at the first
     * program that returns false or throws; later upgrades never start. Each upgrade has its own
     * start and end section, and the end is still emitted for the upgrade that failed.
     */
    private boolean internalReorganizeTables(List aReorgsList) {
    	boolean success = true;
    	Iterator it = aReorgsList.iterator();
    	while(success && it.hasNext()) {
    		UpgradeReorgInfo reorg = (UpgradeReorgInfo)it.next();
    		startSection(Consts.MessageResources.getString("UpgradeWFTables", new Object[] { reorg.getFromVersion(), reorg.getToVersion() }));
    		try {
	        	Iterator prgs = reorg.getPrograms().iterator();
	        	while(success && prgs.hasNext()) {
	        		ProgramInfo program = (ProgramInfo)prgs.next();
	        		// Type 1 is announced as a data reorganization and every other type as a
	        		// tables reorganization; both run through the same subclass call.
	        		if(program.getType() == 1) {
                        addLine(Consts.MessageResources.getString("ExecutingDataReorg", 
                        		new Object[] { program.getName() }));
	        		} else {
                        addLine(Consts.MessageResources.getString("ExecutingTablesReorg", 
                        		new Object[] { program.getName() }));
                    }
                    success = executePlatformUpgProgram(program);
                }
            } catch (Exception e) {
                success = false;
                logException(e);
            }
            endSection(Consts.MessageResources.getString("UpgradeWFTables", new Object[] { reorg.getFromVersion(), reorg.getToVersion() }), success);
    	}
    	return success;
    }

    private boolean internalDeploy() {
        boolean success = true;
    	startSection(Consts.MessageResources.getString("DeployBusinessProcesses"));
    	// The runtime metadata step runs only when the process deployer returned true, because &&
    	// short-circuits.
    	try {success = executePlatformDeployer() && executePlatformRuntimeMetadataDeployer();}catch(Exception e) { success = false; logException(e);}
    	endSection(Consts.MessageResources.getString("DeployBusinessProcesses"), success);
    	return success;
    }
    
    /**
     * Emits three error lines: a generic message, the exception's localized message, and its full
     * stack trace as one block of text.
     */
    private void logException(Exception e) {
    	addErrorLine(Consts.MessageResources.getString("UnexpectedError"));
    	addErrorLine(e.getLocalizedMessage());
    	// The IOException catch is needed because StringWriter.close declares that exception.
    	try {
    		StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
    		addErrorLine(sw.toString());
            pw.close();
            sw.close();
    	} catch (IOException ioe) { }
    }

    protected abstract void generateGxConfigFile() throws GeneralException; 
    protected abstract String getWFVersionFromDb() throws GeneralException;
    protected abstract boolean executePlatformCreateTablesReorg(CreateDbInfo anInfo) throws GeneralException;
    protected abstract boolean executePlatformUpgProgram(ProgramInfo anInfo) throws GeneralException;
    protected abstract boolean executePlatformDeployer() throws GeneralException;
    protected abstract boolean executePlatformRuntimeMetadataDeployer() throws GeneralException;
    protected abstract boolean executePlatformStaticMetadataLoader() throws GeneralException;


	/**
	 * The user id as the generated configuration files hold it: "" when not set, else encrypted
	 * with its checksum.
	 */
	protected String getEncryptedUserId()
	{
		BPDeployConfig config = getConfig();

		String userId = "";
		if (config.UserId != null)
		{
			userId = userId + config.UserId;
			// The checksum of the id, of length getCheckSumLength, is appended before the whole
			// string is encrypted with the server key.
			userId = userId + TwofishHelper.checkSum(config.UserId, TwofishHelper.getCheckSumLength());
			userId = TwofishHelper.encrypt64(userId, TwofishHelper.getServerKey());
		}
		return userId;
	}

	/**
	 * Builds the password the same way as getEncryptedUserId, value plus checksum, but encrypts
	 * with encrypt64Reverse; a null password gives "".
	 */
	protected String getEncryptedUserPassword()
	{
		BPDeployConfig config = getConfig();

		String userPassword = "";
		if (config.UserPassword != null)
		{
			userPassword = userPassword + config.UserPassword;
			userPassword = userPassword + TwofishHelper.checkSum(config.UserPassword, TwofishHelper.getCheckSumLength());
			userPassword = TwofishHelper.encrypt64Reverse(userPassword, TwofishHelper.getServerKey());
		}
		return userPassword;
	}

	/**
	 * Maps a Consts.DbmsTypes code to the name the generated configuration uses; Oracle maps to
	 * "oracle7", and any code not listed gives "".
	 */
	protected String translateDbmsType(int dbmsType)
	{
		if (dbmsType == Consts.DbmsTypes.DB2_ISERIES)
		{
			return "as400";
		}
		else if (dbmsType == Consts.DbmsTypes.DB2_UDB)
		{
			return "db2";
		}
		else if (dbmsType == Consts.DbmsTypes.INFORMIX)
		{
			return "informix";
		}
		else if (dbmsType == Consts.DbmsTypes.MYSQL)
		{
			return "mysql";
		}
		else if (dbmsType == Consts.DbmsTypes.ORACLE)
		{
			return "oracle7";
		}
		else if (dbmsType == Consts.DbmsTypes.POSTGRESQL)
		{
			return "postgresql";
		}
		else if (dbmsType == Consts.DbmsTypes.SQL_SERVER)
		{
			return "sqlserver";
		}

		return "";
	}

    /**
     * Resolved from the current ExportPath, so after unpacking it points inside the temporary
     * folder.
     */
    protected String getConfigTemplatePath() { return (new File (config.ExportPath, "Template.config")).getAbsolutePath(); }
    
    /**
     * True when the database's major.minor version is below the descriptor's create version; parts
     * after the second are ignored, and a null current version gives false. Example: current
     * "2.1.5" against target "3.0" compares 2 < 3, so true; "3.2" against "3.2.1" compares 3.2
     * with 3.2, so false.
     */
    protected boolean executeConversionOnDeploy() {
    	boolean result = false;
    	if(config.CurrentWFRuntimeVersion != null) {
	    	int currentMajorVersion =0, currentMinorVersion=0, targetMajorVersion=0, targetMinorVersion=0;
	    	String [] currentWFRuntimeVersionTokens =config.CurrentWFRuntimeVersion.split("\\.");
	    	// Fewer than two parts, or a part that is not a number, leaves that value at 0; an
	    	// empty current version therefore reads as 0.0.
	    	if(currentWFRuntimeVersionTokens.length >= 2) {
	    		try {currentMajorVersion = Integer.parseInt(currentWFRuntimeVersionTokens[0]);}catch(Exception e){};
	    		try {currentMinorVersion = Integer.parseInt(currentWFRuntimeVersionTokens[1]);}catch(Exception e){};
	    	}
	    	String [] deployedVersionTokens = reorgsDescriptor.getCreateDbInfo().getVersion().split("\\.");
	    	if(deployedVersionTokens.length >= 2) {
	    		try {targetMajorVersion = Integer.parseInt(deployedVersionTokens[0]);}catch(Exception e){};
	    		try {targetMinorVersion = Integer.parseInt(deployedVersionTokens[1]);}catch(Exception e){};
	    	}
	    	result = currentMajorVersion < targetMajorVersion ||
    			(currentMajorVersion == targetMajorVersion && currentMinorVersion < targetMinorVersion);
    	}
    	return result;
    }
 
    /**
     * The kind code of an output event: 1 opens a section, 2 closes it with its success flag, 3 is
     * a plain line, 4 a warning and 5 an error.
     */
    protected void startSection(String aText) {
    	OutputEvent anEvent = new OutputEvent(this, 1);
    	anEvent.setText(aText);
    	fireOutputEvent(anEvent);
    }
    
    protected void endSection(String aText, boolean ok) {
    	OutputEvent anEvent = new OutputEvent(this, 2, ok);
    	anEvent.setText(aText);
    	fireOutputEvent(anEvent);
    }
    
    protected void addLine(String aText) {
    	OutputEvent anEvent = new OutputEvent(this, 3);
    	anEvent.setText(aText);
    	fireOutputEvent(anEvent);
    }
    
    protected void addWarningLine(String aText) {
    	OutputEvent anEvent = new OutputEvent(this, 4);
    	anEvent.setText(aText);
    	fireOutputEvent(anEvent);
    }
    
    protected void addErrorLine(String aText) {
    	OutputEvent anEvent = new OutputEvent(this, 5);
    	anEvent.setText(aText);
    	fireOutputEvent(anEvent);
    }
    
    public synchronized void addReorganizationListener(IReorganizationListener l) {
        if (!reorgListeners.contains(l))
    	    reorgListeners.add(l);
    }
    
    public synchronized void addOutputListener(IOutputListener l) {
        if (!outputListeners.contains(l))
    	    outputListeners.add(l);
    }
    
    public synchronized void removeReorganizationListener(IReorganizationListener l) {
        reorgListeners.remove(l);
    }
    
    public synchronized void removeOutputListener(IOutputListener l) {
        outputListeners.remove(l);
    }
    
    /**
     * Every reorganization listener gets the same event object, so the cancel flag read afterwards
     * reflects whatever all of them did to it.
     */
    private void fireReorganizationCancellableEvent(ReorganizationCancellableEvent rce) {
        Iterator it = reorgListeners.iterator();
        while (it.hasNext()) {
            ((IReorganizationListener)it.next()).beforeReorganization(rce);
        }
    }
    
    /**
     * Protected so the inner listeners can re-emit lines from platform programs through the
     * deployer they were given.
     */
    protected void fireOutputEvent(OutputEvent ope) {
        Iterator it = outputListeners.iterator();
        while (it.hasNext()) {
            ((IOutputListener)it.next()).lineProduced(ope);
        }
    }
    
    /***************************************************
     * Inner Classes                                   *
     ***************************************************/
    
    protected class ImpactOutputListener extends DefaultOutputListener {
        
        /**
         * Success starts false here, unlike in the parent, so it becomes true only when a line
         * exactly equal to ">>SUCCESS" arrives.
         */
        public ImpactOutputListener(PlatformSpecificDeployer aDeployer) {
        	super(aDeployer);
        	setSuccess(false);
        }
        
        public void lineProduced(OutputEvent ope) { 
        	//Cuando llega la linea ">>SUCCESS" no se reenvia, y se marca que todo termino bien.
        	if (!ope.getText().equals(MSG_START_TAG + MSG_SUCCESS))
        		super.lineProduced(ope);
        	else
        		setSuccess(true);
        }
    }
    
    /**
     * Forwards each line to the output listeners of the given deployer. Success starts true and
     * changes only through setSuccess.
     */
    protected class DefaultOutputListener implements IOutputListener {
        /**
         * The deployer that lines are forwarded to, which need not be the enclosing instance.
         */
        private PlatformSpecificDeployer deployer;
        private boolean success;
        
        public DefaultOutputListener(PlatformSpecificDeployer aDeployer) {
        	deployer = aDeployer;
        	success = true;
        }
        
        public boolean getSuccess(){
        	return success;
        }
        
        protected void setSuccess(boolean val) {
        	success = val;
        }
        
        public void lineProduced(OutputEvent ope) { 
            deployer.fireOutputEvent(ope); 
        }
    }

	/**
	 * Reads the output of the program that queries the database version. Afterwards, getVersion
	 * gives "" for no database, no workflow tables or version 0, and the reported version
	 * otherwise. It gives null if no version line came or an untagged line followed it. getSuccess
	 * tells whether a success marker arrived or the database was found missing.
	 */
	protected class GetWFVersionOutputListener implements IOutputListener
	{
		private PlatformSpecificDeployer deployer = null;
		private String version = null;
		private boolean success = false;

		public GetWFVersionOutputListener(PlatformSpecificDeployer deployer)
		{
			this.deployer = deployer;
		}

		public void lineProduced(OutputEvent e)
		{
			String line = e.getText();

			// Only lines starting with ">>" are parsed; tagged lines that match no marker are
			// dropped.
			if (line.startsWith(MSG_START_TAG))
			{
				// A missing database also counts as success, because the tables will then be
				// created; missing tables alone leave success unchanged, so a later ">>SUCCESS"
				// line is still needed.
				if (line.indexOf(MSG_DATABASE_DOES_NOT_EXIST) >= 0)
				{
					version = "";
					deployer.addWarningLine(Consts.MessageResources.getString("DatabaseDoesNotExist"));
					success = true;
				}
				else if (line.indexOf(MSG_WF_TABLES_DO_NOT_EXIST) >= 0)
				{
					version = "";
					deployer.addWarningLine(Consts.MessageResources.getString("WFTablesDoNotExist"));
				}
				else if (line.indexOf(MSG_VERSION) >= 0)
				{
					// A reported version of 0 becomes "", which the database check treats like
					// missing tables and answers by creating them.
					if (line.indexOf("VERSION:0") >= 0)
					{
						version = "";
						deployer.addLine(Consts.MessageResources.getString("NoWFRuntimeVersion"));
					}
					else
					{
						// Strips the tag, so ">>VERSION: 2.3 " gives "2.3".
						version = line.replaceAll(">>VERSION:", "").trim();
						deployer.addLine(Consts.MessageResources.getString("CurrentWFRuntimeVersion", new Object[] { version }));
					}
				}
				else if (line.indexOf(MSG_SUCCESS) >= 0)
				{
					success = true;
				}
			}
			else
			{
				// Any untagged line clears a version read earlier and is passed on as ordinary
				// output.
				version = null;
				deployer.addLine(line);
			}
		}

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
