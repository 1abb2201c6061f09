/*
 * Runs a first start in this JVM. Background tasks wait for the splash, once its image has loaded,
 * and for the language dialog, where they choose United Kingdom and press button 107, while
 * initialize runs on the test thread. Afterwards the splash must be hidden at 400x200 and Demo
 * must show 30 days. The parameters must hold ENG, no first start and today's download date, and
 * no option pane may be left showing.
 */
package Application;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Parameters;

import Options.CL_StartLangDialog;

import SplashScreen.CL_SplashScreen;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A first start as shipped, without the stand-in server: splash, language, licence dialog. */
public class CL_StartTest {

	@Test
	void theFirstStartAsksTheLanguageAndGoesOnInIt() throws Exception {
		install();
		// Queued before initialize, since the splash can be shown and hidden again while
		// initialize is still running.
		Future<CL_SplashScreen> splash = user(() -> find(CL_SplashScreen.class, s -> CL_SplashScreen.imageLoaded && s.getWidth() > 1));
		Future<Object> language = user(() -> {
			CL_StartLangDialog dlg = find(CL_StartLangDialog.class, d -> true);
			JComboBox<?> languages = search(dlg, JComboBox.class, c -> true);
			// Changed on the event thread, where Swing components must be changed.
			SwingUtilities.invokeAndWait(() -> languages.setSelectedItem("United Kingdom"));
			click(search(dlg, JButton.class, b -> text(107).equals(b.getText())));
			return null;
		});

		new CL_Application().initialize();
		// Waits until the language task has finished and rethrows its failure, if there was one.
		language.get();

		assertEquals(new Dimension(400, 200), splash.get().getSize());
		assertFalse(splash.get().isShowing());
		assertEquals("30 day(s) left - Demo", demoButton().getText());
		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		// AUTOMATICDOWNLOAD was over 30 days old: the check ran, and quietly found no server.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), CL_Parameters.get("AUTOMATICDOWNLOAD"));
		assertNull(showing(JOptionPane.class, p -> true));
	}
}
