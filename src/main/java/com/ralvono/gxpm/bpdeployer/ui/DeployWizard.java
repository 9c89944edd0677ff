/*
 * Runs a five-page deployment wizard in one frame, with a white header (step title, description
 * and logo), a page area, a row of Back, Next and Cancel buttons, and an About button.
 * WizardPageCollection holds the page objects and a cursor. goToNextPage and goToPreviousPage swap
 * the shown page in pnlPage, activate it and call updateState, which refreshes the header text and
 * button states from that page. Which platform page follows general settings depends on the
 * deployer's language type, so setDeployer must be called before that step. Each exit path in this
 * class runs through close(), which lets the page refuse and saves the config before ending the
 * JVM.
 */
package com.ralvono.gxpm.bpdeployer.ui;

import static javax.swing.SpringLayout.EAST;
import static javax.swing.SpringLayout.NORTH;
import static javax.swing.SpringLayout.SOUTH;
import static javax.swing.SpringLayout.WEST;

import com.ralvono.gxpm.bpdeployer.bl.BPDeployConfig;
import com.ralvono.gxpm.bpdeployer.bl.Consts;
import com.ralvono.gxpm.bpdeployer.bl.PlatformSpecificDeployer;
import com.ralvono.gxpm.bpdeployer.ui.resources.Messages;
import com.swtdesigner.SwingResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

/**
 * Wizard frame that shows one page at a time in pnlPage. Back, Next and Cancel move through the
 * pages that WizardPageCollection owns. The page's next action type decides whether Next advances
 * (NextPage), deploys (Deploy) or closes (Finish).
 */
public class DeployWizard extends JFrame
{
	private static final long serialVersionUID = -3311620109573357130L;
	private WizardPageCollection pageCollection;
	/**
	 * Set from outside through setDeployer. WizardPageCollection reads its language type to choose
	 * between the CSHARP-branch page and the other platform page.
	 */
	private PlatformSpecificDeployer deployer;
	/**
	 * Assigned once in initializeWizard and saved by close() on exit.
	 */
	private BPDeployConfig deployConfig;
	
	private JButton btnCancel;
	private JButton btnNext;
	private JButton btnBack;
	/**
	 * Holds exactly one page at a time in its BorderLayout center. The navigation methods remove
	 * the old page before adding the new one.
	 */
	private JPanel pnlPage;
	private JTextArea txtStepDesc;
	private JLabel txtStepTitle;
	private SpringLayout springLayoutTopPanel;
	private SpringLayout springLayout;

