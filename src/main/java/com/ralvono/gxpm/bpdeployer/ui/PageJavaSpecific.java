/*
 * A wizard page that collects the settings for deploying to a Java target: the interpreter path,
 * the classpath, and a JDBC connection. The connection is set either through a predefined driver
 * with host, port, database, schema and Informix instance, or through a custom driver class, URL
 * and schema, plus a login. The constructor only builds and lays out the Swing tree. activate()
 * fills the fields from the wizard's shared BPDeployConfig whenever the deployer's DBMS type or
 * version differs from the one last loaded. doNextActions() writes the fields back, turning blank
 * text into null. updateControlsStates() picks which driver panel is visible. It relies on the
 * connection helper that activate() sets, so activate() must run first, and a pause counter keeps
 * the check box listener quiet during loading.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;
import com.ralvono.gxpm.bpdeployer.bl.PlatformSpecificDeployer;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ConnectionHelperFactory;
import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.JdbcDriverDescriptor;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * A wizard page whose data lives in the wizard's deployer and deploy config, both reached through
 * getWizard(). The wizard calls activate() when the page is shown and doNextActions() when Next is
 * pressed.
 */
public class PageJavaSpecific extends WizardPage {

    /**
     * One SpringLayout per container. A constraint only takes effect when it is put on the layout
     * of the container that actually holds the component, so each layout is kept to add
     * constraints for its own panel's children.
     */
    private SpringLayout springLayoutStdJdbc;
    private SpringLayout springLayoutCustomJdbc;
    private SpringLayout springLayoutLogin;
    private SpringLayout springLayoutDbConnection;
    private SpringLayout springLayoutPanel;
    private SpringLayout springLayout;
    private static final long serialVersionUID = -4344849906713369895L;
    private JPanel pnlLogin;
    /**
     * Group panel holding the custom-driver check box, the two driver panels (only one visible at
     * a time, in overlapping space) and the login panel.
     */
    private JPanel grpDbConnection;
    /**
     * The Informix instance label and field are shown only when the deployer's DBMS type is
     * INFORMIX; otherwise they stay hidden but keep their text.
     */
    private JLabel lblIfxServerInstance;
    private JTextField txtIfxServerInstance;
    /**
     * Standard-driver panel: combo box plus host, port, database, schema and Informix instance. It
     * is visible exactly when the custom check box is cleared.
     */
    private JPanel pnlStdJdbcDriver;
    /**
     * Custom-driver panel: free-text driver class, JDBC URL and a second schema field. It is
     * visible exactly when the custom check box is selected.
     */
    private JPanel pnlCustomJdbcDriver;
    private JTextField txtJdbcDriver;
    private JTextField txtDBName;
    private JTextField txtServerPort;
    private JTextField txtServerHost;
    private JPasswordField txtUserPwd;
    private JTextField txtUserId;
    private JTextField txtJdbcUrl;
    /**
     * Items are the JdbcDriverDescriptor objects yielded by the helper's predefined-driver
     * iterator, and doNextActions casts the selected item back to that type. An empty combo makes
     * updateControlsStates force custom mode.
     */
    private JComboBox cbxJdbcDriver;
    private JCheckBox chkUseCustomJdbcDriver;
    private JTextField txtInterpreterPath;
    private JTextField txtClasspath;
    private JButton btnBrowseInterpreter;
    private JButton btnClasspathBrowse;

