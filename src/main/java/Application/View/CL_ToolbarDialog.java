/*
 * A borderless dialog shows a grid of launcher buttons. It starts hidden and is toggled by
 * pressing CTRL twice in quick succession anywhere in the system, through a global keyboard hook.
 * populateToolbar reads all stored buttons and keeps the selected ones. It wraps each one in a
 * FileAction whose name carries the button's list index, then places the dialog against a screen
 * edge taken from the controller's parameters. Clicking a button opens a web address in the
 * browser or a file with its default application, and shutdown releases the hook.
 */
package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Buttons;
import Application.Model.CL_Translations;

import Bean.CL_BeanButton;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jnativehook.GlobalScreen;
import org.jnativehook.NativeHookException;
import org.jnativehook.dispatcher.SwingDispatchService;
import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.keyboard.NativeKeyListener;

public class CL_ToolbarDialog extends JDialog implements CL_Constants, NativeKeyListener {
	private static final long serialVersionUID = 1L;

	private CL_Controller m_controller = null;
	private CL_ToolbarDialog m_this = null;
	/**
	 * Counts CTRL releases; reaching two before a reset thread clears it toggles the dialog. It is
	 * volatile because the reset threads write it from outside the event thread.
	 */
	private volatile int iCTRLCount = 0;
	private ArrayList<FileAction> m_arlFileActions = null;
	/**
	 * Holds every stored button, selected or not, so an action named BUTTON#i refers to index i
	 * here; populateToolbar replaces this list together with the actions so the indexes stay in
	 * step.
	 */
	private ArrayList<CL_BeanButton> m_arlButtons = null;
	private JPanel m_pnlButtons = null;


	public CL_ToolbarDialog(CL_Controller _controller) {
		this.setFont(FONT_ARIAL_PLAIN_13);
		super.setTitle("AccessMyButton");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/accessmybutton.gif"));

		// The window has no frame and no close behaviour, so it is hidden only by the CTRL toggle.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setUndecorated(true);

		m_this = this;
		m_controller = _controller;

		m_pnlButtons = new JPanel();
		this.getContentPane().add(m_pnlButtons, BorderLayout.CENTER);
		this.populateToolbar();

		this.pack();
		this.setResizable(false);
		this.setVisible(false);

		// Native key callbacks are delivered on the Swing event thread, so nativeKeyReleased can
		// change the dialog directly.
		GlobalScreen.setEventDispatcher(new SwingDispatchService());
		try {
			GlobalScreen.registerNativeHook();
		}
		catch (NativeHookException e) {
			// A failed registration is only printed, and construction continues.
			e.printStackTrace();
		}

		GlobalScreen.addNativeKeyListener(this);
	}