	@Override
	protected JRootPane createRootPane() 
	{
		// createRootPane runs from JFrame's constructor before this class's fields are set. That
		// is workable only because the listener calls close() later, when Escape is pressed.
		ActionListener actionListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
            	close();
            }
        };

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds focus, so it behaves like
        // Cancel or the window's close button.
        rootPane.registerKeyboardAction(actionListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;        
	}

	public BPDeployConfig getDeployConfig() 
	{
		return deployConfig;
	}

	public PlatformSpecificDeployer getDeployer() 
	{
		return deployer;
	}

	public void setDeployer(PlatformSpecificDeployer deployer) 
	{
		this.deployer = deployer;
	}

	public void goToPreviousPage()
	{
		// Back is ignored on the first page, regardless of the button's state.
		if (!this.pageCollection.isInFirstPage())
		{
			// The current page must be read and removed before getPreviousPage, because that call
			// moves the collection's cursor. Reading it afterwards would remove the new page
			// instead.
			pnlPage.remove(this.pageCollection.getCurrentPage());
			WizardPage newPage = this.pageCollection.getPreviousPage();
			pnlPage.add(newPage, BorderLayout.CENTER);
			newPage.activate();
			updateState();
			// validate is needed because a child was swapped after the frame was laid out. repaint
			// clears the old page's pixels.
			pnlPage.validate();
			pnlPage.repaint();
		}
	}

	/**
	 * The current page can veto the move by returning false from doNextActions. Deploy
	 * neither moves nor closes here, so the page stays and its own doNextActions does the work.
	 */
	public void goToNextPage() 
	{
		WizardPage currentPage = this.pageCollection.getCurrentPage();
		boolean allowMove = currentPage.doNextActions();
		if (allowMove)
		{
			// Only NextPage advances. On the progress page getNextPage returns the same page, so
			// if that page reports NextPage it is removed and re-added unchanged.
			if (currentPage.getNextActionType() == WizardPage.NextPage)
			{
				pnlPage.remove(currentPage);
				WizardPage newPage = this.pageCollection.getNextPage();
				pnlPage.add(newPage, BorderLayout.CENTER);
				newPage.activate();
				updateState();
				pnlPage.validate();
				pnlPage.repaint();
			}
			else if (currentPage.getNextActionType() == WizardPage.Finish)
			{
				close();
			}
		}
	}
	
	/**
	 * Pulls the title, description and three enable flags from the current page, then relabels
	 * Next: a Deploy page gets the deploy caption, a Finish page the close caption, and any other
	 * type the Next caption.
	 */
	public void updateState() {
		WizardPage currentPage = this.pageCollection.getCurrentPage();
		txtStepTitle.setText(currentPage.getPageTitle());
		txtStepDesc.setText(currentPage.getPageDescription());
		this.btnBack.setEnabled(currentPage.isBackActionEnabled());
		this.btnNext.setEnabled(currentPage.isNextActionEnabled());
		this.btnCancel.setEnabled(currentPage.isCancelActionEnabled());
		if (currentPage.getNextActionType() == WizardPage.Deploy)
			this.btnNext.setText(Messages.getString("DeployWizard.deploy")); //$NON-NLS-1$
		else if (currentPage.getNextActionType() == WizardPage.Finish)
			this.btnNext.setText(Messages.getString("DeployWizard.Close")); //$NON-NLS-1$
		else
			this.btnNext.setText(Messages.getString("DeployWizard.Next")); //$NON-NLS-1$
	}

	/**
     * Initializes the wizard and its pages.
     */
    private void initializeWizard(BPDeployConfig lastUsedConfig)
    {
    	// A fresh config is loaded from the default location only to supply defaults. If loading
    	// fails, lastUsedConfig is kept exactly as given.
    	BPDeployConfig defaultConfig = new BPDeployConfig();
    	if (defaultConfig.tryLoadStateFromDefaultLocation())
    	{
    		// The loaded defaults are handed to lastUsedConfig through setNullStringValues. The
    		// defaults object is then discarded.
    		lastUsedConfig.setNullStringValues(defaultConfig);
    	}

    	this.deployConfig = lastUsedConfig;
    	
		// Must run after the constructor has built pnlPage, the header fields and the buttons,
		// because updateState writes to all of them.
		pageCollection = new WizardPageCollection(this);
		// No constraint is given, which BorderLayout treats as CENTER, the same slot the
		// navigation methods use.
		pnlPage.add(pageCollection.getCurrentPage());
		pageCollection.getCurrentPage().activate();
		updateState();
    }
    
    /**
     * Holds one instance of each page and a cursor, currentPage. The step order is coded in
     * getNextPage and getPreviousPage by identity comparison, not taken from pageList.
     */
    private class WizardPageCollection
    {
    	private DeployWizard wizard;
    	private PageSelectExport pageSelectExport;
    	private PageJavaSpecific pageJavaSpecific;
    	private PageNetSpecific pageNetSpecific;
    	private PageGeneralSettings pageGeneralSettings;
    	private PageDeployProgress pageDeployProgress;
    	/**
    	 * Filled in the order select, general, CSHARP-branch page, other platform page, progress.
    	 * Only iterator exposes this list.
    	 */
    	private ArrayList pageList;
    	private WizardPage currentPage;
    	
    	public WizardPageCollection(DeployWizard wizard) 
    	{
    		this.wizard = wizard;
    		this.pageSelectExport = new PageSelectExport();
    		this.pageSelectExport.setWizard(wizard);
    		this.pageGeneralSettings = new PageGeneralSettings();
    		this.pageGeneralSettings.setWizard(wizard);
    		this.pageJavaSpecific = new PageJavaSpecific();
    		this.pageJavaSpecific.setWizard(this.wizard);
    		this.pageNetSpecific = new PageNetSpecific();
    		this.pageNetSpecific.setWizard(this.wizard);
    		this.pageDeployProgress = new PageDeployProgress();
    		this.pageDeployProgress.setWizard(wizard);
    		// Starting page, so isInFirstPage stays true until Next moves the cursor.
    		this.currentPage = this.pageSelectExport;
    		
    		this.pageList = new ArrayList();
    		this.pageList.add(pageSelectExport);
    		this.pageList.add(pageGeneralSettings);
    		this.pageList.add(pageNetSpecific);
    		this.pageList.add(pageJavaSpecific);
    		this.pageList.add(pageDeployProgress);
    	}
    	
    	public boolean isInFirstPage()
    	{
    		return currentPage == pageSelectExport;
    	}
    	
    	public boolean isInLastPage()
    	{
    		return currentPage == pageDeployProgress;
    	}
    	
    	public WizardPage getCurrentPage()
    	{
    		return currentPage;
    	}
    	
    	public WizardPage getNextPage()
    	{
    		// Moves the cursor and returns the new page. Example: from general settings with a
    		// CSHARP deployer it goes to pageNetSpecific, and with any other language to
    		// pageJavaSpecific. From either of those it goes to pageDeployProgress. On
    		// pageDeployProgress no branch matches and the same page is returned.
    		if (this.currentPage == this.pageSelectExport)
    			currentPage = this.pageGeneralSettings;
    		else if (currentPage == this.pageGeneralSettings)
    		{
    			// getDeployer must be non-null here, so a deployer has to be set before Next is
    			// pressed on the general settings page.
    			if (this.wizard.getDeployer().getLanguageType() == Consts.LanguageTypes.CSHARP)
    				currentPage = pageNetSpecific;
    			else 
    				currentPage = this.pageJavaSpecific;
    		}
    		else if (currentPage == this.pageNetSpecific || currentPage == this.pageJavaSpecific)
    			currentPage = this.pageDeployProgress;
    		return currentPage;
    	}
    	
    	public WizardPage getPreviousPage()
    	{
    		// Mirrors getNextPage. From the progress page the language type is read again, so a
    		// deployer changed in between sends Back to the other platform page. On the first page
    		// the first page is returned unchanged.
    		if (this.currentPage == this.pageGeneralSettings)
    			currentPage = this.pageSelectExport;
    		else if (currentPage == pageJavaSpecific || currentPage == pageNetSpecific)
    			currentPage = this.pageGeneralSettings;
    		else if (currentPage == this.pageDeployProgress)
    		{
    			if (this.wizard.getDeployer().getLanguageType() == Consts.LanguageTypes.CSHARP)
    				currentPage = pageNetSpecific;
    			else 
    				currentPage = this.pageJavaSpecific;
    		}
    		return currentPage;
    	}
    	
    	public Iterator iterator()
    	{
    		return pageList.iterator();
    	}
    }
    
    /**
     * Paints an image at a fixed offset without scaling. It is non-opaque, so the white header
     * shows through transparent pixels, and anything beyond the panel's bounds is clipped.
     */
    private class JImagePanel extends JPanel {

		private static final long serialVersionUID = 9212484610230953779L;
		
		private BufferedImage image;
		int x;
		int y;

		public JImagePanel(BufferedImage image, int x, int y) {
			this.image = image;
			this.x = x;
			this.y = y;
			setOpaque(false);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.drawImage(image, x, y, null);
		}
	}    

	/**
	 * Scales the whole source onto a newWidth by newHeight image with bilinear filtering, ignoring
	 * aspect ratio: a 110x40 source resized to 55x55 is halved across and stretched down. Both
	 * sizes must be positive, and the result takes the source's image type, so a TYPE_CUSTOM
	 * source makes the BufferedImage constructor throw.
	 */
	public static BufferedImage resize(BufferedImage srcImage, int newWidth, int newHeight)
	   {
		int srcWidth = srcImage.getWidth();
		int srcHeight = srcImage.getHeight();
	    BufferedImage resizedImage = new BufferedImage(newWidth, newHeight, srcImage.getType());
	    Graphics2D graphics2D = resizedImage.createGraphics();
	    graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	    // The destination rectangle 0,0 to newWidth,newHeight is filled from the source rectangle
	    // 0,0 to srcWidth,srcHeight, and this mapping is what does the scaling.
	    graphics2D.drawImage(srcImage, 0, 0, newWidth, newHeight, 0, 0, srcWidth, srcHeight, null);
	    // Graphics from createGraphics holds native resources until disposed.
	    graphics2D.dispose();
	    return resizedImage;
	   }

	public DeployWizard(BPDeployConfig lastConfig)
	{
		{
			this.setLocationRelativeTo(null);
		}
		
		setTitle(Messages.getString("DeployWizard.GXBPDeployer")); //$NON-NLS-1$
		springLayout = new SpringLayout();
		getContentPane().setLayout(springLayout);
		// The frame is 532x615, and all SpringLayout constraints below are relative to its content
		// pane.
		setBounds(100, 100, 532, 615);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		final JPanel topPanel = new JPanel();
		springLayoutTopPanel = new SpringLayout();
		topPanel.setLayout(springLayoutTopPanel);
		topPanel.setBackground(Color.WHITE);
		getContentPane().add(topPanel);
		springLayout.putConstraint(EAST, topPanel, 0, EAST, getContentPane());
		springLayout.putConstraint(WEST, topPanel, 0, WEST, getContentPane());
		// Header band spans the full width, from the top of the content pane down 65 pixels.
		springLayout.putConstraint(SOUTH, topPanel, 65, NORTH, getContentPane());
		springLayout.putConstraint(NORTH, topPanel, 0, NORTH, getContentPane());

		this.txtStepTitle = new JLabel();
		this.txtStepTitle.setFont(new Font("", Font.BOLD, 12));
		this.txtStepTitle.setText("Step Title"); //$NON-NLS-1$
		topPanel.add(this.txtStepTitle);
		// Title spans y 10 to 26 (65 minus 55 for its top) and x 15 to 155 inside the header.
		springLayoutTopPanel.putConstraint(SOUTH, this.txtStepTitle, 26, NORTH, topPanel);
		springLayoutTopPanel.putConstraint(NORTH, this.txtStepTitle, -55, SOUTH, topPanel);
		springLayoutTopPanel.putConstraint(EAST, this.txtStepTitle, 155, WEST, topPanel);
		springLayoutTopPanel.putConstraint(WEST, this.txtStepTitle, 15, WEST, topPanel);

		this.txtStepDesc = new JTextArea();
		txtStepDesc.setFont(new Font("", Font.PLAIN, 12)); //$NON-NLS-1$
		txtStepDesc.setEditable(false);
		txtStepDesc.setLineWrap(true);
		txtStepDesc.setWrapStyleWord(true);
		txtStepDesc.setText("Step description"); //$NON-NLS-1$
		topPanel.add(txtStepDesc);
		// Description starts at x 20 (the title's left 15 plus 5) and runs from y 31 to 64, 5 and
		// 38 below the title's bottom at 26. Its right edge stops 84 pixels from the header's
		// right, 19 pixels short of the logo's left edge at 65.
		springLayoutTopPanel.putConstraint(EAST, txtStepDesc, -84, EAST, topPanel);
		springLayoutTopPanel.putConstraint(WEST, txtStepDesc, 5, WEST, txtStepTitle);
		springLayoutTopPanel.putConstraint(SOUTH, txtStepDesc, 38, SOUTH, txtStepTitle);
		springLayoutTopPanel.putConstraint(NORTH, txtStepDesc, 5, SOUTH, txtStepTitle);

		JPanel pnlLogo = new JPanel();
		pnlLogo.setLayout(new BorderLayout());
		pnlLogo.setOpaque(false);
		pnlLogo.setPreferredSize(new Dimension(55, 55));
		pnlLogo.setBackground(Color.BLUE);
		topPanel.add(pnlLogo);

		// Logo box is 55x55: y 5 to 60, x from 65 to 10 pixels left of the header's right edge.
		springLayoutTopPanel.putConstraint(SOUTH, pnlLogo, 60, NORTH, topPanel);
		springLayoutTopPanel.putConstraint(NORTH, pnlLogo, 5, NORTH, topPanel);
		springLayoutTopPanel.putConstraint(EAST, pnlLogo, -10, EAST, topPanel);
		springLayoutTopPanel.putConstraint(WEST, pnlLogo, -65, EAST, topPanel);

		final JSeparator topSeparator = new JSeparator();
		topSeparator.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		getContentPane().add(topSeparator);
		springLayout.putConstraint(
				EAST, topSeparator, 0, EAST, getContentPane());
		springLayout.putConstraint(
				WEST, topSeparator, 0, WEST, getContentPane());
		// Only the separator's top is pinned, so its height comes from its preferred size.
		springLayout.putConstraint(NORTH, topSeparator, 0, SOUTH, topPanel);
		
		pnlPage = new JPanel();
		pnlPage.setLayout(new BorderLayout());
		getContentPane().add(pnlPage);
		springLayout.putConstraint(EAST, pnlPage, -9, EAST, getContentPane());
		springLayout.putConstraint(WEST, pnlPage, 10, WEST, getContentPane());

		final JSeparator separator = new JSeparator();
		springLayout.putConstraint(SOUTH, pnlPage, -6, NORTH, separator);
		separator.setForeground(new Color(128, 128, 128));
		separator.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		getContentPane().add(separator);
		springLayout.putConstraint(EAST, separator, 0, EAST, getContentPane());
		springLayout.putConstraint(WEST, separator, 0, WEST, getContentPane());
		// The page area fills the gap between the two separators: its top is 7 below the header
		// separator's top (y 72), its bottom 6 above the lower separator, and it sits 10 in from
		// the left and 9 in from the right.
		springLayout.putConstraint(NORTH, pnlPage, 7, NORTH, topSeparator);
		// Lower separator sits 35 pixels above the content pane's bottom, leaving room for the
		// button row and About.
		springLayout.putConstraint(SOUTH, separator, -35, SOUTH, getContentPane());
		
		final JPanel buttonPanel = new JPanel();
		// GridLayout(1, 0) means one row with as many equal-width columns as buttons. The three
		// buttons share the 270-pixel row width minus two 10-pixel gaps, about 83 pixels each.
		GridLayout gridLayout = new GridLayout(1, 0);
		gridLayout.setHgap(10);
		gridLayout.setVgap(5);
		buttonPanel.setLayout(gridLayout);
		getContentPane().add(buttonPanel);
		springLayout.putConstraint(SOUTH, buttonPanel, -4, SOUTH, getContentPane());
		springLayout.putConstraint(EAST, buttonPanel, -9, EAST, getContentPane());
		// Row width is 279 minus 9, that is 270 pixels, pinned to the bottom-right corner.
		springLayout.putConstraint(WEST, buttonPanel, -279, EAST, getContentPane());

		btnBack = new JButton();
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				goToPreviousPage();
			}
		});
		btnBack.setText(Messages.getString("DeployWizard.button.text")); //$NON-NLS-1$
		btnBack.setDisplayedMnemonicIndex(1);
		btnBack.setMnemonic(KeyEvent.VK_B);
		buttonPanel.add(btnBack);

		btnNext = new JButton();
		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				goToNextPage();
			}
		});
		btnNext.setText(Messages.getString("DeployWizard.nextButton.text")); //$NON-NLS-1$
		btnNext.setDisplayedMnemonicIndex(0);
		btnNext.setMnemonic(KeyEvent.VK_N);
		buttonPanel.add(btnNext);

		btnCancel = new JButton();
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Cancel shares close() with Escape and the window button, so it asks for
				// confirmation in the same way.
				close();
			}
		});
		btnCancel.setText(Messages.getString("DeployWizard.cancelButton.text")); //$NON-NLS-1$
		btnCancel.setDisplayedMnemonicIndex(0);
		btnCancel.setMnemonic(KeyEvent.VK_C);
		buttonPanel.add(btnCancel);

		// Replaces the EXIT_ON_CLOSE set earlier, so the window button goes through close(), where
		// answering No or a refusing page keeps the wizard open.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() 		{
			public void windowClosing(WindowEvent e) 			{
				close();
			}
		});
		
		BufferedImage myImage = null;
		try {
			// getResource returns null for a missing resource, and ImageIO.read throws on a null
			// input. Only IOException is caught here. Read from the URL, the stream is closed.
			myImage = ImageIO.read(this.getClass().getResource("resources/deploylogo.png")); //$NON-NLS-1$
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		// Without the image the logo box stays empty and the header still lays out.
		if (myImage != null)
			pnlLogo.add(new JImagePanel(myImage, 0, 0));
		this.setIconImage(SwingResourceManager.getImage(DeployWizard.class, "resources/gxpm.png")); //$NON-NLS-1$

		// Called only after every component above exists. The About button added afterwards is not
		// touched by updateState.
		initializeWizard(lastConfig);
		{
			JButton btnAbout = new JButton();
			btnAbout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						DlgAbout about = new DlgAbout();
						// DlgAbout is modal, so setVisible(true) blocks here until the dialog is
						// hidden. Any exception while building it is only printed, and the wizard
						// stays open.
						about.setLocationRelativeTo(DeployWizard.this);
						about.setVisible(true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
			btnAbout.setText(Messages.getString("DeployWizard.btnAbout.text")); //$NON-NLS-1$
			btnAbout.setDisplayedMnemonicIndex(0);
			btnAbout.setMnemonic(KeyEvent.VK_A);
			getContentPane().add(btnAbout);
			// About sits at the bottom-left, x 3 to 90, from 5 to 31 pixels below the lower
			// separator.
			springLayout.putConstraint(SOUTH, btnAbout, 31, SOUTH, separator);
			springLayout.putConstraint(NORTH, btnAbout, 5, SOUTH, separator);
			springLayout.putConstraint(EAST, btnAbout, 90, WEST, getContentPane());
			springLayout.putConstraint(WEST, btnAbout, 3, WEST, getContentPane());
		}
	}
	
	/**
	 * Exit path shared by Escape, Cancel, the window button and Finish pages. Finish exits without
	 * asking. Otherwise the user is asked only if Cancel is enabled on the current page. The
	 * page's doCancelActions can still refuse, and the config is saved only when it agrees.
	 */
	private void close()
	{
		WizardPage currentPage = this.pageCollection.getCurrentPage();
		// Because of short-circuiting, the confirmation dialog appears only when the page is not a
		// Finish page and its Cancel action is enabled. A page with Cancel disabled ignores Escape
		// and the window button entirely.
		if (currentPage != null && 
			(currentPage.getNextActionType() == WizardPage.Finish ||
			(currentPage.isCancelActionEnabled() &&
			JOptionPane.showConfirmDialog(this, Messages.getString("DeployWizard.QuitConfirmation"), Messages.getString("DeployWizard.QuitTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION))) //$NON-NLS-1$ //$NON-NLS-2$
		{
			// Runs on both the Finish path and the confirmed-quit path. A false result leaves the
			// wizard open without saving.
			boolean allowClosing = currentPage.doCancelActions();
			
			if (allowClosing)
			{
				getDeployConfig().trySaveStateToDefaultLocation();
				
				this.setVisible(false);
				// System.exit ends the JVM without returning, so the save above has to come first.
				System.exit(0);
			}
		}
	}
}
