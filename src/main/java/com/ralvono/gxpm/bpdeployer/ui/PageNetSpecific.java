/*
 * A wizard page that collects the database connection settings and login choice for the C# target,
 * then writes them into the wizard's shared BPDeployConfig. The constructor builds three nested
 * SpringLayout panels: a titled outer panel, a connection-fields panel above, and a login panel
 * below holding two grouped radio buttons. On activation the page reads the DBMS type and version
 * from the wizard's deployer and picks a ConnectionHelper for that type. It then fills the fields
 * from the config or from the helper's defaults, but only when that type/version pair differs from
 * the last activation. doNextActions copies the trimmed values back, turning empty text into null.
 * updateControlsStates is run by both radio listeners and at the end of activate: it shows the
 * Informix instance row only for Informix and enables the credential fields only while a specific
 * user is chosen.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;
import com.ralvono.gxpm.bpdeployer.bl.PlatformSpecificDeployer;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelperFactory;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;

import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The deployer must already be set on the wizard before getPageDescription or activate runs,
 * because both read the DBMS type from it; PageSelectExport sets it when it accepts a file.
 */
public class PageNetSpecific extends WizardPage {

	/**
	 * There is one SpringLayout per container: springLayout for the page, sl_pnlConnection for the
	 * titled panel, springLayoutLogin for the login panel and springLayoutConnectionFields for the
	 * fields panel; a constraint only works when it is put on the layout of the component's own
	 * parent.
	 */
	private SpringLayout springLayoutConnectionFields;
	private SpringLayout springLayoutLogin;
	private SpringLayout sl_pnlConnection;
	private SpringLayout springLayout;
	/**
	 * The group keeps the two login radio buttons mutually exclusive, so selecting one clears the
	 * other.
	 */
	private ButtonGroup btnGroupLogin = new ButtonGroup();
	private static final long	serialVersionUID	= 2137124021523015875L;
	
	private JPasswordField	txtUserPwd;
	private JTextField		txtUserId;	
	private JLabel			lblUserPwd;
	private JLabel			lblUserId;
	private JRadioButton	rdbWinIntegratedSecurity;
	private JRadioButton	rdbSpecificUser;
	private JPanel			pnlLogin;
	private JPanel			pnlConnection;
	
	/**
	 * These hold the DBMS type and version seen at the last reinitialising activation. They start
	 * at 0 and null, so the first activation fills the fields unless the deployer reports exactly
	 * that pair.
	 */
	private int currentDbmsCode = 0;
	private String currentDbmsVersion = null;
	/**
	 * Chosen from the DBMS code in activate and null before then; it supplies the default TCP
	 * port, the default extra connection attributes and whether integrated security is offered.
	 */
	private ConnectionHelper connectionHelper;

