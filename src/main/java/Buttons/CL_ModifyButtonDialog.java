package Buttons;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Bean.CL_BeanButton;

/**
 * The add button dialog on a button of the list, its fields filled from it; Save updates it.
 */
public class CL_ModifyButtonDialog extends CL_AddButtonDialog {
	private static final long serialVersionUID = 1L;

	public CL_ModifyButtonDialog(CL_Controller _controller, CL_BeanButton _button) {
		super(_controller);
		setTitle(CL_Translations.translateByID(108, CL_Application.m_sLang));
		m_button = _button;
		m_txtText.setText(_button.getText());
		m_txtDescription.setText(_button.getDescription());
		m_txtIconPath.setText(_button.getIconPath());
		m_txtFilePath.setText(_button.getFilePath());
	}
}
