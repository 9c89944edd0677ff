/*
 * Command-line entry point of the deployer. It builds a table of option descriptors, then parses
 * the arguments against that table by writing matched values into public fields of a
 * BPDeployConfig through reflection. Depending on the result it prints usage help, runs a console
 * deploy or opens the Swing wizard. The console path checks the deploy file and gets a deployer
 * from DeployerFactory. It attaches listeners that print output events and ask on the console
 * before tables are created or reorganized, then exits with a status code. Help output wraps each
 * option's description into a fixed-width column beside the option name.
 */
package com.ralvono.gxpm.bpdeployer;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.DeployerFactory;
import com.ralvono.gxpm.bpdeployer.bl.InvalidDeployFileException;
import com.ralvono.gxpm.bpdeployer.bl.PlatformSpecificDeployer;
import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;
import com.ralvono.gxpm.bpdeployer.bl.events.IReorganizationListener;
import com.ralvono.gxpm.bpdeployer.bl.events.OutputEvent;
import com.ralvono.gxpm.bpdeployer.bl.events.ReorganizationCancellableEvent;
import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.ui.CommandLineDescriptor;
import com.ralvono.gxpm.bpdeployer.ui.CommandLineOptionDescriptor;
import com.ralvono.gxpm.bpdeployer.ui.DeployWizard;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.UIManager;

public class Main {

	/**
	 * Marker printed on both sides of a process-start line by printFormattedLine.
	 */
	private static String SECTION_DELIMITER = "==========";
	
	/**
	 * Launches the application.
	 */
	public static void main(String[] args) throws Exception {
		
		// Set default locale
		Locale.setDefault(new Locale("en"));		
		
		// Descriptors are built first because parseArguments resolves each dash argument against
		// them and printHelp lists them.
		CommandLineDescriptor opts = createCommandLineDescriptor();
		
		ParseResult parseResult = parseArguments(opts, args);
				
		System.out.println();
		
		int ret = 0;

		// A parse error prints the message followed by usage; no System.exit call is made on this
		// path.
		if (parseResult.Error)
		{
			System.out.println(parseResult.ErrorMsg);
			System.out.println();
			printHelp(opts);
		}
		else
		{
			if (parseResult.PrintHelp)
			{
				printHelp(opts);
			}
			else
			{
				// Batch mode ends the JVM with doBatchDeploy's status code; GUI mode returns right
				// after scheduling the wizard.
				if (parseResult.DeployConfig.NoGui)
					System.exit(doBatchDeploy(parseResult.DeployConfig));
				else
					doGuiDeploy(parseResult.DeployConfig);
			}
		}
	}
	