	public void populateToolbar() {
		// Clearing first lets this run again after settings change without duplicating buttons;
		// rows and columns come from the parameters, with 3-pixel gaps.
		m_pnlButtons.removeAll();
		m_pnlButtons.setLayout(new GridLayout(
				m_controller.getParametersDlg().getRows(),
				m_controller.getParametersDlg().getColumns(),
				3, 3));

		FileAction fa;
		m_arlFileActions = new ArrayList<FileAction>();
		m_arlButtons = CL_Buttons.selectAll();
		for (int i=0; i<m_arlButtons.size(); i++) {
			if (m_arlButtons.get(i).isSelected()) {
				// The name encodes the index in the full list, not the grid position: with buttons
				// 0 and 2 selected, the actions are BUTTON#0 and BUTTON#2.
				fa = new FileAction("BUTTON#"+i, null,
						m_arlButtons.get(i).getDescription());
				// An icon path starting with "/" is resolved against the application's default
				// path, and any other path is used as given; both are scaled to a square of the
				// configured icon size.
				if (m_arlButtons.get(i).getIconPath().toLowerCase().startsWith("/")) {
					fa.putValue(Action.SMALL_ICON,  scaleImage(new ImageIcon(
							CL_Path.getDefault()+m_arlButtons.get(i).getIconPath()),
							m_controller.getParametersDlg().getIconSize(), m_controller.getParametersDlg().getIconSize()));
				}
				else {
					fa.putValue(Action.SMALL_ICON,  scaleImage(new ImageIcon(
							m_arlButtons.get(i).getIconPath()),
							m_controller.getParametersDlg().getIconSize(), m_controller.getParametersDlg().getIconSize()));
				}
				m_pnlButtons.add(addToolBarButton(fa, m_arlButtons.get(i).getText()));
				m_arlFileActions.add(fa);
				fa = null;
			}
		}

		//Set Dialog's size
		m_this.pack();

		//Set position (0 = left, 1 = right, 2 = bottom, 3 = top)
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		// These centre coordinates are used along the chosen edge, after pack has set the size.
		// Example: a 1920x1080 screen, a 200x400 dialog, offset 10 and position 1 give x =
		// 1920-200-10 = 1710 and y = (1080-400)/2 = 340.
		int iX = (int) (screensize.getWidth() - m_this.getWidth()) / 2;
		int iY = (int) (screensize.getHeight() - m_this.getHeight()) / 2;
		// A position value outside 0 to 3 matches no branch and leaves the dialog where it was.
		if (m_controller.getParametersDlg().getPosition() == 0) {
			m_this.setLocation(m_controller.getParametersDlg().getOffset(), iY);
		}
		if (m_controller.getParametersDlg().getPosition() == 1) {
			m_this.setLocation(
					(int) screensize.getWidth() - m_this.getWidth() - m_controller.getParametersDlg().getOffset(),
					iY);
		}
		if (m_controller.getParametersDlg().getPosition() == 2) {
			m_this.setLocation(iX,
					(int) screensize.getHeight() - m_this.getHeight() - m_controller.getParametersDlg().getOffset());
		}
		if (m_controller.getParametersDlg().getPosition() == 3) {
			m_this.setLocation(iX, m_controller.getParametersDlg().getOffset());
		}
	}


