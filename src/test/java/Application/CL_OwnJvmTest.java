/*
 * Runs the program in a separate JVM started by the test, so its real exit ends only that child
 * process. In the child, main queues background tasks before it starts the application on the
 * install folder given as its second argument. One task answers every option pane with OK and
 * prints its message. In the "exit" case another task presses Demo, prints the tray menu's labels
 * and the hook state, and then fires the menu's Exit item. In the parent, run starts the child
 * with the test's own class path, waits for it to end and returns its merged output, which each
 * test searches for the printed lines.
 */
package Application;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Parameters;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jnativehook.GlobalScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program in a JVM of its own, where System.exit really ends it (and so does jnativehook, which
 * ends the JVM from native code when its hook is unregistered).
 */
public class CL_OwnJvmTest {

	/**
	 * Install folder made once in setUp; it is passed to every child JVM as its second argument.
	 */
	private static Path m_dir;

	/** In the started JVM: prints and answers each option pane; for "exit", presses Demo, then the tray's Exit. */
	public static void main(String[] _args) throws Exception {
		// Loops for the child's whole life, so every pane gets OK, and the first text answer gives
		// back is printed for the parent to find.
		user(() -> {
			while (true) {
				System.out.println("MESSAGE " + answer(JOptionPane.OK_OPTION).get().get(0));
			}
		});
		if (_args[0].equals("exit")) {
			user(() -> {
				click(demoButton());
				PopupMenu menu = waitFor(() -> SystemTray.getSystemTray().getTrayIcons().length > 0
						? SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu() : null);
				// Item 3 is taken as Exit; items 0 and 1 are printed too, so the test checks the
				// menu's layout as well as its action.
				MenuItem exit = menu.getItem(3);
				System.out.println("MENU " + menu.getItem(0).getLabel() + "|" + menu.getItem(1).getLabel() + "|" + exit.getLabel());
				System.out.println("HOOK " + GlobalScreen.isNativeHookRegistered());
				// The listeners are called on the event thread, as AWT calls them for a real menu
				// choice; the task returns at once and the exit goes on without it.
				SwingUtilities.invokeLater(() -> {
					for (ActionListener l : exit.getActionListeners()) {
						l.actionPerformed(new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, exit.getLabel()));
					}
				});
				return null;
			});
		}
		// Runs after both tasks are queued, so they are already waiting for the windows and panes
		// that the start shows.
		CL_Application.main(new String[] {_args[1]});
	}

	@BeforeAll
	static void setUp() throws Exception {
		m_dir = install();
		// Stored before any child starts: no first start, and a download date of today, unlike the
		// over-30-days case in CL_StartTest where the check runs.
		CL_Parameters.set("FIRSTSTART", "false");
		CL_Parameters.set("AUTOMATICDOWNLOAD", new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	/** Runs main above on _sDisplay; gives what it printed once it has ended. */
	private String run(String _sCase, String _sDisplay) throws Exception {
		// The child gets the same java executable and class path, the export of the xerces parser
		// package, -Damb.realExit=true, and a preferences root under target so its trial keys stay
		// apart from the user's own.
		ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED", "-Damb.realExit=true",
				"-Djava.util.prefs.userRoot=" + Paths.get("target/prefs").toAbsolutePath(), "-cp", System.getProperty("java.class.path"),
				getClass().getName(), _sCase, m_dir.toString());
		builder.environment().put("DISPLAY", _sDisplay);
		// Standard error is merged into standard output so one reader drains both; reading in a
		// background task keeps a full pipe from stalling the child while waitFor waits.
		Process process = builder.redirectErrorStream(true).start();
		Future<String> out = user(() -> new String(process.getInputStream().readAllBytes()));
		// Fails if the child still runs after 60 seconds; once it has ended, the stream is closed
		// and out.get returns everything it printed.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program did not end");
		return out.get();
	}

	@Test
	void withoutASystemTrayTheStartSays25AndEnds() throws Exception {
		// A private X server on display :97 with no tray host, so the child finds no system tray.
		Process xvfb = new ProcessBuilder("Xvfb", ":97", "-screen", "0", "800x600x24").start();
		try {
			// The socket file appears once the server accepts connections; a child started before
			// then would fail to open the display.
			waitFor(() -> Files.exists(Paths.get("/tmp/.X11-unix/X97")));
			String sOut = run("notray", ":97");
			// Message 25 followed by the running Java version in parentheses is the pane the child
			// answered.
			assertTrue(sOut.contains("MESSAGE " + text(25) + " (" + System.getProperty("java.version") + ")"), sOut);
		} finally {
			xvfb.destroy();
		}
	}

	@Test
	void theTrayMenusExitEndsTheProgram() throws Exception {
		// The child uses this test's own display, where a tray is expected.
		String sOut = run("exit", System.getenv("DISPLAY"));
		// Labels 45, 103 and 104 are those of menu items 0, 1 and 3, as main prints them.
		assertTrue(sOut.contains("MENU " + text(45) + "|" + text(103) + "|" + text(104)), sOut);
		assertTrue(sOut.contains("HOOK true"), sOut);
	}
}
