/*
 * Lets the user choose whether deployment creates a new version, and how the current workflow
 * runtime version is determined. The choices are auto-detect, forcing database creation, or a
 * typed version, and they are mutually exclusive. activate copies the wizard's shared
 * BPDeployConfig into the controls once, and doNextActions writes the controls back into the same
 * object. The read-only text areas beside each radio button act as clickable labels that select
 * it. The version field is enabled only while the specific-version option is selected. Controls
 * are placed with fixed pixel offsets through two SpringLayouts: one for the page and one for the
 * titled inner panel.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PageGeneralSettings extends WizardPage 
{
	private SpringLayout springLayoutMain;
	private SpringLayout springLayout;
	private static final long serialVersionUID = -3787793117419416431L;

	/**
	 * Guards activate so that returning to this page keeps the user's edits instead of reloading
	 * them from the config.
	 */
	private boolean loaded;

	/**
	 * Holds all three radio buttons, so selecting one deselects the others.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel lblCurrentVersion;
	private JPanel pnlMain;

	/**
	 * Shows the inverse of config.NoNewVersion.
	 */
	private JCheckBox ckbCreateNewVersion = new JCheckBox();
	private JRadioButton rdbSpecificVersion;
	private JRadioButton rdbForceCreate;
	private JRadioButton rdbAutoDetect;
	private JTextArea txtSpecVersion;
	private JTextArea txtForceCreate;
	private JTextArea txtAutoDetect;
	private JTextField txtCurrentVersion;

	public PageGeneralSettings()
	{
		// Fill the page.
		springLayout = new SpringLayout();
		this.setLayout(springLayout);
		this.setFocusCycleRoot(true);
		this.setSize(505, 382);

		pnlMain = new JPanel();
		springLayoutMain = new SpringLayout();
		pnlMain.setLayout(springLayoutMain);
		pnlMain.setFocusCycleRoot(true);
		pnlMain.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), Messages.getString("PageGeneralSettings.null.title"), //$NON-NLS-1$
														TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, 
														new Font("Arial", Font.PLAIN, 12), null)); //$NON-NLS-1$
		this.add(pnlMain);
		// Pins the panel 85 to 357 px from the page top, 40 px from the left and 45 px from the
		// right. On the 505 x 382 page that gives a 420 x 272 panel.
		springLayout.putConstraint(SpringLayout.SOUTH, pnlMain, 357, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, pnlMain, 85, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, pnlMain, -45, SpringLayout.EAST, this);
		springLayout.putConstraint(SpringLayout.WEST, pnlMain, 40, SpringLayout.WEST, this);
		
		rdbAutoDetect = new JRadioButton();
		buttonGroup.add(rdbAutoDetect);
		rdbAutoDetect.setText(""); //$NON-NLS-1$
		rdbAutoDetect.setActionMap(null);
		rdbAutoDetect.setAutoscrolls(false);
		rdbAutoDetect.setMultiClickThreshhold(0);
		rdbAutoDetect.setName(""); //$NON-NLS-1$
		rdbAutoDetect.setVerticalTextPosition(SwingConstants.TOP);
		rdbAutoDetect.setToolTipText(""); //$NON-NLS-1$
		rdbAutoDetect.setVerticalAlignment(SwingConstants.TOP);
		rdbAutoDetect.setText(""); //$NON-NLS-1$
		pnlMain.add(rdbAutoDetect);
		// The radio buttons share the horizontal span 25 to 46 px. They are stacked 60 px apart,
		// with tops at 36, 96 and 156.
		springLayoutMain.putConstraint(SpringLayout.EAST, rdbAutoDetect, 46, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.WEST, rdbAutoDetect, 25, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, rdbAutoDetect, 60, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, rdbAutoDetect, 36, SpringLayout.NORTH, pnlMain);

		rdbForceCreate = new JRadioButton();
		buttonGroup.add(rdbForceCreate);
		rdbForceCreate.setAutoscrolls(true);
		rdbForceCreate.setText(""); //$NON-NLS-1$
		pnlMain.add(rdbForceCreate);
		springLayoutMain.putConstraint(SpringLayout.EAST, rdbForceCreate, 46, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.WEST, rdbForceCreate, 25, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, rdbForceCreate, 120, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, rdbForceCreate, 96, SpringLayout.NORTH, pnlMain);

		rdbSpecificVersion = new JRadioButton();
		// A ChangeListener also fires when the group deselects this button, so the version field
		// is disabled as soon as another option is picked.
		rdbSpecificVersion.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent sce)
			{
				updateControlsStates();
			}
		});
		
		buttonGroup.add(rdbSpecificVersion);
		rdbSpecificVersion.setText(""); //$NON-NLS-1$
		pnlMain.add(rdbSpecificVersion);
		springLayoutMain.putConstraint(SpringLayout.EAST, rdbSpecificVersion, 46, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.WEST, rdbSpecificVersion, 25, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, rdbSpecificVersion, 180, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, rdbSpecificVersion, 156, SpringLayout.NORTH, pnlMain);

		lblCurrentVersion = new JLabel();
		lblCurrentVersion.setFocusable(false);
		lblCurrentVersion.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
		lblCurrentVersion.setText(Messages.getString("PageGeneralSettings.lblCurrentVersion.text")); //$NON-NLS-1$
		pnlMain.add(lblCurrentVersion);
		springLayoutMain.putConstraint(SpringLayout.EAST, lblCurrentVersion, 168, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.WEST, lblCurrentVersion, 55, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, lblCurrentVersion, 227, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, lblCurrentVersion, 211, SpringLayout.NORTH, pnlMain);

		txtCurrentVersion = new JTextField();
		pnlMain.add(txtCurrentVersion);
		// Only the vertical span 210 to 230 is set here. The horizontal constraints come later
		// because the left edge is anchored to txtSpecVersion, which does not exist yet.
		springLayoutMain.putConstraint(SpringLayout.SOUTH, txtCurrentVersion, 230, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, txtCurrentVersion, 210, SpringLayout.NORTH, pnlMain);

		txtAutoDetect = new JTextArea();
		// Clicking the description selects its radio button, the same way clicking a label would.
		txtAutoDetect.addMouseListener(new MouseAdapter()
		{
			@Override public void mouseClicked(MouseEvent mouseevent)
			{
				rdbAutoDetect.setSelected(true);
			}
		});
		txtAutoDetect.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
		// Non-editable, transparent and word-wrapped, so the area reads as multi-line label text.
		txtAutoDetect.setEditable(false);
		txtAutoDetect.setLineWrap(true);
		txtAutoDetect.setOpaque(false);
		txtAutoDetect.setAutoscrolls(true);
		txtAutoDetect.setText(Messages.getString("PageGeneralSettings.txtAutoDetect.text")); //$NON-NLS-1$
		txtAutoDetect.setWrapStyleWord(true);
		pnlMain.add(txtAutoDetect);
		// Starts at the radio button's right edge (46 px) and extends 339 px beyond it.
		springLayoutMain.putConstraint(SpringLayout.EAST, txtAutoDetect, 339, SpringLayout.EAST, rdbAutoDetect);
		springLayoutMain.putConstraint(SpringLayout.WEST, txtAutoDetect, 0, SpringLayout.EAST, rdbAutoDetect);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, txtAutoDetect, 64, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, txtAutoDetect, 22, SpringLayout.NORTH, pnlMain);

		txtForceCreate = new JTextArea();
		txtForceCreate.addMouseListener(new MouseAdapter()
		{
			@Override public void mouseClicked(MouseEvent mouseevent)
			{
				rdbForceCreate.setSelected(true);
			}
		});
		txtForceCreate.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
		txtForceCreate.setWrapStyleWord(true);
		txtForceCreate.setLineWrap(true);
		txtForceCreate.setEditable(false);
		txtForceCreate.setText(Messages.getString("PageGeneralSettings.txtForceCreate.text")); //$NON-NLS-1$
		txtForceCreate.setOpaque(false);
		pnlMain.add(txtForceCreate);
		springLayoutMain.putConstraint(SpringLayout.EAST, txtForceCreate, -22, SpringLayout.EAST, pnlMain);
		// Starts 22 px right of the radio button's left edge, at 47 px, and ends 22 px inside the
		// panel's right edge.
		springLayoutMain.putConstraint(SpringLayout.WEST, txtForceCreate, 22, SpringLayout.WEST, rdbForceCreate);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, txtForceCreate, 138, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, txtForceCreate, 96, SpringLayout.NORTH, pnlMain);

		txtSpecVersion = new JTextArea();
		txtSpecVersion.addMouseListener(new MouseAdapter()
		{
			@Override public void mouseClicked(MouseEvent mouseevent)
			{
				rdbSpecificVersion.setSelected(true);
			}
		});
		txtSpecVersion.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
		txtSpecVersion.setText(Messages.getString("PageGeneralSettings.txtSpecVersion.text")); //$NON-NLS-1$
		txtSpecVersion.setEditable(false);
		txtSpecVersion.setOpaque(false);
		txtSpecVersion.setWrapStyleWord(true);
		txtSpecVersion.setLineWrap(true);
		pnlMain.add(txtSpecVersion);
		// The left edge is 128 px right of txtSpecVersion's left edge, at 47 + 128 = 175 px. The
		// right edge is 120 px inside the panel.
		springLayoutMain.putConstraint(SpringLayout.EAST, txtCurrentVersion, -120, SpringLayout.EAST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.WEST, txtCurrentVersion, 128, SpringLayout.WEST, txtSpecVersion);
		springLayoutMain.putConstraint(SpringLayout.EAST, txtSpecVersion, 386, SpringLayout.WEST, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.WEST, txtSpecVersion, 22, SpringLayout.WEST, rdbSpecificVersion);
		springLayoutMain.putConstraint(SpringLayout.SOUTH, txtSpecVersion, 198, SpringLayout.NORTH, pnlMain);
		springLayoutMain.putConstraint(SpringLayout.NORTH, txtSpecVersion, 156, SpringLayout.NORTH, pnlMain);

		// This default is overwritten from the config on the first activate.
		ckbCreateNewVersion.setSelected(true);
		ckbCreateNewVersion.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
		ckbCreateNewVersion.setText(Messages.getString("PageGeneralSettings.ckbCreateNewVersion.text")); //$NON-NLS-1$
		add(ckbCreateNewVersion);
		// Placed directly on the page, not in the panel. Its bottom edge at 60 px sits above the
		// panel's top edge at 85 px.
		springLayout.putConstraint(SpringLayout.SOUTH, ckbCreateNewVersion, 60, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.WEST, ckbCreateNewVersion, 70, SpringLayout.WEST, this);
	}

	@Override
	public String getPageTitle()
	{
		return Messages.getString("PageGeneralSettings.GeneralSettingsTitle"); //$NON-NLS-1$
	}

	@Override
	public String getPageDescription()
	{
		return Messages.getString("PageGeneralSettings.GeneralSettingsDesc"); //$NON-NLS-1$	
	}

	@Override
	public void activate()
	{
		// Load UI if necessary.
		if (!loaded)
		{
			BPDeployConfig config = getWizard().getDeployConfig();
			ckbCreateNewVersion.setSelected(!config.NoNewVersion);
			
			// ForceCreateDB takes precedence. With ForceCreateDB true and a version of "2.1",
			// force-create is selected and the version is not shown. Any non-null version
			// otherwise selects specific-version.
			if (config.ForceCreateDB)
				rdbForceCreate.setSelected(true);
			else if (config.CurrentWFRuntimeVersion != null)
			{
				rdbSpecificVersion.setSelected(true);
				txtCurrentVersion.setText(config.CurrentWFRuntimeVersion);
			}
			else
				rdbAutoDetect.setSelected(true);

			// Needed because the listener does not fire when the specific-version button stays
			// unselected. Without this call the field would keep its default enabled state.
			updateControlsStates();
			
			loaded = true;
		}
	}

	@Override
	public boolean doNextActions()
	{
		// No problem, update settings.
		BPDeployConfig config = getWizard().getDeployConfig();
		
		// Converts the checkbox back into the inverted NoNewVersion flag.
		config.NoNewVersion = !ckbCreateNewVersion.isSelected();
		config.ForceCreateDB = rdbForceCreate.isSelected();
		config.CurrentWFRuntimeVersion = null;
		// Only the specific-version choice stores a version. The text is trimmed, so "  3.0 "
		// becomes "3.0", and an empty field stores an empty string rather than null.
		if (rdbSpecificVersion.isSelected())
			config.CurrentWFRuntimeVersion = txtCurrentVersion.getText().trim();
		else
			config.CurrentWFRuntimeVersion = null;

		// Always accepts the input. No value is validated before moving on.
		return true;
	}

	// --------------------------------------------------------------------------------------
	// I N T E R N A L
	// --------------------------------------------------------------------------------------

	private void updateControlsStates()
	{
		// Called from both the change listener and activate, so the field's enabled state always
		// follows the specific-version selection.
		txtCurrentVersion.setEnabled(rdbSpecificVersion.isSelected());
	}
}
