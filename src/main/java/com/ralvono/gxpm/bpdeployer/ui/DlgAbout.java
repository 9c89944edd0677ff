package com.ralvono.gxpm.bpdeployer.ui;

import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DlgAbout extends JDialog {
	
	/**
	 * Loaded when the class initializes, so a missing bundle throws MissingResourceException at
	 * that point.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ralvono.gxpm.bpdeployer.ui.resources.messages"); //$NON-NLS-1$

	
	/**
	 * Launch the dialog on its own.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DlgAbout window = new DlgAbout();
					window.addWindowListener(new WindowAdapter()
					{
						public void windowClosing(WindowEvent e)
						{
							// Exiting on close applies only to this standalone launch. Inside the
							// wizard the dialog just hides.
							System.exit(0);
						}
					});
					window.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the dialog.
	 */
	public DlgAbout() {
		// With a null layout, every child is placed by the setBounds calls below inside a 353x200
		// window.
		getContentPane().setLayout(null);
		this.setUndecorated(false);
		setTitle(BUNDLE.getString("DlgAbout.title")); //$NON-NLS-1$
		this.setResizable(false);
		
		// Modal, so the caller's setVisible(true) blocks until OK or the window button hides the
		// dialog.
		this.setModal(true);
		
		this.setBounds(100, 100, 353, 200);
		
		final JLabel lblTitle = new JLabel();
		lblTitle.setVerticalAlignment(SwingConstants.CENTER);
		lblTitle.setBounds(10, 26, 318, 23);
		lblTitle.setText(BUNDLE.getString("DlgAbout.lbl1.text")); //$NON-NLS-1$
		getContentPane().add(lblTitle);

		final JLabel lblVersion = new JLabel();
		// Placeholder, replaced at the end of the constructor by the manifest value.
		lblVersion.setText("<version>"); //$NON-NLS-1$
		lblVersion.setBounds(66, 55, 262, 23);
		getContentPane().add(lblVersion);

		final JLabel lblCopyright = new JLabel();
		lblCopyright.setText(BUNDLE.getString("DlgAbout.lbl3.text")); //$NON-NLS-1$
		lblCopyright.setBounds(10, 84, 318, 23);
		getContentPane().add(lblCopyright);

		final JButton okButton = new JButton();
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		okButton.setText(BUNDLE.getString("DlgAbout.okButton.text")); //$NON-NLS-1$
		okButton.setBounds(128, 130, 91, 26);
		getContentPane().add(okButton);
		
		final JLabel lblVersionCaption = new JLabel(BUNDLE.getString("DlgAbout.lbl4.text")); //$NON-NLS-1$
		lblVersionCaption.setBounds(10, 60, 46, 14);
		getContentPane().add(lblVersionCaption);

		lblVersion.setText(GeneralHelper.getValueFromManifest("Version")); //$NON-NLS-1$
		lblCopyright.setText(GeneralHelper.getValueFromManifest("Copyright")); //$NON-NLS-1$
	}
}
