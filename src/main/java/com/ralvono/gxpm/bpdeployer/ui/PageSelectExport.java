/*
 * A wizard page that lets the user pick a deploy file, either by typing a path or through a file
 * chooser limited to .bpd files. On its first activation it fills the path from the wizard's
 * BPDeployConfig. On Next it checks that the path exists and builds a deployer for it through
 * DeployerFactory. It then hands that deployer to the wizard, which later pages such as
 * PageNetSpecific read. The accepted absolute path is kept in deployFile, so pressing Next again
 * with the same file does not rebuild the deployer. On any error it shows a dialog and returns
 * false, which keeps the user on this page.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import com.ralvono.gxpm.bpdeployer.bl.DeployerFactory;
import com.ralvono.gxpm.bpdeployer.bl.InvalidDeployFileException;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

public class PageSelectExport extends WizardPage {
	private SpringLayout				springLayoutPanel;
	private SpringLayout				springLayout;
	private static final long		serialVersionUID	= 6116888032586661256L;
	/**
	 * Holds the absolute path of the last file that produced a deployer, or null until one
	 * succeeds; activate uses null to mean the path has not yet been loaded from the config.
	 */
	private String						deployFile			= null;
	private JTextField txtDeployPath;

	/**
	 * Create the panel.
	 */
	public PageSelectExport() {
		springLayout = new SpringLayout();
		setLayout(springLayout);
		
		setSize(505, 382);
		
		JPanel panel = new JPanel();
		springLayoutPanel = new SpringLayout();
		panel.setLayout(springLayoutPanel);
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), Messages.getString("PageSelectExport.null.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("", Font.PLAIN, 12), null)); //$NON-NLS-1$
		add(panel);
		
		springLayout.putConstraint(SpringLayout.EAST, panel, -40, SpringLayout.EAST, this);
		springLayout.putConstraint(SpringLayout.WEST, panel, 39, SpringLayout.WEST, this);
		// The panel runs from 121 to 180 pixels below the page top, a band 59 pixels tall, with
		// about 40-pixel margins on each side.
		springLayout.putConstraint(SpringLayout.SOUTH, panel, 180, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, panel, 121, SpringLayout.NORTH, this);
		
		txtDeployPath = new JTextField();
		panel.add(txtDeployPath);
		
		springLayoutPanel.putConstraint(SpringLayout.SOUTH, txtDeployPath, 25, SpringLayout.NORTH, panel);
		springLayoutPanel.putConstraint(SpringLayout.NORTH, txtDeployPath, 5, SpringLayout.NORTH, panel);
		
		JButton button = new JButton();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				final class DeployFileFilter extends FileFilter
				{
					public boolean accept(File file) 
					{
						// Directories are accepted so the user can browse into them; files match
						// on a lowercase suffix, so "Flow.BPD" passes as well as "flow.bpd".
						return file.isDirectory() || file.getName().toLowerCase().endsWith(".bpd"); 
					}

					public String getDescription() 
					{
						return Messages.getString("PageSelectExport.BPDFilesDescription");
					}
				}
				
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new DeployFileFilter());
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// A non-blank typed path is passed to the chooser so that it opens at that file.
				if (!txtDeployPath.getText().trim().equals(""))
					fileChooser.setSelectedFile(new File(txtDeployPath.getText().trim()));

				// Only an approved choice replaces the text; cancelling the dialog leaves the
				// typed path unchanged.
				if (fileChooser.showOpenDialog(PageSelectExport.this) == JFileChooser.APPROVE_OPTION)
					txtDeployPath.setText(fileChooser.getSelectedFile().getAbsolutePath());
			}		
		});
		button.setText("...");
		panel.add(button);
		
		springLayoutPanel.putConstraint(SpringLayout.EAST, button, -7, SpringLayout.EAST, panel);
		// The button is fixed to a 28-pixel-wide slot at the right edge, and the text field below
		// ends 5 pixels before it, so the field takes up the rest of the width.
		springLayoutPanel.putConstraint(SpringLayout.WEST, button, -35, SpringLayout.EAST, panel);
		springLayoutPanel.putConstraint(SpringLayout.SOUTH, button, 24, SpringLayout.NORTH, panel);
		springLayoutPanel.putConstraint(SpringLayout.NORTH, button, 4, SpringLayout.NORTH, panel);
		
		springLayoutPanel.putConstraint(SpringLayout.EAST, txtDeployPath, -5, SpringLayout.WEST, button);
		springLayoutPanel.putConstraint(SpringLayout.WEST, txtDeployPath, 1, SpringLayout.WEST, panel);
	}

	@Override
	public String getPageTitle() {
		return Messages.getString("PageSelectExport.DeployFile"); //$NON-NLS-1$
	}
	
	@Override
	public String getPageDescription() {
		return Messages.getString("PageSelectExport.ChooseDeployFile"); //$NON-NLS-1$
	}
	
	@Override
	public void activate() {
		// Once a file has been accepted, returning to this page keeps whatever the user typed
		// rather than reloading ExportPath.
		if (deployFile == null) {
			// This is the first time the page gets activated,
			// so first let's see if the wizard already gathered some info
			if (getWizard().getDeployConfig().ExportPath != null) {
				txtDeployPath.setText(getWizard().getDeployConfig().ExportPath);
			}
			else {
				txtDeployPath.setText("");
			}
		}
		txtDeployPath.requestFocusInWindow();
	}

	@Override
	public boolean doNextActions() {
		boolean res = true;
		
		File f = new File(txtDeployPath.getText().trim());
		if (f.exists()) {
			
			// The deployer is created again only when the absolute path differs from the one
			// accepted last.
			if (!f.getAbsolutePath().equals(deployFile)) { //has the deployer been changed?
				try {
					getWizard().setDeployer(DeployerFactory.getDeployer(f.getAbsolutePath()));					
					// ExportPath and deployFile are updated only after getDeployer returns. After
					// an InvalidDeployFileException both keep their old values, so the next Next
					// tries the file again.
					getWizard().getDeployConfig().ExportPath = txtDeployPath.getText().trim();
					deployFile = f.getAbsolutePath();
				} catch (InvalidDeployFileException e) {
					String msg = MessageFormat.format(
							Messages.getString("PageSelectExport.InvalidDeployFile"), //$NON-NLS-1$
							txtDeployPath.getText().trim());
							JOptionPane.showMessageDialog(getWizard(), msg,
							Messages.getString("PageSelectExport.Error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
						res = false;
				}
			}
		}

		else {
			String msg = "";
			// new File("") does not exist, so blank input lands here and gets its own message
			// instead of the "file does not exist" text.
			if (txtDeployPath.getText().trim().equals("")) {
				msg = Messages.getString("PageSelectExport.ValidDeployFileMustBeProvided"); //$NON-NLS-1$				
			} else {
				msg = MessageFormat.format(
						Messages.getString("PageSelectExport.FileDoesNotExist"), //$NON-NLS-1$
						txtDeployPath.getText().trim());
			}

			JOptionPane.showMessageDialog(getWizard(), msg, 
				Messages.getString("PageSelectExport.Error"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);

			res = false;
		}

		return res;
	}
	
	@Override
	public boolean doCancelActions() {
		return true;
	}
	
	@Override
	public int getNextActionType()
	{
		return NextPage;
	}
	
	@Override
	public boolean isNextActionEnabled() {
		return true;
	}

	@Override
	public boolean isBackActionEnabled() {
		// Back is disabled, so no earlier page can be returned to from here.
		return false;
	}

	@Override
	public boolean isCancelActionEnabled() {
		return true;
	}
}
