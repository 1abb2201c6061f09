/*
 * Builds the parameters dialog and the toolbar, puts a tray icon in the system tray with a menu of
 * three items (parameters, upgrade, exit), and routes the menu's clicks back through
 * actionPerformed. The two dialogs made in initialize are kept in fields and handed out by the
 * getters. initialize must therefore run before any menu click or getter call, which would
 * otherwise meet null.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Translations;
import Application.View.CL_ToolbarDialog;

import Constants.CL_Constants;

import Options.CL_ParametersDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_Path;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Joins the parameters dialog, the toolbar and the tray icon once the licence dialog lets the
 * program go on.
 */
public class CL_Controller implements CL_Constants, ActionListener {

	private CL_ParametersDialog m_parametersDlg = null;
	private CL_ToolbarDialog m_toolbarDlg = null;
	private MenuItem m_mnuParameters = null;
	private MenuItem m_mnuUpgrade = null;
	private MenuItem m_mnuExit = null;

	public void initialize() {
		// The toolbar reads its layout from the parameters dialog, so that one comes first.
		m_parametersDlg = new CL_ParametersDialog(this);
		m_toolbarDlg = new CL_ToolbarDialog(this);

		PopupMenu popup = new PopupMenu();
		popup.add(m_mnuParameters = new MenuItem(CL_Translations.translateByID(45, CL_Application.m_sLang)));
		popup.add(m_mnuUpgrade = new MenuItem(CL_Translations.translateByID(103, CL_Application.m_sLang)));
		popup.addSeparator();
		popup.add(m_mnuExit = new MenuItem(CL_Translations.translateByID(104, CL_Application.m_sLang)));
		m_mnuParameters.addActionListener(this);
		m_mnuUpgrade.addActionListener(this);
		m_mnuExit.addActionListener(this);

		TrayIcon trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/accessmybutton.gif"), "AccessMyButton", popup);
		trayIcon.setImageAutoSize(true);
		try {
			// A tray that refuses the icon only prints the trace, and the program goes on without
			// the tray menu.
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			e.printStackTrace();
		}

		// The toolbar opens at start only when the parameters say so, and it takes its
		// always-on-top setting from them before it is shown.
		if (m_parametersDlg.getIsOpenAtStart()) {
			m_toolbarDlg.setAlwaysOnTop(m_parametersDlg.getIsAlwaysOnTop());
			m_toolbarDlg.setVisible(true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Sources are compared by identity against the three stored items, so an event from any
		// other source does nothing.
		if (e.getSource() == m_mnuParameters) {
			m_parametersDlg.setVisible(true);
		} else if (e.getSource() == m_mnuUpgrade) {
			new CL_AutomaticUpgradeThread(false);
		} else if (e.getSource() == m_mnuExit) {
			// The toolbar is shut down first, because System.exit ends the program at once and
			// nothing after it would run.
			m_toolbarDlg.shutdown();
			System.exit(0);
		}
	}

	public CL_ParametersDialog getParametersDlg() {
		return m_parametersDlg;
	}

	public CL_ToolbarDialog getToolbarDlg() {
		return m_toolbarDlg;
	}
}