    /**
     * Builds the whole component tree with fixed pixel constraints and loads no data. Every field
     * is empty until activate() runs.
     */
    public PageJavaSpecific() {
        springLayout = new SpringLayout();
        setLayout(springLayout);
        setSize(505, 452);

        JPanel panel = new JPanel();
        springLayoutPanel = new SpringLayout();
        panel.setLayout(springLayoutPanel);
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), Messages.getString("PageJavaSpecific.null.title"),
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("", Font.PLAIN, 12), null)); //$NON-NLS-1$ //$NON-NLS-2$
        add(panel);
        // Top panel is inset 34 px from both sides of the page and spans y = 5 to 96.
        springLayout.putConstraint(SpringLayout.EAST, panel, -34, SpringLayout.EAST, this);
        springLayout.putConstraint(SpringLayout.WEST, panel, 34, SpringLayout.WEST, this);
        springLayout.putConstraint(SpringLayout.SOUTH, panel, 96, SpringLayout.NORTH, this);
        springLayout.putConstraint(SpringLayout.NORTH, panel, 5, SpringLayout.NORTH, this);

        JLabel lblInterpreterPath = new JLabel();
        lblInterpreterPath.setFont(new Font("", Font.PLAIN, 12));
        lblInterpreterPath.setText(Messages.getString("PageJavaSpecific.lblInterpreterPath.text"));
        panel.add(lblInterpreterPath);
        springLayoutPanel.putConstraint(SpringLayout.SOUTH, lblInterpreterPath, 21, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.NORTH, lblInterpreterPath, 5, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.EAST, lblInterpreterPath, 125, SpringLayout.WEST, panel);
        springLayoutPanel.putConstraint(SpringLayout.WEST, lblInterpreterPath, 8, SpringLayout.WEST, panel);

        JLabel lblClasspath = new JLabel();
        lblClasspath.setFont(new Font("", Font.PLAIN, 12));
        lblClasspath.setText(Messages.getString("PageJavaSpecific.lblClasspath.text"));
        panel.add(lblClasspath);
        springLayoutPanel.putConstraint(SpringLayout.EAST, lblClasspath, 125, SpringLayout.WEST, lblInterpreterPath);
        springLayoutPanel.putConstraint(SpringLayout.WEST, lblClasspath, 8, SpringLayout.WEST, panel);
        springLayoutPanel.putConstraint(SpringLayout.SOUTH, lblClasspath, 49, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.NORTH, lblClasspath, 33, SpringLayout.NORTH, panel);

        // Only vertical constraints are set here. The horizontal ones are added after the browse
        // button exists, because the field's right edge is tied to that button.
        txtInterpreterPath = new JTextField();
        panel.add(txtInterpreterPath);
        springLayoutPanel.putConstraint(SpringLayout.SOUTH, txtInterpreterPath, 25, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.NORTH, txtInterpreterPath, 5, SpringLayout.NORTH, panel);

        txtClasspath = new JTextField();
        panel.add(txtClasspath);
        springLayoutPanel.putConstraint(SpringLayout.SOUTH, txtClasspath, 54, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.NORTH, txtClasspath, 35, SpringLayout.NORTH, panel);

        btnBrowseInterpreter = new JButton();
        // Opens a file chooser, preselects the current path when the field is not blank, and
        // writes the chosen file's absolute path on approval. Cancelling leaves the field
        // unchanged.
        btnBrowseInterpreter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                fc.setFileFilter(new InterpreterFilter());
                if (!txtInterpreterPath.getText().trim().equals("")) //$NON-NLS-1$
                    fc.setSelectedFile(new File(txtInterpreterPath.getText().trim()));

                final int result = fc.showOpenDialog(PageJavaSpecific.this);

                if (result == JFileChooser.APPROVE_OPTION)
                    txtInterpreterPath.setText(fc.getSelectedFile().getAbsolutePath());
            }

            // Accepts every non-directory entry regardless of extension, so any executable name
            // can be picked.
            final class InterpreterFilter extends FileFilter {

                public boolean accept(File f) {
                    return !f.isDirectory();
                }

                public String getDescription() {
                    return ""; //$NON-NLS-1$
                }
            }
        });
        panel.add(btnBrowseInterpreter);
        // Worked example: the button runs from panel east −34 to −3, and the field's east edge is
        // the button's east −36, that is panel east −39. That leaves a 5 px gap before the
        // button's west edge.
        springLayoutPanel.putConstraint(SpringLayout.EAST, txtInterpreterPath, -36, SpringLayout.EAST,
            btnBrowseInterpreter);
        springLayoutPanel.putConstraint(SpringLayout.WEST, txtInterpreterPath, 5, SpringLayout.EAST, lblInterpreterPath);
        springLayoutPanel.putConstraint(SpringLayout.EAST, btnBrowseInterpreter, -3, SpringLayout.EAST, panel);
        springLayoutPanel.putConstraint(SpringLayout.WEST, btnBrowseInterpreter, -34, SpringLayout.EAST, panel);
        springLayoutPanel.putConstraint(SpringLayout.SOUTH, btnBrowseInterpreter, 25, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.NORTH, btnBrowseInterpreter, 5, SpringLayout.NORTH, panel);
        btnBrowseInterpreter.setText("..."); //$NON-NLS-1$

        btnClasspathBrowse = new JButton();
        // Lets the user pick several jars, zips or directories at once and appends them to the
        // classpath text rather than replacing it.
        btnClasspathBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();

                // Directories always pass, so the user can navigate and can add class folders.
                // Files pass only with a jar or zip extension, compared case-insensitively.
                final class ClassPathFilter extends FileFilter {

                    public boolean accept(File f) {
                        if (f.isDirectory())
                            return true;
                        String ext = getExtension(f);
                        if (ext != null)
                            return ext.equalsIgnoreCase("jar") || ext.equalsIgnoreCase("zip"); //$NON-NLS-1$ //$NON-NLS-2$
                        return false;
                    }

                    public String getDescription() {
                        return "Jar files (*.jar, *.zip)"; //$NON-NLS-1$
                    }

                    /**
                     * Returns the text after the last dot, or null when there is no dot or the dot
                     * is the first character. For example, "lib.tar.ZIP" gives "ZIP" and is
                     * accepted, while ".jar" gives null and is rejected.
                     */
                    private String getExtension(File f) {
                        String ext = null;
                        int i = f.getName().lastIndexOf('.');

                        if (i > 0 && i < f.getName().length())
                            ext = f.getName().substring(i + 1);
                        return ext;
                    }

                }

                fc.setFileFilter(new ClassPathFilter());
                // FILES_AND_DIRECTORIES lets a directory itself be approved as a classpath entry,
                // not only be opened.
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                fc.setMultiSelectionEnabled(true);
                // The whole trimmed classpath text is used as a single path for preselection, even
                // when it holds several separated entries.
                if (!txtClasspath.getText().trim().equals("")) //$NON-NLS-1$
                    fc.setSelectedFile(new File(txtClasspath.getText().trim()));

                final int result = fc.showOpenDialog(PageJavaSpecific.this);
                if (result == JFileChooser.APPROVE_OPTION) {
                    // New selections are appended to the existing classpath with the path
                    // separator after each entry. For example, on Windows "a.jar" plus picks b.jar
                    // and c.zip gives "a.jar;b.jar;c.zip;". A separator is inserted first only when
                    // the existing text is non-empty and does not already end in one.
                    String cpText = txtClasspath.getText().trim();
                    if (!cpText.equals("") && !cpText.endsWith(File.pathSeparator)) //$NON-NLS-1$
                        cpText += File.pathSeparator;
                    for (File elem : fc.getSelectedFiles()) {
                        cpText += elem.getAbsolutePath() + File.pathSeparator;
                    }
                    txtClasspath.setText(cpText);
                }

            }
        });
        btnClasspathBrowse.setText("New JButton"); //$NON-NLS-1$
        panel.add(btnClasspathBrowse);
        // Same geometry as the interpreter row: the field ends 5 px left of the button, which sits
        // 3 px inside the panel's right edge.
        springLayoutPanel.putConstraint(SpringLayout.EAST, txtClasspath, -36, SpringLayout.EAST, btnClasspathBrowse);
        springLayoutPanel.putConstraint(SpringLayout.WEST, txtClasspath, -3, SpringLayout.EAST, lblClasspath);
        springLayoutPanel.putConstraint(SpringLayout.EAST, btnClasspathBrowse, -3, SpringLayout.EAST, panel);
        springLayoutPanel.putConstraint(SpringLayout.WEST, btnClasspathBrowse, -34, SpringLayout.EAST, panel);
        springLayoutPanel.putConstraint(SpringLayout.SOUTH, btnClasspathBrowse, 52, SpringLayout.NORTH, panel);
        springLayoutPanel.putConstraint(SpringLayout.NORTH, btnClasspathBrowse, 32, SpringLayout.NORTH, panel);

        grpDbConnection = new JPanel();
        // The connection group starts 5 px below the top panel and ends 350 px below that panel's
        // bottom edge, so its height is fixed.
        springLayout.putConstraint(SpringLayout.NORTH, grpDbConnection, 5, SpringLayout.SOUTH, panel);
        springLayout.putConstraint(SpringLayout.SOUTH, grpDbConnection, 350, SpringLayout.SOUTH, panel);
        springLayoutDbConnection = new SpringLayout();
        grpDbConnection.setLayout(springLayoutDbConnection);
        grpDbConnection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
            Messages.getString("PageJavaSpecific.null.title_1"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            new Font("Dialog", Font.PLAIN, 12), null)); //$NON-NLS-1$ //$NON-NLS-2$

        add(grpDbConnection);
        springLayout.putConstraint(SpringLayout.EAST, grpDbConnection, -34, SpringLayout.EAST, this);
        springLayout.putConstraint(SpringLayout.WEST, grpDbConnection, 34, SpringLayout.WEST, this);

        // Occupies y = 29 to 120 inside the group. This overlaps the standard panel's area, which
        // starts just under the check box, so the visibility switch in updateControlsStates is
        // what keeps them from showing together.
        pnlCustomJdbcDriver = new JPanel();
        springLayoutDbConnection.putConstraint(SpringLayout.NORTH, pnlCustomJdbcDriver, 29, SpringLayout.NORTH,
            grpDbConnection);
        springLayoutDbConnection.putConstraint(SpringLayout.SOUTH, pnlCustomJdbcDriver, 120, SpringLayout.NORTH,
            grpDbConnection);

        springLayoutCustomJdbc = new SpringLayout();
        pnlCustomJdbcDriver.setLayout(springLayoutCustomJdbc);
        pnlCustomJdbcDriver.setToolTipText(""); //$NON-NLS-1$
        pnlCustomJdbcDriver.setName(""); //$NON-NLS-1$
        grpDbConnection.add(pnlCustomJdbcDriver);
        springLayoutDbConnection.putConstraint(SpringLayout.EAST, pnlCustomJdbcDriver, -15, SpringLayout.EAST,
            grpDbConnection);
        springLayoutDbConnection.putConstraint(SpringLayout.WEST, pnlCustomJdbcDriver, 28, SpringLayout.WEST,
            grpDbConnection);

        JLabel lblCustomJdbcDriver = new JLabel();
        springLayoutCustomJdbc.putConstraint(SpringLayout.NORTH, lblCustomJdbcDriver, 7, SpringLayout.NORTH,
            pnlCustomJdbcDriver);
        lblCustomJdbcDriver.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblCustomJdbcDriver.setText(Messages.getString("PageJavaSpecific.lblJdbcDriver2.text"));
        pnlCustomJdbcDriver.add(lblCustomJdbcDriver);
        springLayoutCustomJdbc.putConstraint(SpringLayout.WEST, lblCustomJdbcDriver, 10, SpringLayout.WEST,
            pnlCustomJdbcDriver);

        // Driver class name typed by the user. doNextActions stores its trimmed text even when
        // blank, and replaces it with the combo's descriptor name in standard mode.
        txtJdbcDriver = new JTextField();
        springLayoutCustomJdbc.putConstraint(SpringLayout.WEST, txtJdbcDriver, 64, SpringLayout.EAST,
            lblCustomJdbcDriver);
        springLayoutCustomJdbc.putConstraint(SpringLayout.NORTH, txtJdbcDriver, 7, SpringLayout.NORTH,
            pnlCustomJdbcDriver);
        springLayoutCustomJdbc.putConstraint(SpringLayout.SOUTH, txtJdbcDriver, -64, SpringLayout.SOUTH,
            pnlCustomJdbcDriver);
        springLayoutCustomJdbc.putConstraint(SpringLayout.EAST, txtJdbcDriver, -22, SpringLayout.EAST,
            pnlCustomJdbcDriver);
        pnlCustomJdbcDriver.add(txtJdbcDriver);

        txtJdbcUrl = new JTextField();
        springLayoutCustomJdbc.putConstraint(SpringLayout.NORTH, txtJdbcUrl, 7, SpringLayout.SOUTH, txtJdbcDriver);
        springLayoutCustomJdbc.putConstraint(SpringLayout.WEST, txtJdbcUrl, 0, SpringLayout.WEST, txtJdbcDriver);
        springLayoutCustomJdbc.putConstraint(SpringLayout.EAST, txtJdbcUrl, -22, SpringLayout.EAST,
            pnlCustomJdbcDriver);
        pnlCustomJdbcDriver.add(txtJdbcUrl);

        JLabel lblJdbcUrl = new JLabel();
        springLayoutCustomJdbc.putConstraint(SpringLayout.NORTH, lblJdbcUrl, 11, SpringLayout.SOUTH,
            lblCustomJdbcDriver);
        lblJdbcUrl.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblJdbcUrl.setText(Messages.getString("PageJavaSpecific.lblJbcUrl.text"));
        pnlCustomJdbcDriver.add(lblJdbcUrl);
        springLayoutCustomJdbc.putConstraint(SpringLayout.WEST, lblJdbcUrl, 10, SpringLayout.WEST, pnlCustomJdbcDriver);

        // Second schema pair, placed inside the custom panel. activate() fills both schema fields
        // with the same saved value, and doNextActions reads this one only in custom mode.
        lblDBSchema2 = new JLabel();
        springLayoutCustomJdbc.putConstraint(SpringLayout.WEST, lblDBSchema2, 10, SpringLayout.WEST,
            pnlCustomJdbcDriver);
        lblDBSchema2.setText(Messages.getString("PageJavaSpecific.lblDBSchema2.text"));
        lblDBSchema2.setFont(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
        pnlCustomJdbcDriver.add(lblDBSchema2);

        txtDBSchema2 = new JTextField();
        springLayoutCustomJdbc.putConstraint(SpringLayout.NORTH, txtDBSchema2, 7, SpringLayout.SOUTH, txtJdbcUrl);
        springLayoutCustomJdbc.putConstraint(SpringLayout.NORTH, lblDBSchema2, 0, SpringLayout.NORTH, txtDBSchema2);
        springLayoutCustomJdbc.putConstraint(SpringLayout.WEST, txtDBSchema2, 27, SpringLayout.EAST, lblDBSchema2);
        springLayoutCustomJdbc.putConstraint(SpringLayout.EAST, txtDBSchema2, -22, SpringLayout.EAST,
            pnlCustomJdbcDriver);
        pnlCustomJdbcDriver.add(txtDBSchema2);

        chkUseCustomJdbcDriver = new JCheckBox();
        springLayoutDbConnection.putConstraint(SpringLayout.WEST, chkUseCustomJdbcDriver, 7, SpringLayout.WEST,
            grpDbConnection);
        // The listener reacts only when pauseEventHandlers is zero. This stops the setSelected
        // call inside activate() from re-running the layout switch halfway through loading, since
        // activate() calls updateControlsStates itself once every field is set.
        chkUseCustomJdbcDriver.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (pauseEventHandlers == 0)
                    updateControlsStates();
            }
        });
        chkUseCustomJdbcDriver.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        chkUseCustomJdbcDriver.setText(Messages.getString("PageJavaSpecific.chkUseCustomJdbcDriver.text"));
        grpDbConnection.add(chkUseCustomJdbcDriver);
        springLayoutDbConnection.putConstraint(SpringLayout.SOUTH, chkUseCustomJdbcDriver, 32, SpringLayout.NORTH,
            grpDbConnection);
        springLayoutDbConnection.putConstraint(SpringLayout.NORTH, chkUseCustomJdbcDriver, 5, SpringLayout.NORTH,
            grpDbConnection);

        pnlStdJdbcDriver = new JPanel();
        // Standard panel spans from the check box's bottom edge to 200 px below it, sitting 30 px
        // from the group's left and 5 px from its right.
        springLayoutDbConnection.putConstraint(SpringLayout.SOUTH, pnlStdJdbcDriver, 200, SpringLayout.SOUTH,
            chkUseCustomJdbcDriver);
        springLayoutDbConnection.putConstraint(SpringLayout.EAST, pnlStdJdbcDriver, -5, SpringLayout.EAST,
            grpDbConnection);
        springLayoutStdJdbc = new SpringLayout();
        pnlStdJdbcDriver.setLayout(springLayoutStdJdbc);
        grpDbConnection.add(pnlStdJdbcDriver);
        springLayoutDbConnection.putConstraint(SpringLayout.WEST, pnlStdJdbcDriver, 30, SpringLayout.WEST,
            grpDbConnection);
        springLayoutDbConnection.putConstraint(SpringLayout.NORTH, pnlStdJdbcDriver, 0, SpringLayout.SOUTH,
            chkUseCustomJdbcDriver);

        JLabel lblJdbcDriver = new JLabel();
        lblJdbcDriver.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblJdbcDriver.setText(Messages.getString("PageJavaSpecific.lblJdbcDriver.text"));
        pnlStdJdbcDriver.add(lblJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, lblJdbcDriver, 5, SpringLayout.WEST, pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, lblJdbcDriver, 10, SpringLayout.NORTH, pnlStdJdbcDriver);

        cbxJdbcDriver = new JComboBox();
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, cbxJdbcDriver, 10, SpringLayout.NORTH, pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, cbxJdbcDriver, 147, SpringLayout.WEST, lblJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.EAST, cbxJdbcDriver, -50, SpringLayout.EAST, pnlStdJdbcDriver);
        cbxJdbcDriver.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        pnlStdJdbcDriver.add(cbxJdbcDriver);

        JLabel lblServerHost = new JLabel();
        lblServerHost.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblServerHost.setText(Messages.getString("PageJavaSpecific.lblServerHost.text"));
        pnlStdJdbcDriver.add(lblServerHost);
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, lblServerHost, 41, SpringLayout.NORTH, pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, lblServerHost, 5, SpringLayout.WEST, pnlStdJdbcDriver);

        JLabel lblServerPort = new JLabel();
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, lblServerPort, 18, SpringLayout.SOUTH, lblServerHost);
        lblServerPort.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblServerPort.setText(Messages.getString("PageJavaSpecific.lblServerPort.text"));
        pnlStdJdbcDriver.add(lblServerPort);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, lblServerPort, 5, SpringLayout.WEST, pnlStdJdbcDriver);

        JLabel lblDBName = new JLabel();
        lblDBName.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblDBName.setText(Messages.getString("PageJavaSpecific.lblDBName.text"));
        pnlStdJdbcDriver.add(lblDBName);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, lblDBName, 5, SpringLayout.WEST, pnlStdJdbcDriver);

        // Worked example: the host field's top is 45 px into the panel and its bottom is the port
        // field's top (75) minus 10, so it runs from y = 45 to 65.
        txtServerHost = new JTextField();
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, txtServerHost, 82, SpringLayout.EAST, lblServerHost);
        springLayoutStdJdbc.putConstraint(SpringLayout.EAST, txtServerHost, -50, SpringLayout.EAST, pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, cbxJdbcDriver, -10, SpringLayout.NORTH, txtServerHost);
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, txtServerHost, 45, SpringLayout.NORTH, pnlStdJdbcDriver);
        pnlStdJdbcDriver.add(txtServerHost);

        txtServerPort = new JTextField();
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, txtServerPort, 85, SpringLayout.EAST, lblServerPort);
        springLayoutStdJdbc.putConstraint(SpringLayout.EAST, txtServerPort, -50, SpringLayout.EAST, pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, txtServerHost, -10, SpringLayout.NORTH, txtServerPort);
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, txtServerPort, 75, SpringLayout.NORTH, pnlStdJdbcDriver);
        pnlStdJdbcDriver.add(txtServerPort);

        // The database-name field ends 75 px above the panel's bottom, and its right edge follows
        // the Informix field's right edge (panel east −50).
        txtDBName = new JTextField();
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, txtDBName, 55, SpringLayout.EAST, lblDBName);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, txtServerPort, -10, SpringLayout.NORTH, txtDBName);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, txtDBName, -75, SpringLayout.SOUTH, pnlStdJdbcDriver);
        pnlStdJdbcDriver.add(txtDBName);

        lblIfxServerInstance = new JLabel();
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, lblIfxServerInstance, 5, SpringLayout.WEST,
            pnlStdJdbcDriver);
        lblIfxServerInstance.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblIfxServerInstance.setText(Messages.getString("PageJavaSpecific.IfxServerInstance"));
        pnlStdJdbcDriver.add(lblIfxServerInstance);

        // Bottom rows are anchored from the panel's bottom edge. The schema field ends 45 px above
        // it, and the Informix field starts 10 px below the schema field and ends 15 px above the
        // bottom.
        txtIfxServerInstance = new JTextField();
        springLayoutStdJdbc.putConstraint(SpringLayout.EAST, txtDBName, 0, SpringLayout.EAST, txtIfxServerInstance);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, txtIfxServerInstance, -15, SpringLayout.SOUTH,
            pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, txtIfxServerInstance, 14, SpringLayout.EAST,
            lblIfxServerInstance);
        springLayoutStdJdbc.putConstraint(SpringLayout.EAST, txtIfxServerInstance, -50, SpringLayout.EAST,
            pnlStdJdbcDriver);
        pnlStdJdbcDriver.add(txtIfxServerInstance);

        lblDBSchema = new JLabel();
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, lblDBSchema, -49, SpringLayout.SOUTH, pnlStdJdbcDriver);
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, lblIfxServerInstance, 14, SpringLayout.SOUTH,
            lblDBSchema);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, lblDBName, -14, SpringLayout.NORTH, lblDBSchema);
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, lblDBSchema, 5, SpringLayout.WEST, pnlStdJdbcDriver);
        lblDBSchema.setText(Messages.getString("PageJavaSpecific.lblDBSchema.text"));
        lblDBSchema.setFont(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
        pnlStdJdbcDriver.add(lblDBSchema);

        txtDBSchema = new JTextField();
        springLayoutStdJdbc.putConstraint(SpringLayout.WEST, txtDBSchema, 42, SpringLayout.EAST, lblDBSchema);
        springLayoutStdJdbc.putConstraint(SpringLayout.EAST, txtDBSchema, 0, SpringLayout.EAST, txtIfxServerInstance);
        springLayoutStdJdbc.putConstraint(SpringLayout.NORTH, txtIfxServerInstance, 10, SpringLayout.SOUTH, txtDBSchema);
        springLayoutStdJdbc.putConstraint(SpringLayout.SOUTH, txtDBSchema, -45, SpringLayout.SOUTH, pnlStdJdbcDriver);
        pnlStdJdbcDriver.add(txtDBSchema);

        // Login panel spans from 240 px below the group's top to 5 px above its bottom. It is
        // left-aligned with the check box and stops 195 px short of the group's right edge.
        pnlLogin = new JPanel();
        springLayoutDbConnection.putConstraint(SpringLayout.SOUTH, pnlLogin, -5, SpringLayout.SOUTH, grpDbConnection);
        springLayoutDbConnection.putConstraint(SpringLayout.EAST, pnlLogin, -195, SpringLayout.EAST, grpDbConnection);
        pnlLogin.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        springLayoutDbConnection.putConstraint(SpringLayout.NORTH, pnlLogin, 240, SpringLayout.NORTH, grpDbConnection);
        springLayoutDbConnection.putConstraint(SpringLayout.WEST, pnlLogin, 0, SpringLayout.WEST,
            chkUseCustomJdbcDriver);
        // Not opaque, so the group's background shows through inside the etched border.
        pnlLogin.setOpaque(false);

        springLayoutLogin = new SpringLayout();
        pnlLogin.setLayout(springLayoutLogin);
        grpDbConnection.add(pnlLogin);

        JLabel lblUserId = new JLabel();
        pnlLogin.add(lblUserId);
        // The user-id label occupies a fixed box from x = 10 to 99 and y = 8 to 24 in the login
        // panel.
        springLayoutLogin.putConstraint(SpringLayout.SOUTH, lblUserId, 24, SpringLayout.NORTH, pnlLogin);
        springLayoutLogin.putConstraint(SpringLayout.NORTH, lblUserId, 8, SpringLayout.NORTH, pnlLogin);
        springLayoutLogin.putConstraint(SpringLayout.EAST, lblUserId, 99, SpringLayout.WEST, pnlLogin);
        springLayoutLogin.putConstraint(SpringLayout.WEST, lblUserId, 10, SpringLayout.WEST, pnlLogin);
        lblUserId.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblUserId.setText(Messages.getString("PageJavaSpecific.lblUserId.text"));

        JLabel lblUserPwd = new JLabel();
        springLayoutLogin.putConstraint(SpringLayout.NORTH, lblUserPwd, 16, SpringLayout.SOUTH, lblUserId);
        springLayoutLogin.putConstraint(SpringLayout.WEST, lblUserPwd, 0, SpringLayout.WEST, lblUserId);
        springLayoutLogin.putConstraint(SpringLayout.EAST, lblUserPwd, 99, SpringLayout.WEST, pnlLogin);
        pnlLogin.add(lblUserPwd);
        lblUserPwd.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
        lblUserPwd.setText(Messages.getString("PageJavaSpecific.lblUserPwd.text"));

        txtUserPwd = new JPasswordField();
        // The password field sits 1 px above its label's top and starts 10 px right of the label's
        // 99 px edge.
        springLayoutLogin.putConstraint(SpringLayout.NORTH, txtUserPwd, -1, SpringLayout.NORTH, lblUserPwd);
        springLayoutLogin.putConstraint(SpringLayout.WEST, txtUserPwd, 10, SpringLayout.EAST, lblUserPwd);
        pnlLogin.add(txtUserPwd);

        txtUserId = new JTextField();
        // Ties the password field's right edge to the user-id field's right edge, 12 px inside the
        // panel, so both fields end at the same place.
        springLayoutLogin.putConstraint(SpringLayout.EAST, txtUserPwd, 0, SpringLayout.EAST, txtUserId);
        springLayoutLogin.putConstraint(SpringLayout.EAST, txtUserId, -12, SpringLayout.EAST, pnlLogin);
        pnlLogin.add(txtUserId);
        springLayoutLogin.putConstraint(SpringLayout.WEST, txtUserId, 10, SpringLayout.EAST, lblUserId);
        springLayoutLogin.putConstraint(SpringLayout.SOUTH, txtUserId, 28, SpringLayout.NORTH, pnlLogin);
        springLayoutLogin.putConstraint(SpringLayout.NORTH, txtUserId, 8, SpringLayout.NORTH, pnlLogin);
    }

    @Override
    public String getPageTitle() {
        // Formats the localized title template with the localized name of the Java language.
        return MessageFormat.format(Messages.getString("PageJavaSpecific.SpecificSettings"),
            Messages.getString("PageJavaSpecific.Java"));
    }

    @Override
    public String getPageDescription() {
        // Builds the description from the localized platform text for Java combined with the
        // deployer's current DBMS type and version.
        String platformDescription = Consts
            .GetLocalizedPlatformDescription(Consts.LanguageTypes.JAVA, getWizard().getDeployer().getDbmsType(),
                getWizard().getDeployer().getDbmsVersion());
        return MessageFormat.format(Messages.getString("PageJavaSpecific.ConfigSpecificSettings"), platformDescription);
    }

    /**
     * The DBMS type and version whose settings were last loaded into the fields. Starting at 0 and
     * null, the first activate() reloads unless the deployer reports exactly type 0 with a null
     * version.
     */
    private int currentDbmsCode = 0;
    private String currentDbmsVersion = null;
    /**
     * Chosen by ConnectionHelperFactory for the current DBMS type in activate(). It supplies the
     * predefined drivers, the default driver and the default TCP port.
     */
    private ConnectionHelper jdbcConnectionBuilder;
    /**
     * Counter rather than flag: each pause increments it and later decrements it, and listeners
     * run only at zero, so nested pauses stay balanced.
     */
    private int pauseEventHandlers = 0;
    private JLabel lblDBSchema;
    private JTextField txtDBSchema;
    private JLabel lblDBSchema2;
    private JTextField txtDBSchema2;

    @Override
    public void activate() {

        // Raised before any control is changed and lowered at the very end, so check box events
        // fired while loading do not reach updateControlsStates.
        pauseEventHandlers++;

        PlatformSpecificDeployer deployer = getWizard().getDeployer();

        // Fields are reloaded only when the DBMS type or version changes. Returning to this page
        // with the same DBMS keeps whatever the user typed before.
        if (currentDbmsCode != deployer.getDbmsType() || currentDbmsVersion != deployer.getDbmsVersion()) {
            currentDbmsCode = deployer.getDbmsType();
            currentDbmsVersion = deployer.getDbmsVersion();

            jdbcConnectionBuilder = ConnectionHelperFactory.getHelper(currentDbmsCode);

            final BPDeployConfig bpDeployConfig = getWizard().getDeployConfig();

            // Ruta al interprete
            if (bpDeployConfig.InterpreterPath != null) {
                txtInterpreterPath.setText(bpDeployConfig.InterpreterPath);
            } else {
                // Buscamos el jvm asociado a la ejecución de la jvm
                String jvmPath = GeneralHelper.getJvmPath();

                if (jvmPath != null)
                    txtInterpreterPath.setText(jvmPath);
            }

            // Classpath
            if (bpDeployConfig.Classpath != null) {
                // When the saved classpath is null the field is left untouched, so earlier text
                // survives a DBMS change.
                txtClasspath.setText(bpDeployConfig.Classpath);
            }

            // Drivers
            chkUseCustomJdbcDriver.setSelected(bpDeployConfig.UseCustomJdbcDriver);
            // Cleared before refilling so that drivers from a previously selected DBMS do not
            // remain in the list.
            cbxJdbcDriver.removeAllItems();
            for (Iterator iterator = jdbcConnectionBuilder.getPredefinedJdbcDrivers(); iterator.hasNext();) {
                cbxJdbcDriver.addItem(iterator.next());
            }

            // Otros parametros
            if (bpDeployConfig.JdbcUrl != null) {
                txtJdbcUrl.setText(bpDeployConfig.JdbcUrl);
            }

            // With a saved driver name, the text field gets that name and the combo selects the
            // matching descriptor, or the helper's default when the name is not a predefined
            // driver. With no saved name, the combo gets the default.
            if (bpDeployConfig.JdbcDriver != null) {
                txtJdbcDriver.setText(bpDeployConfig.JdbcDriver);
                JdbcDriverDescriptor defaultDrvDescr = jdbcConnectionBuilder
                    .getJdbcDriverDescriptor(bpDeployConfig.JdbcDriver);
                if (defaultDrvDescr != null)
                    cbxJdbcDriver.setSelectedItem(defaultDrvDescr);
                else
                    cbxJdbcDriver.setSelectedItem(jdbcConnectionBuilder.getDefaultJdbcDriver());
            } else if (jdbcConnectionBuilder != null) {
                cbxJdbcDriver.setSelectedItem(jdbcConnectionBuilder.getDefaultJdbcDriver());
            }

            if (bpDeployConfig.ServerHost != null) {
                txtServerHost.setText(bpDeployConfig.ServerHost);
            }

            // Port comes from the config, else from the helper's default when that is positive,
            // else the field is left as it was. For example, a default of 1433 with no saved port
            // fills in "1433".
            if (bpDeployConfig.ServerPort != null) {
                txtServerPort.setText(bpDeployConfig.ServerPort);
            } else if (jdbcConnectionBuilder.getDefaultTcpPort() > 0) {
                txtServerPort.setText("" + jdbcConnectionBuilder.getDefaultTcpPort()); //$NON-NLS-1$
            }

            if (bpDeployConfig.InformixServerInstance != null)
                txtIfxServerInstance.setText(bpDeployConfig.InformixServerInstance);

            if (bpDeployConfig.DBName != null) {
                txtDBName.setText(bpDeployConfig.DBName);
            }

            // Both schema fields receive the same value, since either one may end up saved
            // depending on the custom check box.
            if (bpDeployConfig.DBSchema != null) {
                txtDBSchema.setText(bpDeployConfig.DBSchema);
                txtDBSchema2.setText(bpDeployConfig.DBSchema);
            }

            if (bpDeployConfig.UserId != null) {
                txtUserId.setText(bpDeployConfig.UserId);
            }

            if (bpDeployConfig.UserPassword != null) {
                txtUserPwd.setText(bpDeployConfig.UserPassword);
            }

            // Run after the combo has been filled, because a zero item count forces custom mode
            // and locks the check box.
            updateControlsStates();

            txtInterpreterPath.requestFocusInWindow();
        }

        pauseEventHandlers--;
    }

    @Override
    public boolean doNextActions() {

        // Each text value is trimmed and saved as null when blank. The page does no validation and
        // always lets the wizard move on.
        BPDeployConfig deployConfig = getWizard().getDeployConfig();

        deployConfig.InterpreterPath = !txtInterpreterPath.getText().trim().equals("") ? txtInterpreterPath.getText() //$NON-NLS-1$
            .trim() : null;
        deployConfig.Classpath = !txtClasspath.getText().trim().equals("") ? txtClasspath.getText().trim() : null; //$NON-NLS-1$
        deployConfig.ServerHost = !txtServerHost.getText().trim().equals("") ? txtServerHost.getText().trim() : null; //$NON-NLS-1$
        deployConfig.ServerPort = !txtServerPort.getText().trim().equals("") ? txtServerPort.getText().trim() : null; //$NON-NLS-1$
        deployConfig.InformixServerInstance = !txtIfxServerInstance.getText().trim().equals("") ? txtIfxServerInstance //$NON-NLS-1$
            .getText().trim() : null;
        deployConfig.DBName = !txtDBName.getText().trim().equals("") ? txtDBName.getText().trim() : null; //$NON-NLS-1$

        // Starts with the custom panel's schema, and is overwritten below from the standard
        // panel's field when the check box is cleared.
        deployConfig.DBSchema = !txtDBSchema2.getText().trim().equals("") ? txtDBSchema2.getText().trim() : null; //$NON-NLS-1$
        deployConfig.UserId = !txtUserId.getText().trim().equals("") ? txtUserId.getText().trim() : null; //$NON-NLS-1$

        // The password is not trimmed. An empty password becomes null, and any other value, spaces
        // included, is stored as typed.
        deployConfig.UserPassword = txtUserPwd.getPassword().length > 0 ? new String(txtUserPwd.getPassword()) : null;
        deployConfig.JdbcUrl = !txtJdbcUrl.getText().trim().equals("") ? txtJdbcUrl.getText().trim() : null; //$NON-NLS-1$
        // Unlike the other fields this is never turned into null: a blank driver field is saved as
        // its trimmed text.
        deployConfig.JdbcDriver = txtJdbcDriver.getText().trim();

        deployConfig.UseCustomJdbcDriver = chkUseCustomJdbcDriver.isSelected();

        // In standard mode the schema and the driver come from the visible panel. The driver is
        // the selected descriptor's name, so a typed custom driver class is discarded. The JDBC
        // URL from the hidden custom panel is still saved.
        if (!chkUseCustomJdbcDriver.isSelected()) {
            deployConfig.DBSchema = !txtDBSchema.getText().trim().equals("") ? txtDBSchema.getText().trim() : null; //$NON-NLS-1$
            deployConfig.JdbcDriver = ((JdbcDriverDescriptor) cbxJdbcDriver.getSelectedItem()).name;
        }

        return true;
    }

    /**
     * This method and the next four return fixed values: cancel, back and next are always allowed,
     * and Next always moves to the next page.
     */
    @Override
    public boolean doCancelActions() {
        return true;
    }

    @Override
    public int getNextActionType() {
        return NextPage;
    }

    @Override
    public boolean isNextActionEnabled() {
        return true;
    }

    @Override
    public boolean isBackActionEnabled() {
        return true;
    }

    @Override
    public boolean isCancelActionEnabled() {
        return true;
    }

    /**
     * Syncs enabled and visible states with the current helper, DBMS type, combo contents and
     * check box. It depends on jdbcConnectionBuilder having been set by activate().
     */
    private void updateControlsStates() {
        PlatformSpecificDeployer deployer = getWizard().getDeployer();

        // The port field is editable only when the helper reports a positive default TCP port;
        // otherwise it is disabled but keeps its text.
        txtServerPort.setEnabled(jdbcConnectionBuilder.getDefaultTcpPort() > 0);

        lblIfxServerInstance.setVisible(deployer.getDbmsType() == Consts.DbmsTypes.INFORMIX);
        txtIfxServerInstance.setVisible(deployer.getDbmsType() == Consts.DbmsTypes.INFORMIX);

        // With no predefined drivers, the custom driver is forced and the check box locked, so the
        // empty standard panel is never shown. Otherwise the check box is enabled.
        if (cbxJdbcDriver.getItemCount() == 0) {
            chkUseCustomJdbcDriver.setSelected(true);
            chkUseCustomJdbcDriver.setEnabled(false);
        } else {
            chkUseCustomJdbcDriver.setEnabled(true);
        }

        // Exactly one driver panel is visible, chosen by the check box state after the forcing
        // step above.
        pnlCustomJdbcDriver.setVisible(chkUseCustomJdbcDriver.isSelected());
        pnlStdJdbcDriver.setVisible(!chkUseCustomJdbcDriver.isSelected());
    }

    /**
     * Exposes the login and driver panels to subclasses and same-package code.
     */
    protected JPanel getPnlLogin() {
        return pnlLogin;
    }

    protected JPanel getPnlStdJdbcDriver() {
        return pnlStdJdbcDriver;
    }

    protected JPanel getPnlCustomJdbcDriver() {
        return pnlCustomJdbcDriver;
    }

}