	/**
	 * Perform a batch deploy
	 */
	private static int doBatchDeploy(final BPDeployConfig deployInfo)
	{
		// Asks on the console before tables are created or reorganized; any answer other than the
		// yes or no key, compared ignoring case, repeats the question.
		IReorganizationListener reorgListener = new IReorganizationListener()
		{
			public void beforeReorganization(ReorganizationCancellableEvent e) {
				System.out.println();
				
				BufferedReader br = new BufferedReader (new InputStreamReader(System.in));
				
				boolean cont = false;
				try
				{
					while (!cont)
					{
						String message = e.isCreateTables() ? Messages.getString("PageDeployProgress.DescWorkflowTablesCreation") :
							Messages.getString("PageDeployProgress.DescWorkflowTablesReorg");
						
						System.out.print(message + " (" + Messages.getString("BatchDeploy.YesKey") + "/" + Messages.getString("BatchDeploy.NoKey") + ") ");
						
						// At end of input readLine returns null, so the equalsIgnoreCase call
						// below throws and the handler cancels the reorganization.
						String line = br.readLine();
						
						cont = line.equalsIgnoreCase(Messages.getString("BatchDeploy.YesKey")) ||
							line.equalsIgnoreCase(Messages.getString("BatchDeploy.NoKey"));
						
						// The no key sets cancel to true, the yes key leaves it false.
						if (cont)
							e.setCancel(line.equalsIgnoreCase(Messages.getString("BatchDeploy.NoKey")));
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// Any failure while reading cancels rather than letting the reorganization go
					// ahead unanswered.
					e.setCancel(true);
				}
			}			
		};
		
		// Routes every deployer output line to the console formatter; getSuccess reports true
		// unconditionally.
		IOutputListener outListener = new IOutputListener()
		{
			public boolean getSuccess() {
				return true;
			}

			public void lineProduced(OutputEvent outputEvent) {
				printFormattedLine(outputEvent);
			}
		};
		
		// Validate (event type 5 is an error)
		if (deployInfo.ExportPath == null)
		{
			// Validation failures return distinct exit codes: 2 for no deploy file argument, 3 for
			// a path that does not exist, 4 for a file DeployerFactory rejects; a failed deploy
			// returns 5 and success 0.
			OutputEvent error = new OutputEvent(deployInfo, 5);
			error.setText(Messages.getString("PageSelectExport.ValidDeployFileMustBeProvided"));
			printFormattedLine(error);
			System.out.println();
			return 2;
		}
		else
		{
			if (!new File(deployInfo.ExportPath).exists())
			{
				OutputEvent error = new OutputEvent(deployInfo, 5);
				error.setText(MessageFormat.format(Messages.getString("PageSelectExport.FileDoesNotExist"), 
						deployInfo.ExportPath));
				printFormattedLine(error);
				return 3;
			}
		}
			
		
		PlatformSpecificDeployer deployer = null;
		
		try
		{
			// The deployer is chosen by DeployerFactory from the export path alone; an
			// InvalidDeployFileException ends the run with code 4.
			deployer = DeployerFactory.getDeployer(deployInfo.ExportPath);
		}
		catch(InvalidDeployFileException ex)
		{
			OutputEvent error = new OutputEvent(deployInfo, 5);
			error.setText(MessageFormat.format(Messages.getString("PageSelectExport.InvalidDeployFile"), 
					deployInfo.ExportPath));
			
			// The exception's cause, not the exception itself, is attached so printFormattedLine
			// prints its stack trace after the message; a null cause prints no trace.
			error.setThrowable(ex.getCause());
			printFormattedLine(error);
			return 4;			
		}
					
		
		// Listeners are registered before deploy is called so output and the reorganization prompt
		// reach this console during the run.
		deployer.addOutputListener(outListener);
		deployer.addReorganizationListener(reorgListener);
		
		boolean deployOk = deployer.deploy(deployInfo);
		if (!deployOk)
			return 5;
		else
			return 0;
	}
		
	/**
	 * Perform a GUI deploy
	 */
	private static void doGuiDeploy(final BPDeployConfig deployInfo)
	{
		// Show the wizard on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {

			public void run() {

				try {

					// The system look and feel is set before the wizard is constructed so its
					// components pick it up; any failure here or while building the window is only
					// printed, and no window is shown.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
											
					DeployWizard window = new DeployWizard(deployInfo);
					// A null argument centres the window on the screen.
					window.setLocationRelativeTo(null);
					window.setVisible(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});		
	}
	
	// Event types: 1 process start, 2 process end, 3 normal, 4 warning, 5 error
	private static void printFormattedLine(OutputEvent event)
	{
		// The raw text is the default, kept for type 3 and for any type outside 1 to 5.
		String text = event.getText();

		// For example, a type 1 event with text Deploy prints "========== Deploy started
		// ==========", while a type 2 event appends the localized success or failure word chosen
		// by isSuccess.
		if (event.getType() == 3)
			text = event.getText();
		else if (event.getType() == 4)
			text = "warning : " + event.getText();
		else if (event.getType() == 5)
			text = "error : " + event.getText();
		else if (event.getType() == 1)
			text = MessageFormat.format(
					"{0} {1} {2} {0}", 
					SECTION_DELIMITER,
					event.getText(),
					"started");
		else if (event.getType() == 2)
			text = MessageFormat.format(
					"{0} {1}", 
					event.getText(), event.isSuccess() ? Messages.getString("PageDeployProgress.Success") :
						Messages.getString("PageDeployProgress.Failed"));
		
		System.out.println(text);
		
		// A throwable attached to an event of any type is printed after the line.
		if (event.getThrowable() != null)
		{
			event.getThrowable().printStackTrace();
		}
	}
	
	/**
	 * Each option id and help text comes from Messages, so the spelling accepted on the command
	 * line is that resource's value; the config field name must match a public field of
	 * BPDeployConfig, since parseArguments looks it up by reflection and reports the option as
	 * invalid when no such field exists.
	 */
	private static CommandLineDescriptor createCommandLineDescriptor()
	{
		CommandLineDescriptor opts = new CommandLineDescriptor();
		
		CommandLineOptionDescriptor option;
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.Help"));
		option.setDescription(Messages.getString("Option.HelpDesc"));
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NoNewVersion"));
		option.setDescription(Messages.getString("Option.NoNewVersionDesc"));
		option.setDeployConfigFieldName("NoNewVersion");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NoGui"));
		option.setDescription(Messages.getString("Option.NoGuiDesc"));
		option.setDeployConfigFieldName("NoGui");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.ForceCreateDB"));
		option.setDescription(Messages.getString("Option.ForceCreateDBDesc"));
		option.setDeployConfigFieldName("ForceCreateDB");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.CurrentVersion"));
		option.setDescription(Messages.getString("Option.CurrentVersionDesc"));
		// setRequiresParameter makes parseArguments consume the following argument as the value
		// and makes printHelp show the parameter description after the id.
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.CurrentVersionParam"));
		option.setDeployConfigFieldName("CurrentWFRuntimeVersion");
		opts.addOptionDescriptor(option);			

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NoAsk"));
		option.setDescription(Messages.getString("Option.NoAskDesc"));
		option.setDeployConfigFieldName("NoAsk");
		opts.addOptionDescriptor(option);			
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.ServerHost"));
		option.setDescription(Messages.getString("Option.ServerHostDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.ServerHostParam"));
		option.setDeployConfigFieldName("ServerHost");
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.ServerPort"));
		option.setDescription(Messages.getString("Option.ServerPortDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.ServerPortParam"));
		option.setDeployConfigFieldName("ServerPort");
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.DBName"));
		option.setDescription(Messages.getString("Option.DBNameDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.DBNameParam"));
		option.setDeployConfigFieldName("DBName");
		opts.addOptionDescriptor(option);			

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.DBSchema"));
		option.setDescription(Messages.getString("Option.DBSchemaDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.DBSchemaParam"));
		option.setDeployConfigFieldName("DBSchema");
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.UserId"));
		option.setDescription(Messages.getString("Option.UserIdDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.UserIdParam"));
		option.setDeployConfigFieldName("UserId");
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.UserPwd"));
		option.setDescription(Messages.getString("Option.UserPwdDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.UserPwdParam"));
		option.setDeployConfigFieldName("UserPassword");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.AdditionalConnectionAttrs"));
		option.setDescription(Messages.getString("Option.AdditionalConnectionAttrsDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.AdditionalConnectionAttrsParam"));
		option.setDeployConfigFieldName("AdditionalConnectionAttrs");
		opts.addOptionDescriptor(option);

		// Entries registered without a description still parse but are left out of printHelp's
		// listing.
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NetLogLevel"));
		option.setRequiresParameter(true);
		option.setDeployConfigFieldName("NetLogLevel");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NetLogOutput"));
		option.setRequiresParameter(true);
		option.setDeployConfigFieldName("NetLogOutput");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NetLogFile"));
		option.setRequiresParameter(true);
		option.setDeployConfigFieldName("NetLogFile");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.JdbcLogFilePath"));
		option.setRequiresParameter(true);
		option.setDeployConfigFieldName("JdbcLogFilePath");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.JdbcLogDetail"));
		option.setRequiresParameter(true);
		option.setDeployConfigFieldName("JdbcLogDetail");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.JdbcDriver"));
		option.setDescription(Messages.getString("Option.OptionJdbcDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.JdbcDriverParam"));
		option.setDeployConfigFieldName("JdbcDriver");
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.JdbcUrl"));
		option.setDescription(Messages.getString("Option.JdbcUrlDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.JdbcUrlParam"));
		option.setDeployConfigFieldName("JdbcUrl");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.InformixServerInstance"));
		option.setDescription(Messages.getString("Option.InformixServerInstanceDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.InformixServerInstanceParam"));
		option.setDeployConfigFieldName("InformixServerInstance");
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.Classpath"));
		option.setDescription(Messages.getString("Option.ClasspathDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.ClasspathParam"));
		option.setDeployConfigFieldName("Classpath");
		opts.addOptionDescriptor(option);
				
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.Interpreter"));
		option.setDescription(Messages.getString("Option.InterpreterDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.InterpreterParam"));
		option.setDeployConfigFieldName("InterpreterPath");
		opts.addOptionDescriptor(option);

		// Entries without a config field name assign nothing when matched; they carry the
		// descriptions printHelp shows.
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NetLogLevel"));
		option.setDescription(Messages.getString("Option.NetLogLevelDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.NetLogLevelParam"));
		opts.addOptionDescriptor(option);

		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.NetLogFile"));
		option.setDescription(Messages.getString("Option.NetLogFileDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.NetLogFileParam"));
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.JdbcLogDetail"));
		option.setDescription(Messages.getString("Option.JdbcLogDetailDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.JdbcLogDetailParam"));
		opts.addOptionDescriptor(option);
		
		option = new CommandLineOptionDescriptor();
		option.setId(Messages.getString("Option.JdbcLogFilePath"));
		option.setDescription(Messages.getString("Option.JdbcLogFilePathDesc"));
		option.setRequiresParameter(true);
		option.setParameterDescription(Messages.getString("Option.JdbcLogFilePathParam"));
		opts.addOptionDescriptor(option);
		
		return opts;
	}
	
	/**
	 * Parse the command line arguments
	 */
	private static ParseResult parseArguments(CommandLineDescriptor opts, String[] args)
	{
		ParseResult res = new ParseResult();
		
		// A fresh config starts with BPDeployConfig's defaults; only options present in args
		// overwrite its fields.
		res.DeployConfig = new BPDeployConfig();
		
		// Parse arguments
		res.ErrorMsg = "";
		// The loop stops at the first error, so ErrorMsg reports only that argument.
		for (int i=0; !res.Error && i<args.length; i++)
		{
			if (args[i].startsWith("-"))
			{
				// Only the first dash is stripped, so "-Name" is looked up as "Name"; an unknown
				// id is an error.
				CommandLineOptionDescriptor opt = opts.getOptionDescriptor(args[i].substring(1));
				if (opt != null)
				{
					try
					{
						// First attempt to assign the config value
						if (opt.getDeployConfigFieldName() != null)
						{
							// getField only finds public fields; a missing name throws and lands
							// in the catch below as an invalid option.
							Field field	= res.DeployConfig.getClass().getField(opt.getDeployConfigFieldName());
							
							if (opt.isRequiresParameter())
							{
								if ((i+1) < args.length)
								{
									// Advancing i consumes the value so the loop does not read it
									// as an option or as the deploy file; for args {"-X", "v",
									// "f"}, v becomes X's value and f, now last, becomes
									// ExportPath.
									i++;
									
									// Int fields are parsed as numbers; a non-numeric value throws
									// and is reported as invalid.
									if (field.getType() == int.class)
										field.setInt(res.DeployConfig, Integer.parseInt(args[i]));
									else
										field.set(res.DeployConfig, args[i]);
								}
								else
								{
									// An option that needs a value but is the last argument is an
									// error.
									res.Error = true;
									res.ErrorMsg = MessageFormat.format(Messages.getString("Option.RequiresParameterError"), opt.getId());
								}
							}
							else
							{
								// Flags without a parameter are switched on by storing Boolean
								// true into the field.
								field.set(res.DeployConfig, new Boolean(true));
							}
						}
						
						// Help is requested only when the option's id equals the literal "help";
						// this check runs even for options with no config field.
						if (opt.getId().equals("help"))
						{
							res.PrintHelp = true;
						}
					}
					catch(Exception ex)
					{
						// Reflection or number-format failures, such as a non-numeric value for an
						// int field, report the argument at the current index, which after
						// consuming a value is the value itself.
						res.Error = true;
						res.ErrorMsg = MessageFormat.format(Messages.getString("Option.InvalidError"), args[i]);
					}
				}
				else
				{
					res.Error = true;
					res.ErrorMsg = MessageFormat.format(Messages.getString("Option.InvalidError"), args[i]);
				}
			}
			else
			{
				// A bare argument is accepted only in last position, as the deploy file path;
				// elsewhere it is an error that names the argument before it, or itself when it is
				// first.
				if (i==args.length-1)
				{
					// deploy file path
					res.DeployConfig.ExportPath = args[i];
				}
				else
				{
					res.Error = true;
					res.ErrorMsg = MessageFormat.format(Messages.getString("Option.InvalidError"), args[i > 0 ? i - 1 : i]);
				}
			}
		}
		
		// Set properties dependent on other properties
		res.DeployConfig.UseCustomJdbcDriver = res.DeployConfig.JdbcUrl != null;

		// UseCustomJdbcDriver, set just above, is true exactly when a JDBC URL was given, whether
		// or not parsing failed.
		return res;
	}
	
	private static void printHelp(CommandLineDescriptor opts)
	{
		// Option text is padded to 29 columns and descriptions wrap at 50, so a full help line is
		// 79 characters wide.
		final int OPT_COL_WIDTH = 29;
		final int DESC_COL_WIDTH = 50;
		
		System.out.println(Messages.getString("DlgAbout.lbl1.text"));
		System.out.println(Messages.getString("DlgAbout.lbl4.text") + " " +
				GeneralHelper.getValueFromManifest("Version"));
		System.out.println(GeneralHelper.getValueFromManifest("Copyright"));
		System.out.println();
		System.out.println(Messages.getString("Option.Usage"));
		System.out.println();
		System.out.println();
		System.out.println(Messages.getString("Option.Options"));
		System.out.println();
		
		Iterator it = opts.getOptions();
		while (it.hasNext())
		{
			CommandLineOptionDescriptor opt = (CommandLineOptionDescriptor)it.next();
			
			// Options with no description are skipped; for the rest, options needing a value show
			// their parameter description after the id.
			if (opt.getDescription()!=null)
			{
				if (!opt.isRequiresParameter())
					System.out.println(formatOptionLine(OPT_COL_WIDTH, DESC_COL_WIDTH, opt.getId(), opt.getDescription()));
				else
					System.out.println(formatOptionLine(OPT_COL_WIDTH, DESC_COL_WIDTH, opt.getId() + " " + opt.getParameterDescription(), opt.getDescription()));
			}
		}
		
		System.out.println();
		System.out.println(Messages.getString("Option.UsageNotes"));
	}
	
	/**
	 * Repeats src the given number of times; zero or a negative count gives an empty string.
	 */
	private static String cloneString(String src, int times)
	{
		String res = "";
		for (int i=0; i<times; i++)
		{
			res += src;
		}
		
		return res;
	}
	
	/**
	 * Builds one help entry: the dash-prefixed option padded to optColWidth, then desc split on
	 * single spaces and packed into lines of at most descColWidth characters, each continuation
	 * line indented by optColWidth spaces.
	 */
	private static String formatOptionLine(int optColWidth, int descColWidth, String opt, String desc)
	{
		String[] splitted = desc.split(" ");
		
		LinkedList words = new LinkedList();
		for (int i=0; i<splitted.length; i++) words.add(splitted[i]);
		
		String optPadding = cloneString(" ", optColWidth);
		// Padding is at least one space, so an option of 28 characters or more pushes its first
		// description line past the column; for "help", "-help" plus 24 spaces fills exactly 29.
		StringBuffer res = new StringBuffer("-" + opt + cloneString(" ", Math.max(1, optColWidth - opt.length() - 1)));
		
		// col counts the characters already placed on the current description line.
		int col = 0;
		
		while (words.size()>0)
		{
            String word = (String)words.remove(0);
			// A word fits when it ends at or before the column limit; with limit 50 and col 45, a
			// 5-letter word fits and a 6-letter one does not.
			if (word.length() + col <= descColWidth)
			{
				res.append(word);
				col += word.length();
				
				// Si no es la última palabra
	            if (words.size() > 0)
	            {
	            	// Si ya no entra un espacio, cambiar de línea
	            	if (col==descColWidth)
	            	{
	            		// A line filled exactly to the limit breaks here instead of getting a
	            		// trailing space.
	            		col = 0;
	            		res.append('\n');
	            		res.append(optPadding);
	            	}
	            	else
	            	{
	                    res.append(' ');
	                    col++;
	            	}
	            }
			}
			else
			{
                // Si ya no entra la palabra en la línea,
                // la pongo en la siguiente, y sigo.
                if (word.length() > descColWidth)
                {
                    // Si no entra en toda la línea tendré que partirla.
                    res.append(word.substring(0, descColWidth - col));
                    // With limit 50, a 60-character word at col 10 puts 40 characters on this line
                    // and pushes the other 20 back to start the next one.
                    word = word.substring(descColWidth - col);
                }

                // The word, or its remainder, goes back to the front of the list so the next pass
                // places it at col 0, where anything up to the limit fits, so the loop always
                // makes progress.
                words.add(0, word);
                col = 0;
                res.append('\n');
                res.append(optPadding);
			}
		}
		
		// This newline plus println's own ends each entry with a blank line.
		res.append('\n');
		
		return res.toString();
	}
}
