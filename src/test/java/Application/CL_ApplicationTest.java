/*
 * Each test runs CL_Application.initialize against an install folder set up once. Before every
 * test the XML is restored from install/XML and AUTOMATICDOWNLOAD is set to today. Exits are
 * trapped: the status lands in m_iExit or surfaces as CL_Exit, so the test run keeps going. user
 * runs a block beside the start, and that block finds the windows and answers them.
 */
package Application;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Buttons;
import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import Bean.CL_BeanButton;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_SplashScreen;

import Util.CL_Crypto;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** CL_Application.initialize: the marker, the upgrade merge, the look and feel, the pirate lock. */
public class CL_ApplicationTest {

	private static Path m_dir;

	@BeforeAll
	static void setUp() throws Exception {
		m_dir = install();
	}

	@BeforeEach
	void freshXml() throws Exception {
		copy(Paths.get("install/XML"), m_dir.resolve("XML"));
		CL_Parameters.set("AUTOMATICDOWNLOAD", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// m_iExit is cleared so that a status left by an earlier test is not mistaken for this
		// one.
		m_iExit = null;
	}

	/** Runs the start to the first-start language dialog and closes it there, which ends the program. */
	private static void startToLanguageDialog() throws Exception {
		Future<Object> user = user(() -> {
			CL_StartLangDialog dlg = find(CL_StartLangDialog.class, d -> true);
			// The close is sent on the event thread, where the dialog's closing listener runs and
			// ends the program.
			SwingUtilities.invokeLater(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
			waitFor(() -> m_iExit != null);
			// The dialog is hidden once the exit is recorded, which ends its modal wait so
			// initialize can return.
			SwingUtilities.invokeLater(() -> dlg.setVisible(false));
			return null;
		});
		new CL_Application().initialize();
		user.get();
		assertEquals(0, m_iExit);
	}

	@Test
	void withoutTheMarkerTheStartCommandIsShownAndTheProgramEnds() throws Exception {
		Files.delete(m_dir.resolve("XML/ACCESSMYBUTTON.HERE"));
		// The trapped exit lands in initialize's own catch, which shows the message once more.
		Future<List<String>> messages = answer(JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
		assertThrows(CL_Exit.class, () -> new CL_Application().initialize());
		// The first message must begin with the launch command line, with the install path still
		// written as $INSTALL_PATH.
		assertTrue(messages.get().get(0).startsWith("java -jar '$INSTALL_PATH/src/accessmybutton.jar'"), messages.get().get(0));
	}

	@Test
	void anUpgradeMergesXmlNewIntoXml() throws Exception {
		CL_BeanButton old = new CL_BeanButton();
		old.setText("Old");
		CL_Buttons.addRecord(old);
		// The selection is written under ID 1, the same ID that the new BUTTONS.XML below gives
		// its own record.
		old.setID("1");
		old.setSelected(true);
		CL_Buttons.updateRecordSelectedByID(old);
		CL_Parameters.set("LANG", "ENG");
		CL_Parameters.set("BASE", "20240101");
		CL_Licences.set("CRYPTO_A", "kept");
		// LANGUAGES.XML then exists only in XMLNEW, so finding it in XML afterwards shows the
		// start carried it over.
		Files.delete(m_dir.resolve("XML/LANGUAGES.XML"));
		Path xmlNew = Files.createDirectories(m_dir.resolve("XMLNEW"));
		for (String sFile : new String[] {"PARAMETERS.XML", "LICENCE.XML", "LANGUAGES.XML"}) {
			Files.copy(Paths.get("install/XML", sFile), xmlNew.resolve(sFile));
		}
		// The new file's button New has rank 1, so after the merge it comes first and the button
		// Old follows it, still selected.
		Files.writeString(xmlNew.resolve("BUTTONS.XML"), "<BUTTONS><RECORD><BTN_ID>1</BTN_ID><BTN_SELECTED>false</BTN_SELECTED>"
				+ "<BTN_TEXT>New</BTN_TEXT><BTN_RANK>1</BTN_RANK></RECORD></BUTTONS>");
		Files.writeString(xmlNew.resolve("PARAMETERS.XML"), Files.readString(xmlNew.resolve("PARAMETERS.XML"))
				.replace("</PARAMETERS>", "<RECORD><PAR_NAME>NEWPARAM</PAR_NAME><PAR_VALUE>new</PAR_VALUE></RECORD></PARAMETERS>"));
		Files.writeString(m_dir.resolve("advertising.jar"), "");

		startToLanguageDialog();

		List<CL_BeanButton> buttons = CL_Buttons.selectAll();
		assertEquals("New", buttons.get(0).getText());
		assertEquals("Old", buttons.get(1).getText());
		assertTrue(buttons.get(1).isSelected());
		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("new", CL_Parameters.get("NEWPARAM"));
		// BASE was set as the plain 20240101 and must come back encoded by cr with key 29.
		assertEquals(CL_Crypto.cr("20240101", 29), CL_Parameters.get("BASE"));
		assertEquals("kept", CL_Licences.get("CRYPTO_A"));
		assertTrue(Files.exists(m_dir.resolve("XML/LANGUAGES.XML")));
		assertFalse(Files.exists(xmlNew));
		assertFalse(Files.exists(m_dir.resolve("advertising.jar")));
	}

	@Test
	void styleSetsTheLookAndFeel() throws Exception {
		CL_Parameters.set("STYLE", "Motif");
		startToLanguageDialog();
		// Motif and then Metal are set in one test, so the second start must replace the look set
		// by the first.
		assertEquals("Motif", UIManager.getLookAndFeel().getID());
		CL_Parameters.set("STYLE", "Metal");
		startToLanguageDialog();
		assertEquals("Metal", UIManager.getLookAndFeel().getID());
	}

	@Test
	void trysShowsThePiratesWindowThirtySecondsAndEnds() throws Exception {
		CL_Parameters.set("TRYS", "true");
		long lStart = System.currentTimeMillis();
		// The start runs beside the test because it does not return until its exit, which surfaces
		// as the CL_Exit cause below.
		Future<Object> start = user(() -> {
			new CL_Application().initialize();
			return null;
		});
		CL_PiratesDlg dlg = find(CL_PiratesDlg.class, d -> true);
		assertNotNull(search(dlg, JLabel.class, l -> l.getText().equals(text(105))));
		ExecutionException e = assertThrows(ExecutionException.class, () -> start.get(45, TimeUnit.SECONDS));
		assertTrue(e.getCause() instanceof CL_Exit);
		// At least 30000 ms must pass between the start and the exit, and the 45-second limit on
		// get leaves room above that.
		assertTrue(System.currentTimeMillis() - lStart >= 30000);
		assertFalse(dlg.isShowing());
		assertNull(showing(CL_SplashScreen.class, s -> true));
	}
}
