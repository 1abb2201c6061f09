/*
 * Shows the licence entry window and decides at start-up whether the application runs as
 * registered, as a trial, or not at all. start() checks the pirate flag and the stored user keys.
 * A registered install goes straight to the controller; otherwise the dialog appears, sometimes
 * after a set of web pages is opened. The demo button continues the trial while days remain. The
 * save button checks the pair with CL_Licence.controlLicence and then against CL_IP's counts; on
 * success it stores the keys, clears the pirate flag and calls m_controller.initialize(). Each
 * refusal path shows a translated message and exits.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_LicenceDialog extends JDialog implements ActionListener, CL_Constants
{  
	private static final long serialVersionUID = 8774626589910221950L;
	private JButton			    m_btnDemo=null;
	private JButton			    m_btnSave=null;
	private JTextField       	m_TxtUser=null;
	private JTextField       	m_TxtCode=null;
	private CL_Controller       m_controller=null;
	/**
	 * Holds this dialog so the listener can pass it to CL_Licence.controlLicence, which hides it
	 * before showing the pirate dialog.
	 */
	private CL_LicenceDialog    m_licenceDlg=null;
	
	
	public CL_LicenceDialog(final CL_Controller _controller)
	{
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(9,CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		// Must run before any CL_Registry.verifyKEYS call, including the one in the demo button
		// label below, because verifyKEYS parses the stored day and year values.
		CL_Registry.insertKEYS();
		m_controller =_controller;
		m_licenceDlg=this;
		
		final JPanel licencePane = new JPanel();
		licencePane.setLayout(new GridLayout(2, 2, 3, 3));
		licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(10,CL_Application.m_sLang)));
		licencePane.add(m_TxtUser=CL_AWT.createTextField300L());
		licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(11,CL_Application.m_sLang)));
		licencePane.add(m_TxtCode=CL_AWT.createTextField300L());
		getContentPane().add(licencePane, BorderLayout.CENTER);
		
		final JPanel pnlS = new JPanel();
		// The demo button label starts with the number of trial days left, e.g. "20 " followed by
		// translation 12.
		pnlS.add(m_btnDemo = CL_AWT.createButton200(this,CL_Registry.verifyKEYS()+" "+CL_Translations.translateByID(12,CL_Application.m_sLang)));
		pnlS.add(m_btnSave = CL_AWT.createButton200(this,CL_Translations.translateByID(13,CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		addWindowListener(new WindowHandler());
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// The dialog stays hidden until start() decides the user must see it.
		setVisible(false);
	}

	class WindowHandler extends WindowAdapter
	{
		/**
		 * Closing the window ends the whole process rather than continuing without a licence.
		 */
		public void windowClosing(final WindowEvent e)
		{
			System.exit(0);
		}
	}

	public void start()
	{
		// The pirate flag is checked first, so a blocked install gets the pages and the notice
		// even if user keys are stored.
		if(CL_Registry.isPirate()==false){
			if(CL_RegistryUser.verifyKEYS()){	
				m_controller.initialize();
			}else{			
					
					//ADS
					if ((CL_Registry.verifyKEYS() >= 0 ) && (CL_Registry.verifyKEYS() < 31 ) && (CL_Registry.verifyKEYS() % 10 ==0)){
						// Pages open only when the trial days left are 0, 10, 20 or 30, as tested
						// just above. Each verifyKEYS call there may also write the block flag.
						if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
					    {
					         try {
					        	 Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE="+CL_Application.m_sLang));
					        	 Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-accessmybutton/accessmybutton.aspx?LANGUAGE="+CL_Application.m_sLang));
					        	 Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE="+CL_Application.m_sLang));
					        	 Desktop.getDesktop().browse(new URI("https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE="+CL_Application.m_sLang));
					        	 Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=AB&LANGUAGE="+CL_Application.m_sLang));
					         } catch (IOException | URISyntaxException e) {}
					    }
					}		
					// An unregistered install always sees the dialog, whether or not pages were
					// opened.
					setVisible(true);	
			  }
		  
		}else{
			//ADS
			if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		    {
		         try {
		        	 Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE="+CL_Application.m_sLang));
		        	 Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-accessmybutton/accessmybutton.aspx?LANGUAGE="+CL_Application.m_sLang));
		        	 Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE="+CL_Application.m_sLang));
		        	 Desktop.getDesktop().browse(new URI("https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE="+CL_Application.m_sLang));
		        	 Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=AB&LANGUAGE="+CL_Application.m_sLang));
		         } catch (IOException | URISyntaxException e) {}
		    }
				  
			// A blocked install gets translation 27 before the dialog, whatever the trial count.
			CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(27,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
			setVisible(true);
		}
	}

	public void actionPerformed(final ActionEvent e){

				   if (e.getSource()== m_btnDemo) {
						setVisible(false);
						// Zero days left, whether from an expired trial or an already set block,
						// shows translation 14 and ends the program instead of starting the trial.
						if (CL_Registry.verifyKEYS()== 0){
								CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(14,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
							   System.exit(0);
						}
						m_controller.initialize();
					
				
					}else if (e.getSource()== m_btnSave){
												
							// Trimming writes back into the fields, so every later getText() call
							// sees the trimmed values.
							m_TxtUser.setText(m_TxtUser.getText().trim());
							m_TxtCode.setText(m_TxtCode.getText().trim());
							
			   			    // If either field is empty, the dialog stays open and no message is
			   			    // shown.
			   			    if (m_TxtUser.getText().equals("")|| m_TxtCode.getText().equals("")){
							   return;
							}
							   
							// A true result also means the name is longer than ten characters and
							// starts with "AB", so the substring calls below stay within its
							// length.
							if (CL_Licence.controlLicence(m_licenceDlg, m_TxtUser.getText(), m_TxtCode.getText())){
							
								// CL_IP.install receives the pair before any of its counts are
								// read below.
								CL_IP.install(m_TxtUser.getText(), m_TxtCode.getText());
								
								// Counts of 999999 and 9999 each end the program, with different
								// messages.
								if(CL_IP.getCount()==999999){
									CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(28,CL_Application.m_sLang)+" [https://activation.vendor.example/]"),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
									System.exit(0);							
								}
								
								if(CL_IP.getCount()==9999){
									CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(37,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.ERROR_MESSAGE);
									System.exit(0);
								}
								
								// The characters at indexes 2 and 3 pick the rule: "SI" or "EN"
								// use CL_IP.getMax() as the limit, and any other pair uses the
								// number written in the name.
								if (!m_TxtUser.getText().substring(2, 4).equals("SI") && !m_TxtUser.getText().substring(2, 4).equals("EN")){
								
									
									// The limit is the text from index 2 up to the first hyphen.
									// For example, a name "AB5-XXXXXXXX" gives a limit of 5, so
									// counts up to 5 are accepted.
									if(CL_IP.getCount() <= Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-")))){							
										CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
										CL_Registry.unblockPirate();
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(19,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);								
										 
										// Shows the remaining amount, e.g. a limit of 5 with a
										// count of 3 shows 2.
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(32,CL_Application.m_sLang)+" "+(Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-"))) - CL_IP.getCount())),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(34,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
										setVisible(false);									
										m_controller.initialize();							
									}else{
										// A count above the name's limit ends the program with
										// translation 33.
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(33,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.ERROR_MESSAGE);
										System.exit(0);
									}
								}else{
								
									
									// A maximum of 9999 is refused outright, before the count
									// comparison.
									if (CL_IP.getMax()== 9999 ){
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(102,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.ERROR_MESSAGE);
										System.exit(0);
									}
									if(CL_IP.getCount() <= CL_IP.getMax()){							
										CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());
										CL_Registry.unblockPirate();
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(19,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);								
										 
										// Shows usage as count/max, e.g. "3/10".
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(36,CL_Application.m_sLang)+" "+CL_IP.getCount()+"/"+CL_IP.getMax()),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
										setVisible(false);									
										m_controller.initialize();							
									}else{
										// The refusal message includes both numbers, e.g. "[11 >
										// 10]".
										CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(33,CL_Application.m_sLang)+" "+"["+CL_IP.getCount()+" > "+CL_IP.getMax()+"]"),"AccessMyButton", JOptionPane.ERROR_MESSAGE);
										System.exit(0);
									}
								}
							}else{
								// A failed check leaves the dialog open so the user can try again.
								CL_OptionPane.showMessageDialog((JFrame)null,CL_AWT.createLabel(CL_Translations.translateByID(20,CL_Application.m_sLang)),"AccessMyButton", JOptionPane.INFORMATION_MESSAGE);
					      
							}			   	
				    }
	}
}
