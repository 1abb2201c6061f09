/*
 * Fills a combo box with the country names from CL_Languages in list order, preselecting the entry
 * whose code matches the current language. On OK it stores that entry's code as LANG, sets
 * FIRSTSTART to false, hides itself and calls the application's start. The dialog is modal to the
 * application window passed in.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * First start only: the language is chosen from LANGUAGES.XML, then the application starts in it.
 * Closed without a choice, the program ends.
 */
public class CL_StartLangDialog extends JDialog implements ActionListener, CL_Constants {
	private static final long serialVersionUID = 1L;

	private CL_Application m_application = null;
	private ArrayList<CL_BeanLanguage> m_arlLanguages = null;
	private JComboBox<String> m_cboLanguages = null;
	private JButton m_btnOK = null;

	public CL_StartLangDialog(CL_Application _application) {
		super(_application, true);
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(106, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/accessmybutton.gif"));
		m_application = _application;

		m_arlLanguages = CL_Languages.selectAll();
		m_cboLanguages = new JComboBox<String>();
		m_cboLanguages.setFont(FONT_ARIAL_PLAIN_14);
		// Combo index i always stands for list entry i, which is how actionPerformed finds the
		// code again. When no code matches, the combo box keeps its first country selected.
		for (int i = 0; i < m_arlLanguages.size(); i++) {
			m_cboLanguages.addItem(m_arlLanguages.get(i).getCountry());
			if (m_arlLanguages.get(i).getCode().equals(CL_Application.m_sLang)) {
				m_cboLanguages.setSelectedIndex(i);
			}
		}

		JPanel pnlCenter = new JPanel();
		pnlCenter.add(CL_AWT.createLabel300(CL_Translations.translateByID(106, CL_Application.m_sLang)));
		pnlCenter.add(m_cboLanguages);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);

		JPanel pnlS = new JPanel();
		pnlS.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(107, CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		// DO_NOTHING_ON_CLOSE keeps Swing from hiding the window itself, so closing is left
		// entirely to the listener below.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnOK) {
			// Both values are written to PARAMETERS.XML before start is called.
			CL_Parameters.set("LANG", m_arlLanguages.get(m_cboLanguages.getSelectedIndex()).getCode());
			CL_Parameters.set("FIRSTSTART", "false");
			setVisible(false);
			m_application.start();
		}
	}
}
