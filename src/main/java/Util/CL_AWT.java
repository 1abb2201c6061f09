/*
 * Every factory sets the shared 13-point Arial. The sized factories go through size, which fixes
 * only the preferred width and keeps the height the component computed for its font. The button
 * factories also attach the given listener.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Labels, fields, check boxes and buttons in the application's font; the number in a name is the
 * preferred width.
 */
public class CL_AWT implements CL_Constants {

	/**
	 * The font is set before the preferred height is read, so the height fits 13 points. For
	 * example, createLabel300 gives a label 300 wide at that height.
	 */
	private static <T extends JComponent> T size(T _component, int _iWidth) {
		_component.setFont(FONT_ARIAL_PLAIN_13);
		_component.setPreferredSize(new Dimension(_iWidth, _component.getPreferredSize().height));
		return _component;
	}

	public static JLabel createLabel(String _sText) {
		JLabel label = new JLabel(_sText);
		label.setFont(FONT_ARIAL_PLAIN_13);
		return label;
	}

	public static JLabel createLabel300(String _sText) {
		return size(new JLabel(_sText), 300);
	}

	public static JLabel createLabel400(String _sText) {
		return size(new JLabel(_sText), 400);
	}

	/** a heading: 400 wide, bold 16 */
	public static JLabel createLabel400M16(String _sText) {
		JLabel label = size(new JLabel(_sText), 400);
		// The bold 16-point font is set after size has run, so the preferred height stays the one
		// measured for 13 points.
		label.setFont(new Font("Arial", Font.BOLD, 16));
		return label;
	}

	/** a text field 300 wide, its text on the left */
	public static JTextField createTextField300L() {
		JTextField field = size(new JTextField(), 300);
		field.setHorizontalAlignment(JTextField.LEFT);
		return field;
	}

	public static JCheckBox createCheckBox400(String _sText) {
		return size(new JCheckBox(_sText), 400);
	}

	public static JButton createButton120(ActionListener _listener, String _sText) {
		JButton button = size(new JButton(_sText), 120);
		button.addActionListener(_listener);
		return button;
	}

	public static JButton createButton200(ActionListener _listener, String _sText) {
		JButton button = size(new JButton(_sText), 200);
		button.addActionListener(_listener);
		return button;
	}
}