	/**
	 * The button takes its icon and tooltip from the action; setting the text afterwards replaces
	 * the action name, so BUTTON#i is never shown.
	 */
	private JButton addToolBarButton(Action _action, String _sText) {
		JButton button = new JButton(_action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setFont(FONT_ARIAL_PLAIN_13);
		button.setText(_sText);
		return button;
	}


	public ImageIcon scaleImage(ImageIcon icon, int w, int h) {
		return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
	}


	class FileAction extends AbstractAction {
		private static final long serialVersionUID = 2684659201641493276L;
		private String nameAction;

		FileAction(String name, String tooltip) {
			super(name);
			this.nameAction = name;
			if (tooltip != null) {
				this.putValue(Action.SHORT_DESCRIPTION, tooltip);
			}
		}

		/**
		 * The keystroke becomes the accelerator only when it is non-null; the toolbar passes null.
		 */
		FileAction(String name, KeyStroke keyStroke, String tooltip) {
			this(name, tooltip);
			if (keyStroke != null) {
				this.putValue(Action.ACCELERATOR_KEY, keyStroke);
			}
			if (tooltip != null) {
				this.putValue(Action.SHORT_DESCRIPTION, tooltip);
			}
		}

		/**
		 * Finds the button whose index matches this action's name and chooses how to open its file
		 * path. http and https addresses, matched case-insensitively, go to the browser with
		 * {LANGUAGE} replaced by CL_Application.m_sLang. Paths starting with icons/ are resolved
		 * against the default path, and others are opened as given. Without desktop support
		 * nothing happens; a bad address or a failed open shows translated message 68 with the
		 * path.
		 */
		public void actionPerformed(ActionEvent e) {
			//The action name holds the index of its button in m_arlButtons
			for (int i=0; i<m_arlButtons.size(); i++) {
				if (nameAction.equals("BUTTON#"+i)) {
					if (Desktop.isDesktopSupported()) {
						if ( (m_arlButtons.get(i).getFilePath().toLowerCase().startsWith("http://")) ||
								(m_arlButtons.get(i).getFilePath().toLowerCase().startsWith("https://")) ) {
							try {
								Desktop.getDesktop().browse(new URI(m_arlButtons.get(i).getFilePath().replace("{LANGUAGE}", CL_Application.m_sLang)));
							} catch (URISyntaxException e1) {
								CL_OptionPane.showMessageDialog(null,
										CL_AWT.createLabel(CL_Translations.translateByID(68, CL_Application.m_sLang)+" ("+
												m_arlButtons.get(i).getFilePath()+")"),
												"AccessMyButton",
												JOptionPane.ERROR_MESSAGE
										);
							} catch (IOException e1) {
								CL_OptionPane.showMessageDialog(null,
										CL_AWT.createLabel(CL_Translations.translateByID(68, CL_Application.m_sLang)+" ("+
												m_arlButtons.get(i).getFilePath()+")"),
												"AccessMyButton",
												JOptionPane.ERROR_MESSAGE
										);
							}
						}
						else {
							if (m_arlButtons.get(i).getFilePath().toLowerCase().startsWith("icons/")) {
								try {
									Desktop.getDesktop().open(new File(
											CL_Path.getDefault()+m_arlButtons.get(i).getFilePath()));
								} catch (IOException e1) {
									CL_OptionPane.showMessageDialog(null,
											CL_AWT.createLabel(CL_Translations.translateByID(68, CL_Application.m_sLang)+" ("+
													CL_Path.getDefault()+m_arlButtons.get(i).getFilePath()+")"),
													"AccessMyButton",
													JOptionPane.ERROR_MESSAGE
											);
								}
							}
							else {
								try {
									Desktop.getDesktop().open(new File(m_arlButtons.get(i).getFilePath()));
								} catch (IOException e1) {
									CL_OptionPane.showMessageDialog(null,
											CL_AWT.createLabel(CL_Translations.translateByID(68, CL_Application.m_sLang)+" ("+
													m_arlButtons.get(i).getFilePath()+")"),
													"AccessMyButton",
													JOptionPane.ERROR_MESSAGE
											);
								}
							}
						}
					}
				}
			}
		}
	}


	@Override
	public void nativeKeyPressed(NativeKeyEvent e) {
	}


	@Override
	public void nativeKeyReleased(NativeKeyEvent e) {
		// Every release of any key starts a thread that clears the count after 300 ms. So two CTRL
		// releases reach 2 only if they fall within that window; a slower second press finds the
		// count already reset.
		new resetCTRLCountThread().start();
		if (e.getKeyCode() == NativeKeyEvent.VC_CONTROL) {
			iCTRLCount++;
		}
		if (iCTRLCount >= 2) {
			iCTRLCount = 0;
			if (m_this.isVisible()) {
				m_this.setVisible(false);
			}
			else {
				// Always-on-top is reapplied from the parameters each time the dialog is shown, so
				// a changed setting takes effect on the next toggle.
				m_this.setAlwaysOnTop(m_controller.getParametersDlg().getIsAlwaysOnTop());
				m_this.setVisible(true);
			}
		}
	}


	@Override
	public void nativeKeyTyped(NativeKeyEvent e) {
	}


	/**
	 * An interrupted or failed sleep is ignored, and the count is still cleared.
	 */
	class resetCTRLCountThread extends Thread implements Runnable {
		public void run() {
			try {
				Thread.sleep(300);
			} catch (Exception e) {}
			iCTRLCount = 0;
		}
	}


	public void shutdown() {
		try {
			// Undoes the hook and listener registration from the constructor; after this the CTRL
			// toggle no longer reaches the dialog.
			GlobalScreen.unregisterNativeHook();
		} catch (NativeHookException e1) {
			e1.printStackTrace();
		}
		GlobalScreen.removeNativeKeyListener(this);

		//Run the finalization of pending objects
		System.runFinalization();
	}
}