	/**
	 * Create the panel.
	 */
	public PageNetSpecific() {		
		springLayout = new SpringLayout();
		setLayout(springLayout);
		setFocusCycleRoot(true);
		setSize(506, 420);
		
		pnlConnection = new JPanel();
		// The outer panel spans from 17 to 410 pixels below the page top, so it is 393 pixels
		// tall, with 34-pixel margins on the left and right.
		springLayout.putConstraint(SpringLayout.SOUTH, pnlConnection, 410, SpringLayout.NORTH, this);
		sl_pnlConnection = new SpringLayout();
		pnlConnection.setLayout(sl_pnlConnection);
		pnlConnection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), Messages.getString("PageNetSpecific.null.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("", Font.PLAIN, 12), null)); //$NON-NLS-1$
		add(pnlConnection);
		springLayout.putConstraint(SpringLayout.NORTH, pnlConnection, 17, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, pnlConnection, -34, SpringLayout.EAST, this);
		springLayout.putConstraint(SpringLayout.WEST, pnlConnection, 34, SpringLayout.WEST, this);
		
		pnlLogin = new JPanel();
		pnlLogin.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		springLayoutLogin = new SpringLayout();
		pnlLogin.setLayout(springLayoutLogin);
		pnlConnection.add(pnlLogin);
		// The login panel hangs from the bottom of the outer panel, from 135 to 8 pixels above it,
		// which makes it 127 pixels tall; it stops 140 pixels short of the right edge.
		sl_pnlConnection.putConstraint(SpringLayout.SOUTH, pnlLogin, -8, SpringLayout.SOUTH, pnlConnection);
		sl_pnlConnection.putConstraint(SpringLayout.NORTH, pnlLogin, -135, SpringLayout.SOUTH, pnlConnection);
		sl_pnlConnection.putConstraint(SpringLayout.EAST, pnlLogin, -140, SpringLayout.EAST, pnlConnection);
		sl_pnlConnection.putConstraint(SpringLayout.WEST, pnlLogin, 10, SpringLayout.WEST, pnlConnection);
		
		rdbSpecificUser = new JRadioButton();
		btnGroupLogin.add(rdbSpecificUser);
		rdbSpecificUser.setFont(new Font("Arial", Font.PLAIN, 12));
		// A ChangeListener on a button fires on any model change, such as rollover, press or
		// selection, not only on selection, so updateControlsStates runs often; it only sets
		// visibility and enabled flags, so repeat calls do no harm.
		rdbSpecificUser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				updateControlsStates();
			}			
		});
		rdbSpecificUser.setText(Messages.getString("PageNetSpecific.useSpecificUserRadioButton.text")); //$NON-NLS-1$
		pnlLogin.add(rdbSpecificUser);
		springLayoutLogin.putConstraint(SpringLayout.WEST, rdbSpecificUser, 10, SpringLayout.WEST, pnlLogin);
		// Vertical slots inside the login panel: this radio takes 0–24, the user id row 35–55, the
		// password row 67–87 and the integrated-security radio 95–119.
		springLayoutLogin.putConstraint(SpringLayout.SOUTH, rdbSpecificUser, 24, SpringLayout.NORTH, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.NORTH, rdbSpecificUser, 0, SpringLayout.NORTH, pnlLogin);
		
		rdbWinIntegratedSecurity = new JRadioButton();
		btnGroupLogin.add(rdbWinIntegratedSecurity);		
		rdbWinIntegratedSecurity.setFont(new Font("Arial", Font.PLAIN, 12));
		rdbWinIntegratedSecurity.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				updateControlsStates();
			}			
		});
		rdbWinIntegratedSecurity.setText(Messages.getString("PageNetSpecific.useWindowsRadioButton.text")); //$NON-NLS-1$
		pnlLogin.add(rdbWinIntegratedSecurity);
		springLayoutLogin.putConstraint(SpringLayout.EAST, rdbWinIntegratedSecurity, -10, SpringLayout.EAST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.WEST, rdbWinIntegratedSecurity, 10, SpringLayout.WEST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.SOUTH, rdbWinIntegratedSecurity, 119, SpringLayout.NORTH, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.NORTH, rdbWinIntegratedSecurity, 95, SpringLayout.NORTH, pnlLogin);
		
		lblUserId = new JLabel();
		lblUserId.setFont(new Font("Arial", Font.PLAIN, 12));
		pnlLogin.add(lblUserId);
		springLayoutLogin.putConstraint(SpringLayout.EAST, lblUserId, -179, SpringLayout.EAST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.WEST, lblUserId, 30, SpringLayout.WEST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.SOUTH, lblUserId, 51, SpringLayout.NORTH, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.NORTH, lblUserId, 35, SpringLayout.NORTH, pnlLogin);
		lblUserId.setText(Messages.getString("PageNetSpecific.lblUserId.text")); //$NON-NLS-1$
		
		lblUserPwd = new JLabel();
		lblUserPwd.setFont(new Font("Arial", Font.PLAIN, 12));
		lblUserPwd.setText(Messages.getString("PageNetSpecific.lblUserPwd.text")); //$NON-NLS-1$
		pnlLogin.add(lblUserPwd);
		springLayoutLogin.putConstraint(SpringLayout.EAST, lblUserPwd, -147, SpringLayout.EAST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.WEST, lblUserPwd, 30, SpringLayout.WEST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.SOUTH, lblUserPwd, 83, SpringLayout.NORTH, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.NORTH, lblUserPwd, 67, SpringLayout.NORTH, pnlLogin);
		
		txtUserId = new JTextField();
		pnlLogin.add(txtUserId);
		springLayoutLogin.putConstraint(SpringLayout.EAST, txtUserId, -58, SpringLayout.EAST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.WEST, txtUserId, 130, SpringLayout.WEST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.SOUTH, txtUserId, 55, SpringLayout.NORTH, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.NORTH, txtUserId, 35, SpringLayout.NORTH, pnlLogin);
		
		txtUserPwd = new JPasswordField();
		pnlLogin.add(txtUserPwd);
		springLayoutLogin.putConstraint(SpringLayout.EAST, txtUserPwd, -58, SpringLayout.EAST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.WEST, txtUserPwd, 130, SpringLayout.WEST, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.SOUTH, txtUserPwd, 87, SpringLayout.NORTH, pnlLogin);
		springLayoutLogin.putConstraint(SpringLayout.NORTH, txtUserPwd, 67, SpringLayout.NORTH, pnlLogin);

		// The fields panel fills the outer panel from 10 pixels below its top down to the top edge
		// of the login panel, so it shrinks or grows with the space the login panel leaves.
		pnlConnectionFields = new JPanel();
		sl_pnlConnection.putConstraint(SpringLayout.NORTH, pnlConnectionFields, 10, SpringLayout.NORTH, pnlConnection);
		sl_pnlConnection.putConstraint(SpringLayout.WEST, pnlConnectionFields, 10, SpringLayout.WEST, pnlConnection);
		sl_pnlConnection.putConstraint(SpringLayout.SOUTH, pnlConnectionFields, 0, SpringLayout.NORTH, pnlLogin);
		sl_pnlConnection.putConstraint(SpringLayout.EAST, pnlConnectionFields, -10, SpringLayout.EAST, pnlConnection);
		pnlConnection.add(pnlConnectionFields);
		springLayoutConnectionFields = new SpringLayout();
		pnlConnectionFields.setLayout(springLayoutConnectionFields);
		
		lblServerHost = new JLabel();
		lblServerHost.setText("Server host:");
		lblServerHost.setFont(new Font("Arial", Font.PLAIN, 12));
		// SpringLayout sets each child's bounds from its constraints when the panel is laid out,
		// so the setBounds calls in this panel only hold until the first layout.
		lblServerHost.setBounds(10, 11, 82, 16);
		pnlConnectionFields.add(lblServerHost);
		
		txtDBSchema = new JTextField();
		springLayoutConnectionFields.putConstraint(SpringLayout.EAST, txtDBSchema, -31, SpringLayout.EAST, pnlConnectionFields);
		txtDBSchema.setBounds(158, 11, 204, 20);
		pnlConnectionFields.add(txtDBSchema);
		
		lblServerPort = new JLabel();
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, lblServerHost, 0, SpringLayout.WEST, lblServerPort);
		springLayoutConnectionFields.putConstraint(SpringLayout.SOUTH, lblServerHost, -16, SpringLayout.NORTH, lblServerPort);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, lblServerPort, 10, SpringLayout.WEST, pnlConnectionFields);
		lblServerPort.setText("Server port:");
		lblServerPort.setFont(new Font("Arial", Font.PLAIN, 12));
		lblServerPort.setBounds(10, 45, 75, 16);
		pnlConnectionFields.add(lblServerPort);
		
		txtIfxServerInstance = new JTextField();
		springLayoutConnectionFields.putConstraint(SpringLayout.EAST, txtIfxServerInstance, -31, SpringLayout.EAST, pnlConnectionFields);
		txtIfxServerInstance.setBounds(158, 45, 204, 20);
		pnlConnectionFields.add(txtIfxServerInstance);
		
		lblDBSchema = new JLabel();
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, txtDBSchema, 0, SpringLayout.NORTH, lblDBSchema);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, txtDBSchema, 52, SpringLayout.EAST, lblDBSchema);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, lblDBSchema, 13, SpringLayout.WEST, pnlConnectionFields);
		// The label column is anchored from the bottom: the schema label ends 88 pixels above the
		// panel's bottom, and the database name, server port and server host labels each sit 18,
		// 18 and 16 pixels above the next one down. Moving this label therefore moves all of them.
		springLayoutConnectionFields.putConstraint(SpringLayout.SOUTH, lblDBSchema, -88, SpringLayout.SOUTH, pnlConnectionFields);
		lblDBSchema.setText(Messages.getString("PageNetSpecific.lblDatabaseSchema.text")); //$NON-NLS-1$
		lblDBSchema.setFont(new Font("Arial", Font.PLAIN, 12));
		lblDBSchema.setBounds(10, 82, 102, 22);
		pnlConnectionFields.add(lblDBSchema);
		
		txtServerPort = new JTextField();
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, txtServerPort, 0, SpringLayout.NORTH, lblServerPort);
		// Each text field's left edge is set as a gap after its own label's right edge (98 here,
		// 68 for the name, 52 for the schema). Since label widths follow their text, the fields
		// line up only as long as those gaps match the label widths.
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, txtServerPort, 98, SpringLayout.EAST, lblServerPort);
		springLayoutConnectionFields.putConstraint(SpringLayout.EAST, txtServerPort, -31, SpringLayout.EAST, pnlConnectionFields);
		txtServerPort.setBounds(158, 82, 204, 20);
		pnlConnectionFields.add(txtServerPort);
		
		lblDBName = new JLabel();
		springLayoutConnectionFields.putConstraint(SpringLayout.SOUTH, lblDBName, -18, SpringLayout.NORTH, lblDBSchema);
		springLayoutConnectionFields.putConstraint(SpringLayout.SOUTH, lblServerPort, -18, SpringLayout.NORTH, lblDBName);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, lblDBName, 10, SpringLayout.WEST, pnlConnectionFields);
		lblDBName.setText("Database name:");
		lblDBName.setFont(new Font("Arial", Font.PLAIN, 12));
		lblDBName.setBounds(10, 123, 92, 15);
		pnlConnectionFields.add(lblDBName);
		
		txtDBName = new JTextField();
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, txtDBName, 0, SpringLayout.NORTH, lblDBName);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, txtDBName, 68, SpringLayout.EAST, lblDBName);
		springLayoutConnectionFields.putConstraint(SpringLayout.EAST, txtDBName, -31, SpringLayout.EAST, pnlConnectionFields);
		txtDBName.setBounds(158, 121, 204, 20);
		pnlConnectionFields.add(txtDBName);
		
		lblAdditionalConnAttrs = new JLabel();
		// The extra-attributes label is placed 13 pixels below the schema field, and the Informix
		// row 18 pixels below that, so these two rows hang under the anchored column instead of
		// from the panel edge.
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, lblAdditionalConnAttrs, 13, SpringLayout.SOUTH, txtDBSchema);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, lblAdditionalConnAttrs, 10, SpringLayout.WEST, pnlConnectionFields);
		lblAdditionalConnAttrs.setText("Additional connection string attributes:");
		lblAdditionalConnAttrs.setFont(new Font("Arial", Font.PLAIN, 12));
		lblAdditionalConnAttrs.setBounds(10, 160, 220, 15);
		pnlConnectionFields.add(lblAdditionalConnAttrs);
		
		txtServerHost = new JTextField();
		// The host field takes its left edge from the schema field and its bottom from 13 pixels
		// above the port field, so it does not depend on the host label's own position.
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, txtServerHost, 0, SpringLayout.WEST, txtDBSchema);
		springLayoutConnectionFields.putConstraint(SpringLayout.SOUTH, txtServerHost, -13, SpringLayout.NORTH, txtServerPort);
		springLayoutConnectionFields.putConstraint(SpringLayout.EAST, txtServerHost, -31, SpringLayout.EAST, pnlConnectionFields);
		txtServerHost.setBounds(236, 160, 180, 20);
		pnlConnectionFields.add(txtServerHost);
		
		lblIfxServerInstance = new JLabel();
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, txtIfxServerInstance, 0, SpringLayout.NORTH, lblIfxServerInstance);
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, lblIfxServerInstance, 18, SpringLayout.SOUTH, lblAdditionalConnAttrs);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, txtIfxServerInstance, 27, SpringLayout.EAST, lblIfxServerInstance);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, lblIfxServerInstance, 10, SpringLayout.WEST, pnlConnectionFields);
		lblIfxServerInstance.setText("Informix server instance:");
		lblIfxServerInstance.setFont(new Font("Arial", Font.PLAIN, 12));
		lblIfxServerInstance.setBounds(10, 198, 143, 15);
		pnlConnectionFields.add(lblIfxServerInstance);
		
		txtAdditionalConnAttrs = new JTextField();
		springLayoutConnectionFields.putConstraint(SpringLayout.NORTH, txtAdditionalConnAttrs, 0, SpringLayout.NORTH, lblAdditionalConnAttrs);
		springLayoutConnectionFields.putConstraint(SpringLayout.WEST, txtAdditionalConnAttrs, 6, SpringLayout.EAST, lblAdditionalConnAttrs);
		springLayoutConnectionFields.putConstraint(SpringLayout.EAST, txtAdditionalConnAttrs, -31, SpringLayout.EAST, pnlConnectionFields);
		txtAdditionalConnAttrs.setBounds(158, 196, 204, 20);
		pnlConnectionFields.add(txtAdditionalConnAttrs);
	}

	@Override
	public String getPageTitle() {
		// The title pattern comes from the PageJavaSpecific message key, and the .NET label is put
		// into its placeholder.
		return MessageFormat.format( Messages.getString("PageJavaSpecific.SpecificSettings"), Messages.getString("PageNetSpecific.Net"));
	}
	
	@Override
	public String getPageDescription() {		
		// getWizard().getDeployer() must not be null here; the platform text is built from the C#
		// language type together with the deployer's DBMS type and version.
		String platformDescription = Consts.GetLocalizedPlatformDescription(Consts.LanguageTypes.CSHARP, getWizard().getDeployer().getDbmsType(), getWizard().getDeployer().getDbmsVersion());
		return MessageFormat.format(Messages.getString("PageJavaSpecific.ConfigSpecificSettings"), platformDescription);  //$NON-NLS-1$
	}
	
	@Override
	public void activate() {
		PlatformSpecificDeployer deployer = getWizard().getDeployer();

		// Only reinitialize the fields when the DBMS type or version has changed
		if (!((currentDbmsCode == deployer.getDbmsType()) && (currentDbmsVersion == deployer.getDbmsVersion())))
		{
			currentDbmsCode = deployer.getDbmsType();
			currentDbmsVersion = deployer.getDbmsVersion();
			// The helper is chosen by DBMS code alone; the version only decides whether this block
			// runs again.
			connectionHelper = ConnectionHelperFactory.getHelper(currentDbmsCode);
	
			// Se setean los eventuales valores ya configurados
			BPDeployConfig deployConfig = getWizard().getDeployConfig();
	
			// Each field is overwritten only when the config holds a value. When the config value
			// is null, the field keeps any text left from an earlier DBMS choice.
			if (deployConfig.ServerHost != null) {
				txtServerHost.setText(deployConfig.ServerHost);
			}			
	
			// A default port of 0 or less means this DBMS has no TCP port. The field is then
			// emptied and disabled, and enabled again for a later DBMS that does have a port.
			if (connectionHelper.getDefaultTcpPort() > 0) {
				txtServerPort.setEnabled(true);
				if (deployConfig.ServerPort != null) {
					txtServerPort.setText(deployConfig.ServerPort);
				} else {
					// With no stored port, the helper's default is shown as text; for example, a
					// default of 1234 becomes "1234".
					txtServerPort.setText("" + connectionHelper.getDefaultTcpPort());
				}
			} else {
				txtServerPort.setText("");
				txtServerPort.setEnabled(false);
			}
	
			if (deployConfig.InformixServerInstance != null) {
				txtIfxServerInstance.setText(deployConfig.InformixServerInstance);
			}

			if (deployConfig.DBName != null) {
				txtDBName.setText(deployConfig.DBName);
			}
			
			if (deployConfig.DBSchema != null) {
				txtDBSchema.setText(deployConfig.DBSchema);
			}
			
			if (deployConfig.AdditionalConnectionAttrs != null) {
				txtAdditionalConnAttrs.setText(deployConfig.AdditionalConnectionAttrs);
			} else {
				txtAdditionalConnAttrs.setText(connectionHelper.getDefaultAdditionalConnectionAttrs());
			}
			
			// Selecting the specific-user radio first gives a known starting state before the
			// integrated-security radio is enabled or disabled for this DBMS.
			rdbSpecificUser.setSelected(true);
			rdbWinIntegratedSecurity.setEnabled(connectionHelper.getSupportsIntegratedSecurity());
	
			if (deployConfig.UserId == null ) {
				txtUserId.setText("");
				txtUserPwd.setText(Messages.getString("PageNetSpecific.8")); //$NON-NLS-1$
	
				// Default about integrated security
				rdbWinIntegratedSecurity.setSelected(connectionHelper.getSupportsIntegratedSecurity());
			} else {
				txtUserId.setText(deployConfig.UserId);
				if (deployConfig.UserPassword != null) {
					txtUserPwd.setText(deployConfig.UserPassword);
				}
			}
	
			// Called directly because the radio listeners fire only if a button's state actually
			// changes; without this call, the Informix row's visibility could stay set for the
			// previous DBMS.
			updateControlsStates();
		}
	}

	@Override
	public boolean doNextActions() {
		BPDeployConfig deployCfg = getWizard().getDeployConfig();
		// Every text field is trimmed, and blank text becomes null rather than an empty string: "
		// " is stored as null, " db1 " as "db1". A disabled, emptied port field therefore stores
		// null.
		deployCfg.ServerHost =  !txtServerHost.getText().trim().equals("")
									? txtServerHost.getText().trim() : null;
		deployCfg.ServerPort = !txtServerPort.getText().trim().equals("")
									? txtServerPort.getText().trim() : null;
		deployCfg.InformixServerInstance = !txtIfxServerInstance.getText().trim().equals("")
									? txtIfxServerInstance.getText().trim() : null;
		deployCfg.AdditionalConnectionAttrs = !txtAdditionalConnAttrs.getText().trim().equals("") 
									? txtAdditionalConnAttrs.getText().trim() : null;
		deployCfg.DBName = !txtDBName.getText().trim().equals("")
									? txtDBName.getText().trim() : null;
		deployCfg.DBSchema = !txtDBSchema.getText().trim().equals("") 
									? txtDBSchema.getText().trim() : null;
		
		if (rdbSpecificUser.isSelected())
		{
			deployCfg.UserId = !txtUserId.getText().trim().equals("")
									? txtUserId.getText().trim() : null;
			// The password is stored untrimmed, as typed; only an empty field becomes null.
			deployCfg.UserPassword = txtUserPwd.getPassword().length > 0
									? new String(txtUserPwd.getPassword()) : null;
		}
		else
		{
			// Choosing integrated security is recorded only as a null user id and password; no
			// separate flag is written by this page.
			deployCfg.UserId = null;
			deployCfg.UserPassword = null;
		}		

		// Always returns true, so this page never blocks moving forward.
		return true;
	}
	
	private void updateControlsStates()
	{
		// The DBMS type is read again from the deployer on each call, not from currentDbmsCode, so
		// a call made before the first activate still uses the deployer's current type.
		lblIfxServerInstance.setVisible(getWizard().getDeployer().getDbmsType() == Consts.DbmsTypes.INFORMIX);
		txtIfxServerInstance.setVisible(getWizard().getDeployer().getDbmsType() == Consts.DbmsTypes.INFORMIX);
		
		txtUserId.setEnabled(rdbSpecificUser.isSelected());
		txtUserPwd.setEnabled(rdbSpecificUser.isSelected());
	}

	/**
	 * These fields are assigned in the constructor like those declared at the top of the class.
	 */
	private JTextField txtServerHost;
	private JLabel lblServerHost;
	private JTextField txtServerPort;
	private JTextField txtIfxServerInstance;
	private JLabel lblIfxServerInstance;
	private JLabel lblServerPort;
	private JTextField txtDBName;
	private JLabel lblDBName;
	private JTextField txtDBSchema;
	private JLabel lblDBSchema;
	private JPanel pnlConnectionFields;
	private JTextField txtAdditionalConnAttrs;
	private JLabel lblAdditionalConnAttrs;
}
