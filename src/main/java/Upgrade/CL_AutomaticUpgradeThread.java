/*
 * Checks for a newer release in the background and, if the user agrees, downloads the matching
 * installer, records its version and launches it before ending the process. Construction starts
 * the thread. run first fetches a version file to PATH_UPGRADE, then compares it, then picks the
 * Windows installer or the other one from the os.name property. When no newer version is found, a
 * message appears only for a check the user started (isAutomatic false); if the version-file
 * download fails, nothing is shown here.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {
	
	/**
	 * False marks a check started by hand, which is the only case that shows the "no newer
	 * version" message.
	 */
	boolean isAutomatic = false;
	
	/**
	 * Field initializers run at each construction, before start() in the constructor body, so
	 * every instance picks its server once and run already sees these values.
	 */
	String URL_AUTO_UPGRADE_WIN = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/accessmybutton_win32_setup.exe";
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() + "Upgrade/accessmybutton_win32_setup.exe";
	
	String URL_AUTO_UPGRADE_OTHER = "https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/java_accessmybutton_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/java_accessmybutton_install.jar";
	
	public CL_AutomaticUpgradeThread(boolean _isAutomatic){
		isAutomatic = _isAutomatic;
		// The constructor starts the thread, so callers must not call start() again; a second call
		// throws IllegalThreadStateException.
		start();
	}
	
	@Override
	public void run() {
		
		if (CL_HTTPGetFile.getFile("https://www.vendor.example/UPGRADE/accessmybutton.txt", PATH_UPGRADE)){
			if (CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, "2024.0.0")){
				
				int choice = CL_OptionPane.showConfirmDialog(null, CL_Translations.translateByID(16, CL_Application.m_sLang), "AccessMyButton " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
				
				if (choice == JOptionPane.YES_OPTION){
					
					//windows
					if ((System.getProperty("os.name").toLowerCase().contains("win"))) {
						
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN,PATH_AUTO_UPGRADE_WIN)){
							
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							
							try{
								if (Desktop.getDesktop().isSupported( Desktop.Action.OPEN )) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
									} catch (IOException e) {
										e.printStackTrace();
									}	
								}
								// The process exits even when OPEN is unsupported, which leaves
								// the installer on disk without launching it; an exception from
								// getDesktop is swallowed by the outer catch, which skips the
								// exit.
								System.exit(0);	
							}catch(Exception e2){}
							
						}
						
					} else { //other systems
						
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER,PATH_AUTO_UPGRADE_OTHER)){
							
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							
							try{
								if (Desktop.getDesktop().isSupported( Desktop.Action.OPEN )) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
									} catch (IOException e) {
										e.printStackTrace();
									}	
								}
								System.exit(0);	
							}catch(Exception e2){}
							
						}
						
					}
					
				}

			} else {
				if (!isAutomatic){
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(18, CL_Application.m_sLang)), "AccessMyButton", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
	}
	
}
