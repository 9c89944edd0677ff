/*
 * Base panel for one wizard step, with a fixed absolute layout and size, a reference back to its
 * wizard, and default hooks for subclasses to override. By default every action proceeds, is
 * enabled, and moves to the next page.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import javax.swing.JPanel;

public class WizardPage extends JPanel {
	private static final long serialVersionUID = 1310067561031797025L;

	/**
	 * Codes returned by getNextActionType; the default is NextPage.
	 */
	public static final int NextPage = 1;
	public static final int Deploy = 2;
	public static final int Finish = 3;
	
	private DeployWizard wizard;
	
	public WizardPage()
	{
		setLayout(null);
		setSize(457, 368);
	}
	public String getPageTitle()
	{
		return "";
	}
	
	public String getPageDescription()
	{
		return "";
	}
	
	public DeployWizard getWizard() {
		return wizard;
	}
	public void setWizard(DeployWizard wizard) {
		this.wizard = wizard;
	}
	
	public void activate() {}
	
	public boolean doNextActions()
	{
		return true;
	}

	public boolean doCancelActions()
	{
		return true;
	}

	public int getNextActionType()
	{
		return WizardPage.NextPage;
	}
	
	public boolean isNextActionEnabled()
	{
		return true;
	}

	public boolean isBackActionEnabled()
	{
		return true;
	}

	public boolean isCancelActionEnabled()
	{
		return true;
	}
	

}
