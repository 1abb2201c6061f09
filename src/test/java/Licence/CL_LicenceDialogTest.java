/*
 * Starts the application several times in one JVM. Before each test, freshTrial hides any licence
 * dialog left by an earlier test, clears the preferences root so only the test sets the trial's
 * keys, and clears m_iExit, which holds the exit code the program asked for. The tests check
 * Demo's days left and its move to the tray, the trial's end with message 14, and Save's checks
 * with message 20.
 */
package Licence;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Model.CL_Parameters;

import java.awt.SystemTray;
import java.awt.Window;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The licence dialog of the trial: Demo with the days left, the end of the trial, Save. */
public class CL_LicenceDialogTest {

	@BeforeAll
	static void setUp() throws Exception {
		install();
	}

	@BeforeEach
	void freshTrial() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w instanceof CL_LicenceDialog) {
				w.setVisible(false);
			}
		}
		Preferences.userRoot().clear();
		m_iExit = null;
	}

	@Test
	void demoShowsTheTrialsDaysLeftAndGoesOnToTheTray() {
		Calendar today = Calendar.getInstance();
		// A first day 18 days back in this year leaves 30 - 18 = 12 days, the 30-day trial that
		// CL_StartTest sees on a first start.
		Preferences.userRoot().put("ABKEY", "" + (today.get(Calendar.DAY_OF_YEAR) - 18));
		Preferences.userRoot().put("ABYEARKEY", "" + today.get(Calendar.YEAR));
		// Counted before the start, so the one new icon is seen even if earlier tests left icons.
		int iIcons = SystemTray.getSystemTray().getTrayIcons().length;
		// With OPENATSTART true, the toolbar must show as soon as Demo has gone on to the tray.
		CL_Parameters.set("OPENATSTART", "true");
		new CL_Application().start();
		JButton demo = demoButton();
		assertEquals("12 " + text(12), demo.getText());
		click(demo);
		waitFor(() -> SystemTray.getSystemTray().getTrayIcons().length == iIcons + 1);
		assertFalse(demo.isShowing());
		// open at start: the toolbar shows at once
		waitFor(() -> CL_Application.m_controller.getToolbarDlg().isShowing());
	}

	@Test
	void onTheTrialsLastDayDemoSays14AndEnds() throws Exception {
		// With ABOKKEY set to BLOCK, Demo shows 0 days, then message 14 and exit code 0.
		Preferences.userRoot().put("ABOKKEY", "BLOCK");
		new CL_Application().start();
		JButton demo = demoButton();
		assertEquals("0 " + text(12), demo.getText());
		Future<List<String>> message = answer(JOptionPane.OK_OPTION);
		click(demo);
		assertEquals(text(14), message.get().get(0));
		// waitFor returns m_iExit once it is no longer null.
		assertEquals(0, waitFor(() -> m_iExit));
	}

	@Test
	void saveWantsBothFieldsAndAWrongCodeSays20() throws Exception {
		new CL_Application().start();
		CL_LicenceDialog dlg = find(CL_LicenceDialog.class, d -> true);
		JTextField user = search(dlg, JTextField.class, f -> true);
		// The second text field is found by excluding the first one.
		JTextField code = search(dlg, JTextField.class, f -> f != user);
		JButton save = search(dlg, JButton.class, b -> text(13).equals(b.getText()));
		user.setText("AB5-TESTER-012030");
		click(save);
		// With the code field empty, Save shows no pane; a second is given for one to appear.
		sleep(1000);
		assertNull(showing(JOptionPane.class, p -> true));
		code.setText("NOT-THE-CODE");
		Future<List<String>> message = answer(JOptionPane.OK_OPTION);
		click(save);
		assertEquals(text(20), message.get().get(0));
		// A wrong code gives message 20, keeps the dialog open and leaves the licence flag false.
		assertTrue(dlg.isShowing());
		assertFalse(CL_RegistryUser.isLicenceOK);
	}
}
