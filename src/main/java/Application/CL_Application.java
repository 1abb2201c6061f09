/*
 * Startup sequence for the desktop program, driven from main through initialize() and then
 * start(). initialize() checks for an install marker file and merges any upgrade XML staged under
 * XMLNEW into the live XML store. It then applies the stored language and look and feel, checks
 * the licence date for a registered user, shows the splash screen and may launch the automatic
 * upgrade thread. Whether start() runs directly is decided by the FIRSTSTART parameter. start()
 * needs system tray support and then creates the shared controller and the licence dialog. State
 * is shared through public static fields that other classes can read.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Buttons;
import Application.Model.CL_Buttons3;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Translations;

import Bean.CL_BeanButton;
import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Path;

import java.awt.Frame;
import java.awt.SystemTray;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/** Class CL_Application
 *  Entry point for application AccessMyButton
 */
public class CL_Application extends Frame implements CL_Constants {
   private static final long serialVersionUID = -5487677374798276760L;

   /**
    * Holds "FRA" only until initialize() and start() overwrite it with the LANG parameter.
    */
   public  static String         m_sLang    = "FRA";
   public  static String         m_sStyle   = null; 
   /**
    * Stays null until start() runs, so code that reads it before then gets null.
    */
   public  static CL_Controller  m_controller = null;
   /**
    * Defaults to the working directory and is replaced by the single command-line argument when
    * exactly one is given.
    */
   public  static String         DEFAULT_JAR  = System.getProperty("user.dir");
   
