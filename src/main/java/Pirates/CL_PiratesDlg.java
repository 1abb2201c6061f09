/*
 * Builds a window that cannot be resized, is centred and stays on top, holding a single translated
 * text (ID 105) inside a 30-pixel margin. With DO_NOTHING_ON_CLOSE the window's close button does
 * nothing, so the window stays until code hides it. The constructor does not make the window
 * visible.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The window shown, before the program ends, to a copy that runs with a pirated licence.
 */
public class CL_PiratesDlg extends JDialog implements CL_Constants {
	private static final long serialVersionUID = 1L;

	public CL_PiratesDlg() {
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle("AccessMyButton");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		JLabel label = CL_AWT.createLabel(CL_Translations.translateByID(105, CL_Application.m_sLang));
		label.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		getContentPane().add(label, BorderLayout.CENTER);

		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);
	}
}
