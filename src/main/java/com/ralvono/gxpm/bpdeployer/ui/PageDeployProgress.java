/*
 * Runs the deployment on a background thread and shows its output as coloured, styled text in a
 * read-only text pane. doNextActions starts a fresh DeployThread. That thread registers two
 * listeners on the wizard's deployer. One asks the user to confirm table creation or
 * reorganization. The other queues each output event onto the event dispatch thread, where it is
 * appended according to its type. When deploy returns, the thread removes both listeners, clears
 * the deploying flag and queues a wizard state refresh. Title, description, action type and button
 * states all derive from that flag and from the current thread's success result.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.PlatformSpecificDeployer;
import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;
import com.ralvono.gxpm.bpdeployer.bl.events.IReorganizationListener;
import com.ralvono.gxpm.bpdeployer.bl.events.OutputEvent;
import com.ralvono.gxpm.bpdeployer.bl.events.ReorganizationCancellableEvent;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class PageDeployProgress extends WizardPage
{
	private static final long serialVersionUID = -1986045579881089052L;

	/**
	 * Replaced by a new instance on each deploy. The constructor creates an unstarted one so
	 * isDeploySuccess() can be queried, and returns false, before any deploy has run.
	 */
	private DeployThread deployThread;
	/**
	 * Set to true in doNextActions and cleared by the deploy thread once deploy returns. It gates
	 * the Next and Back buttons.
	 */
	private boolean deploying;

	private JTextPane txtOutput;

	public PageDeployProgress()
	{	
		// Fill the page.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setSize(505, 382);

		// Output.
		JScrollPane scrOutput = new JScrollPane();
		this.add(scrOutput);

		txtOutput = new JTextPane();
		// The caret is hidden and painted white so the editable pane shows no visible cursor.
		txtOutput.setCaret(new DefaultCaret());
		txtOutput.getCaret().setVisible(false);
		txtOutput.setCaretColor(Color.WHITE);
		txtOutput.setFont(new Font("", Font.PLAIN, 11));
		// Typed characters, and the keys that edit on key press, are swallowed here, which keeps
		// the output read-only even though setEditable(true) is called below.
		txtOutput.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyTyped(KeyEvent keyEvent)
			{
				// Consume typed chars (output is just for display).
				keyEvent.consume();
			}

			@Override
			public void keyPressed(KeyEvent keyEvent)
			{
				// Deleting, new lines, cutting and pasting act on key press.
				int key = keyEvent.getKeyCode();
				// Consumes Backspace, Delete, Enter, Ctrl+X, Ctrl+V, Ctrl+H and Shift+Insert, the
				// key presses that would still change the text.
				if (key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE || key == KeyEvent.VK_ENTER
						|| (keyEvent.isControlDown() && (key == KeyEvent.VK_X || key == KeyEvent.VK_V || key == KeyEvent.VK_H))
						|| (keyEvent.isShiftDown() && key == KeyEvent.VK_INSERT))
					keyEvent.consume();
			}
		});

		// Sigh, due to this JTextPane having a crappy default cursor I have to enable it but make it invisible...
		txtOutput.setEditable(true);
		txtOutput.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		scrOutput.setViewportView(txtOutput);

		// Initialize the deploy thread object.
		deployThread = new DeployThread(this);
	}

	@Override
	public String getPageTitle()
	{
		// Switches to the success texts only once the most recent thread has reported success.
		if (!deployThread.isDeploySuccess())
			return Messages.getString("PageDeployProgress.TitleDeploy"); //$NON-NLS-1$
		else
			return Messages.getString("PageDeployProgress.TitleDeploySucess"); //$NON-NLS-1$
	}

	@Override
	public String getPageDescription()
	{
		if (!deployThread.isDeploySuccess())
			return Messages.getString("PageDeployProgress.DescDeploy"); //$NON-NLS-1$
		else
			return Messages.getString("PageDeployProgress.DescDeploySucess"); //$NON-NLS-1$
	}
	
	@Override
	public boolean doNextActions()
	{
		// A click while deploying, or after success, starts nothing but still returns true. After
		// success, getNextActionType reports Finish instead.
		if (!deploying && !deployThread.isDeploySuccess())
		{
			deploying = true;
			// Refreshing the wizard before the thread starts disables Next and Back, because both
			// now read deploying as true.
			getWizard().updateState();
			
			// A new thread is needed each time because a Thread object cannot be started twice.
			// This also resets the success result for a retry after failure.
			deployThread = new DeployThread(this);
			deployThread.start();		
		}

		return true;
	}

	@Override
	public boolean doCancelActions()
	{
		// Stays true when no thread is alive. It becomes false only if interrupting the thread or
		// cleaning the deployer throws.
		boolean cancelled = true;
		
		if (deployThread.isAlive())
		{
			// Stop deploy thread.
			try
			{
				deployThread.interrupt();
				getWizard().getDeployer().clean();
			}
			catch (Exception ex)
			{
				cancelled = false;
				ex.printStackTrace();
			}
		}
			
		return cancelled;
	}
	
	@Override
	public int getNextActionType()
	{
		// Deploy while deployment has not succeeded, Finish after success.
		if (!deployThread.isDeploySuccess())
			return Deploy;

		return Finish;
	}

	@Override
	public boolean isNextActionEnabled()
	{
		return !deploying;
	}

	@Override
	public boolean isBackActionEnabled()
	{
		return !deployThread.isDeploySuccess() && !deploying;
	}

	@Override
	public boolean isCancelActionEnabled()
	{
		// Cancel stays enabled during deployment, so doCancelActions can interrupt the running
		// thread.
		return !deployThread.isDeploySuccess();
	}
	
	// --------------------------------------------------------------------------------------
	// I N T E R N A L
	// --------------------------------------------------------------------------------------
	
	private class DeployThread extends Thread
	{
		PageDeployProgress page;
		boolean deploySuccess;

		public DeployThread(PageDeployProgress page)
		{
			this.page = page;
		}

		@Override
		public void run()
		{
			// Deploy at last.			
			deploySuccess = false;
			
			// Ok, let's set up listeners.
			IReorganizationListener reorganizationListener = new IReorganizationListener()
			{
				@Override
				public void beforeReorganization(ReorganizationCancellableEvent actionRequest)
				{
					// Confirm before creating/reorganizing tables.
					String title = Messages.getString("PageDeployProgress.TitleWorkflowTablesCreation"); //$NON-NLS-1$
					String message = Messages.getString("PageDeployProgress.DescWorkflowTablesCreation"); //$NON-NLS-1$
					
					// When the request is not for creating tables, it is for reorganizing existing
					// ones, so the reorganization title and message replace the defaults.
					if (!actionRequest.isCreateTables())
					{
						title = Messages.getString("PageDeployProgress.TitleWorkflowTablesReorg"); //$NON-NLS-1$
						message = Messages.getString("PageDeployProgress.DescWorkflowTablesReorg"); //$NON-NLS-1$
					}

					// Any answer other than OK, including closing the dialog, marks the request
					// cancelled.
					if (JOptionPane.showConfirmDialog(DeployThread.this.page, message, title, 
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION)
					{
						// User did not allow table creation or reorganization, cancel.
						actionRequest.setCancel(true);

						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								DeployThread.this.page.addErrorLine(Messages.getString("PageDeployProgress.OperationCanceledByUser")); //$NON-NLS-1$
							}
						});
					}
				}
			};
			
			IOutputListener outputListener = new IOutputListener()
			{
				@Override
				public void lineProduced(final OutputEvent e)
				{
					// Just add it to UI.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// Output types: 1 section start, 2 section end, 3 line, 4 warning, 5 error.
							switch (e.getType())
							{
								// Type 5 is shown as an error, 3 as a plain line, 4 as a warning,
								// 2 as a section end and 1 as a section start. Any other type is
								// ignored.
								case 5:
									DeployThread.this.page.addErrorLine(e.getText());
									break;
								
								case 3:
									DeployThread.this.page.addLine(e.getText());
									break;
									
								case 4:
									DeployThread.this.page.addWarningLine(e.getText());
									break;
									
								case 2:
									DeployThread.this.page.endSection(e.getText(), e.isSuccess());
									break;
									
								case 1:
									DeployThread.this.page.startSection(e.getText());
									break;
							}
						}
					});
				}

				@Override
				public boolean getSuccess()
				{
					// Always return success.
					return true;
				}
			};

			// Actually start deployment.
			PlatformSpecificDeployer deployer = this.page.getWizard().getDeployer();
			deployer.addReorganizationListener(reorganizationListener);
			deployer.addOutputListener(outputListener);
							
			// Output will have a clean start.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					DeployThread.this.page.clearOutput();
				}
			});

			// Actually deploy.
			deploySuccess = deployer.deploy(new BPDeployConfig(this.page.getWizard().getDeployConfig()));
			
			// Detach listener.
			deployer.removeOutputListener(outputListener);
			// Removing both listeners keeps them from lingering on the deployer. Otherwise the
			// next deploy's fresh listeners would add to them and every line would be shown twice.
			deployer.removeReorganizationListener(reorganizationListener);

			// Deployment ended, update status.
			this.page.deploying = false;
			
			// Done.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override public void run() {
					// The refresh runs after deploying is cleared and deploySuccess is set, so the
					// title, the buttons and the Deploy or Finish choice reflect the result.
					DeployThread.this.page.getWizard().updateState();
				}
			});
		}
		
		public boolean isDeploySuccess()
		{
			return deploySuccess;
		}
	}
	
	public void setOutputForeground(Color color)
	{
		// Set the current output color (fg).
		this.txtOutput.setForeground(color);
	}

	public void clearOutput()
	{
		// Clean the output.
		txtOutput.setText("");
	}
	
	private void addErrorLine(String errorText)
	{
		// Produces "<Error label>:<text>" plus a newline, in dark red (139, 0, 0).
		appendOutputText(Messages.getString("PageDeployProgress.Error") + ":" + errorText + "\n", //$NON-NLS-1$ //$NON-NLS-2$
				new Color(139, 0, 0, 255));
	}

	private void addWarningLine(String warningText)
	{
		appendOutputText(Messages.getString("PageDeployProgress.Warning") + ":" + warningText + "\n", Color.BLUE); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void addLine(String text)
	{
		appendOutputText(text + "\n", Color.BLACK); //$NON-NLS-1$
	}
	
	private final String SECTION_DELIMITER = "=========="; //$NON-NLS-1$
	
	private void startSection(String sectionName)
	{
		// The {0} placeholder appears twice. For a section named Tables this gives "==========
		// Tables <Started label> ==========" plus a newline, in dark blue.
		appendOutputText(MessageFormat.format("{0} {1} {2} {0}\n", SECTION_DELIMITER, sectionName,
				Messages.getString("PageDeployProgress.Started")), //$NON-NLS-1$
				new Color(0, 0, 139, 255));
	}

	private void endSection(String sectionName, boolean success)
	{
		// Produces "<name> <Success or Failed label>" plus a newline, in green (0, 128, 0) on
		// success and red otherwise.
		appendOutputText(MessageFormat.format("{0} {1}\n", sectionName,
				success ?
						Messages.getString("PageDeployProgress.Success") : Messages.getString("PageDeployProgress.Failed")), //$NON-NLS-1$ //$NON-NLS-2$
				success ? new Color(0, 128, 0) : Color.RED);
	}
	
	/**
	 * Each call builds its own attribute set, so every appended run keeps its own colour
	 * regardless of earlier text.
	 */
	public void appendOutputText(String s, Color color)
	{
		SimpleAttributeSet set = new SimpleAttributeSet();
		StyleConstants.setForeground(set, color);
		try
		{
			// Inserting at the current document length always appends at the end. A
			// BadLocationException is only printed.
			txtOutput.getStyledDocument().insertString(txtOutput.getStyledDocument().getLength(), s, set);
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
	}
}
