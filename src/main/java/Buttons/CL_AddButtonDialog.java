/*
 * The constructor lays out four labelled text fields and the Save and Cancel buttons, all labelled
 * through CL_Translations. actionPerformed then either writes a new button record or updates the
 * one held in m_button. After that it hides the dialog and has the controller's parameters dialog
 * redraw its list. The protected fields let a subclass fill the fields and set m_button before
 * Save is pressed.
 */
package Buttons;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Buttons;
import Application.Model.CL_Translations;

import Bean.CL_BeanButton;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A button's text, description, icon path, and the file or web address it opens. Save adds it to
 * BUTTONS.XML, or, for the button being modified, updates it; one with no text or no path is not
 * saved.
 */
public class CL_AddButtonDialog extends JDialog implements ActionListener, CL_Constants {
	private static final long serialVersionUID = 1L;

	private CL_Controller m_controller = null;
	/** the button being modified; null when one is added */
	protected CL_BeanButton m_button = null;
	protected JTextField m_txtText = null;
	protected JTextField m_txtDescription = null;
	protected JTextField m_txtIconPath = null;
	protected JTextField m_txtFilePath = null;
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;

	public CL_AddButtonDialog(CL_Controller _controller) {
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(38, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/accessmybutton.gif"));
		// Opened from the modal parameters dialog, so modal too
		setModal(true);
		// The controller is kept so that Save can reach the parameters dialog afterwards.
		m_controller = _controller;

		JPanel pnlCenter = new JPanel();
		// Four rows of label and field, 3 pixels apart in both directions.
		pnlCenter.setLayout(new GridLayout(4, 2, 3, 3));
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(109, CL_Application.m_sLang)));
		pnlCenter.add(m_txtText = CL_AWT.createTextField300L());
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(110, CL_Application.m_sLang)));
		pnlCenter.add(m_txtDescription = CL_AWT.createTextField300L());
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(111, CL_Application.m_sLang)));
		pnlCenter.add(m_txtIconPath = CL_AWT.createTextField300L());
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(112, CL_Application.m_sLang)));
		pnlCenter.add(m_txtFilePath = CL_AWT.createTextField300L());
		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(13, CL_Application.m_sLang)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(47, CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		// pack sizes the dialog to its 300-wide labels and fields, and that size is then fixed.
		pack();
		setResizable(false);
	}

	/** empties the fields */
	public void initialize() {
		m_txtText.setText("");
		m_txtDescription.setText("");
		m_txtIconPath.setText("");
		m_txtFilePath.setText("");
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnSave) {
			// Text and file path are checked after trimming, so a field holding only spaces counts
			// as empty. Save then just returns, leaving the dialog open with nothing written.
			if (m_txtText.getText().trim().equals("") || m_txtFilePath.getText().trim().equals("")) {
				return;
			}
			// With m_button set, that same bean is changed in place and keeps its ID for
			// updateRecordByID; otherwise a fresh bean is added.
			CL_BeanButton bt = (m_button == null) ? new CL_BeanButton() : m_button;
			bt.setText(m_txtText.getText().trim());
			bt.setDescription(m_txtDescription.getText().trim());
			bt.setIconPath(m_txtIconPath.getText().trim());
			bt.setFilePath(m_txtFilePath.getText().trim());
			if (m_button == null) {
				CL_Buttons.addRecord(bt);
			} else {
				CL_Buttons.updateRecordByID(bt);
			}
			setVisible(false);
			// The list is redrawn after the write, so it shows the saved button.
			m_controller.getParametersDlg().displayAll();
		} else if (e.getSource() == m_btnCancel) {
			// Cancel only hides the dialog; the typed text stays in the fields until initialize
			// clears it.
			setVisible(false);
		}
	}
}