   public void initialize() {  
      // SECURITY VERIFICATION
      try {
         // Any exception while checking the marker is handled like a missing marker: the same
         // command-line hint is shown and the process exits with status 0.
         if (!new File(CL_Path.getDefault() + "XML/ACCESSMYBUTTON.HERE").exists()) {
            JOptionPane.showMessageDialog(null, 
                                          "java -jar '$INSTALL_PATH" + File.separator + "src" + File.separator + "accessmybutton.jar' '$INSTALL_PATH" + File.separator + "src" + File.separator + "'",
                                          "AccessMyButton",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(0);
         }       
      } catch (Exception e) {
         JOptionPane.showMessageDialog(null, 
                                       "java -jar '$INSTALL_PATH" + File.separator + "src" + File.separator + "accessmybutton.jar' '$INSTALL_PATH" + File.separator + "src" + File.separator + "'",
                                       "AccessMyButton",
                                       JOptionPane.ERROR_MESSAGE);
         System.exit(0);
      }
      
      // Merge the new XML files of an upgrade into the existing ones
      CL_Parameters.makeBak();
      // makeBak is called on both stores before any XML file is moved, copied or deleted below.
      CL_Buttons.makeBak();
      // A BUTTONS3.XML left from an earlier run is removed, so the merge always starts from a
      // fresh copy of the staged file.
      if (new File(CL_Path.getDefault() + "XML/BUTTONS3.XML").exists()) {
         new File(CL_Path.getDefault() + "XML/BUTTONS3.XML").delete();
      }
      if (new File(CL_Path.getDefault() + "XMLNEW/BUTTONS.XML").exists()) {
          if (new File(CL_Path.getDefault() + "XML/BUTTONS.XML").exists()) {
                // Merge order: the staged file becomes the base in BUTTONS3.XML, every record of
                // the current BUTTONS.XML is imported into it, and the result is copied back over
                // BUTTONS.XML. The staged file is deleted before the import, so a crash after that
                // point leaves no staged copy to retry from.
                CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/BUTTONS.XML"), new File(CL_Path.getDefault() + "XML/BUTTONS3.XML"));
                new File(CL_Path.getDefault() + "XMLNEW/BUTTONS.XML").delete();
                  
                ArrayList<CL_BeanButton> al = CL_Buttons.selectAll();
                for (int i = 0; i < al.size(); i++) {
                   CL_Buttons3.importRecord(al.get(i));
                }
                
                CL_File.copy(new File(CL_Path.getDefault() + "XML/BUTTONS3.XML"), new File(CL_Path.getDefault() + "XML/BUTTONS.XML"));
          } else {
                  // With no existing BUTTONS.XML there is nothing to merge, so the staged file is
                  // copied in as is and removed.
                  CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/BUTTONS.XML"), new File(CL_Path.getDefault() + "XML/BUTTONS.XML"));
                  new File(CL_Path.getDefault() + "XMLNEW/BUTTONS.XML").delete();
             }
       }
      if (new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").exists()) {
          new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").delete();
      }
       
      if (new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").exists()) {
          if (new File(CL_Path.getDefault() + "XML/PARAMETERS.XML").exists()) {
              // Same pattern as buttons, but each current name and value pair is passed to
              // updateRecord on PARAMETERS3.XML before the copy goes back to PARAMETERS.XML.
              CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"));
              new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
                  
              ArrayList<CL_BeanParameter> al = CL_Parameters.selectAll();
              for (int i = 0; i < al.size(); i++) {
                 CL_Parameters3.updateRecord(al.get(i).getName(), al.get(i).getValue());
              }
                
              CL_File.copy(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
           } else {
                  CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
                  new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
             }
       }
          
      // LICENCE.XML and LANGUAGES.XML are only installed from XMLNEW when no live copy exists. An
      // existing file is never replaced, and the staged one is deleted later.
      if (!new File(CL_Path.getDefault() + "XML/LICENCE.XML").exists()) {
         if (new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML").exists()) {
            CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML"), new File(CL_Path.getDefault() + "XML/LICENCE.XML"));
         }
      }
      if (!new File(CL_Path.getDefault() + "XML/LANGUAGES.XML").exists()) {
         if (new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").exists()) {
            CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML"), new File(CL_Path.getDefault() + "XML/LANGUAGES.XML"));
         }
      }
      
      // An existing XMLNEW folder means an upgrade was staged, so BASE is normalised and the
      // staging folder is cleared.
      if (new File(CL_Path.getDefault() + "XMLNEW").exists()) {
          String sBase = CL_Parameters.get("BASE");
          // BASE is later parsed as yyyyMMdd from decr(BASE, 29). A value that already starts with
          // "20" in plain form is rewritten through cr with key argument 29.
          if (sBase.startsWith("20")) {
             CL_Parameters.set("BASE", CL_Crypto.cr(sBase, 29));
          }
          // This test uses sBase as read above, not the value just written. A value whose decr2
          // form starts with "20" is rewritten as well.
          if (CL_Crypto.decr2(sBase, 29).startsWith("20")) {
             CL_Parameters.set("BASE", CL_Crypto.cr(CL_Crypto.decr2(sBase, 29), 29));
          }
          
         new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
      
         new File(CL_Path.getDefault() + "XMLNEW/BUTTONS.XML").delete();
         
         new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML").delete();
      
         new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").delete();
         
         // The folder delete runs after its four known files are removed. Any other file left in
         // it keeps the folder, and this block runs again on the next start.
         new File(CL_Path.getDefault() + "XMLNEW").delete();
         
         if (new File(CL_Path.getDefault() + "advertising.jar").exists()) {
            new File(CL_Path.getDefault() + "advertising.jar").delete();
         }
      }
      
      // Initialize language
      m_sLang = CL_Parameters.get("LANG");
      // Initialize Look and Feel
      m_sStyle = CL_Parameters.get("STYLE");
      // STYLE values not matched here keep the default Swing look and feel. A failure to load a
      // matched one is only printed, and startup continues.
      if (m_sStyle.equals("Windows")) {
         try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
         } catch (ClassNotFoundException e1) {
                   e1.printStackTrace();
         } catch (InstantiationException e1) {
                   e1.printStackTrace();
         } catch (IllegalAccessException e1) {
                   e1.printStackTrace();
		 } catch (UnsupportedLookAndFeelException e1) {
                   e1.printStackTrace();
		 }
      } else if (m_sStyle.equals("Motif")) {
         try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
         } catch (ClassNotFoundException e1) {
                   e1.printStackTrace();
         } catch (InstantiationException e1) {
                   e1.printStackTrace();
         } catch (IllegalAccessException e1) {
                   e1.printStackTrace();
		 } catch (UnsupportedLookAndFeelException e1) {
                   e1.printStackTrace();
		 }
      } else if (m_sStyle.equals("GTK")) {
         try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
         } catch (ClassNotFoundException e1) {
                   e1.printStackTrace();
         } catch (InstantiationException e1) {
                   e1.printStackTrace();
         } catch (IllegalAccessException e1) {
                   e1.printStackTrace();
		 } catch (UnsupportedLookAndFeelException e1) {
                   e1.printStackTrace();
		 }
      } else if (m_sStyle.equals("MacOS")) {
         try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
         } catch (ClassNotFoundException e1) {
                   e1.printStackTrace();
         } catch (InstantiationException e1) {
                   e1.printStackTrace();
         } catch (IllegalAccessException e1) {
                   e1.printStackTrace();
		 } catch (UnsupportedLookAndFeelException e1) {
                   e1.printStackTrace();
		 }
      } else if (m_sStyle.equals("Kunststoff")) {
         try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel");
         } catch (ClassNotFoundException e1) {
                   e1.printStackTrace();
         } catch (InstantiationException e1) {
                   e1.printStackTrace();
         } catch (IllegalAccessException e1) {
                   e1.printStackTrace();
		 } catch (UnsupportedLookAndFeelException e1) {
                   e1.printStackTrace();
		 }
      } else if (m_sStyle.equals("Metal")) {
         try {
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
         } catch (ClassNotFoundException e1) {
                   e1.printStackTrace();
         } catch (InstantiationException e1) {
                   e1.printStackTrace();
         } catch (IllegalAccessException e1) {
                   e1.printStackTrace();
		 } catch (UnsupportedLookAndFeelException e1) {
                   e1.printStackTrace();
		 }
      }
      
      // Licence verification for registered users
      if (!CL_RegistryUser.getName().equals("")) {
         Calendar cal = Calendar.getInstance();
         Calendar cal2 = Calendar.getInstance();
         cal.setTime(new Date());
         try {
            // cal2 is the stored BASE date plus one day. When that is still before now, the
            // licence is checked online. Example: stored 5 days ago, plus 1 gives 4 days ago,
            // which is before now, so verify runs.
            cal2.setTime(CL_Constants.DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"), 29)));
            cal2.add(Calendar.DAY_OF_YEAR, 1);
            if (cal2.getTime().before(cal.getTime())) {
               
               CL_IP2.verify(CL_RegistryUser.getName(), CL_RegistryUser.getLicence());
               if (CL_IP2.isNotConnected()) {
                  // Internet connection problem
                  cal2.add(Calendar.DAY_OF_YEAR, 29);
                  if (cal2.getTime().before(cal.getTime())) {
                     JOptionPane.showMessageDialog(null,
                                                   CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),
                                                   "AccessMyButton",
                                                   JOptionPane.INFORMATION_MESSAGE);
                     System.exit(0);
                  }
               } else if (CL_IP2.isExpired()) {
                  // Expired and not-OK results both reset the keys and exit. Only an OK result
                  // refreshes BASE to today's date, so the next check falls due a day later.
                  CL_RegistryUser.resetKEYS();
                  JOptionPane.showMessageDialog(null,
                                                CL_AWT.createLabel("LICENCE - EXPIRED !"),
                                                "AccessMyButton",
                                                JOptionPane.ERROR_MESSAGE);
                  System.exit(0);
               } else if (CL_IP2.isNotOK()) {
                  CL_RegistryUser.resetKEYS();
                  JOptionPane.showMessageDialog(null,
                                                CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"),
                                                "AccessMyButton",
                                                JOptionPane.INFORMATION_MESSAGE);
                  System.exit(0);
               } else if (CL_IP2.isOK()) {
                  CL_Parameters.set("BASE", CL_Crypto.cr("" + CL_Dateformat.getyyyyMMdd().format(cal.getTime()), 29));   
               }

            } else { // Stored verification date more than 30 days in the future: reset it
               // Here cal2 becomes the stored date minus 30 days. Stored 45 days ahead gives 15
               // days ahead, which is after now, so BASE is reset. Stored 10 days ahead gives 20
               // days ago, so it is kept.
               cal2.add(Calendar.DAY_OF_YEAR, -31);
               if (cal2.getTime().after(cal.getTime())) {
                  CL_Parameters.set("BASE", CL_Crypto.cr("20000101", 29));
               }
            }
            
         } catch (ParseException e) {
            // A BASE that will not parse as yyyyMMdd is reset to "20000101" before exiting. On the
            // next start that date is long past, so an online check is forced.
            CL_Parameters.set("BASE", CL_Crypto.cr("20000101", 29));
            JOptionPane.showMessageDialog(null,
                                          CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),
                                          "AccessMyButton",
                                          JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
         }
      }
       
      // When TRYS is true, the dialog stays up for 30 seconds and the process then exits. An
      // interrupted sleep is ignored and still leads to the exit.
      if (Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
         // Avoid crackers
         CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
         piratesDlg.setVisible(true);
         try {
            Thread.sleep(30000);
         } catch (InterruptedException e) {
         }
         piratesDlg.setVisible(false);
         System.exit(0);
      }
      
      // Splash Screen (logos)
      CL_SplashScreen splash = new CL_SplashScreen();
      splash.setUndecorated(true);
      splash.positionAtCenter(1, 1);
      splash.setVisible(true);
      // The image loader is started and the calling thread then blocks for 3000 ms before hiding
      // the splash screen.
      CL_AsyncImageLoader loader = new CL_AsyncImageLoader(splash, CL_Path.getDefault() + "Images/splashimage.gif");
      loader.start();

      try {
          Thread.sleep(3000);
      } catch (InterruptedException e) {
          e.printStackTrace();
      }
      splash.setVisible(false);
      
      // Begin upgrade thread, if the last automatic download is older than 30 days
      try {
         Calendar cal = Calendar.getInstance();
         // An upgrade starts only when the last stored date plus 30 days is before now. Example:
         // last run 31 days ago gives 1 day ago, so the upgrade thread starts and today is stored.
         cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
         cal.add(Calendar.DAY_OF_YEAR, +30);

         if (cal.getTime().before(new Date())) {
            new CL_AutomaticUpgradeThread(true);
            CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
         }
      } catch (Exception e) {
         // A missing or unparsable AUTOMATICDOWNLOAD value is replaced by today's date without
         // starting an upgrade, so the next check falls 30 days later.
         CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
      }
      
      // Only at first start: configure from the start dialog
      if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
         CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
         startDlg.setVisible(true);
      } else {
         start();
      }
   }
   
   // Start
   public void start() {
      // LANG is read again here rather than taken from initialize(), so start() uses the
      // parameter's value at the moment it runs.
      m_sLang = CL_Parameters.get("LANG");
   
      // Without system tray support the program shows message ID 25 in the current language, with
      // the running Java version appended, and exits before any controller exists.
      if (!SystemTray.isSupported()) {
         JOptionPane.showMessageDialog(null,
                                       CL_AWT.createLabel(CL_Translations.translateByID(25, m_sLang) + " (" + System.getProperty("java.version") + ")"),
                                       "AccessMyButton",
                                       JOptionPane.INFORMATION_MESSAGE);
         System.exit(0);
      }
   
      // Start
      m_controller = new CL_Controller();
      
      // Licence Dialog starting and controller working
      CL_LicenceDialog ls = new CL_LicenceDialog(m_controller);
      ls.start();
   }
   
   public static void main(String[] args) {
      // Only an argument count of exactly one changes DEFAULT_JAR. Zero or several arguments leave
      // the working directory.
      if (args.length == 1) {
         DEFAULT_JAR = args[0];
      }
      CL_Application theApp = new CL_Application();
      theApp.initialize();
   }
}
