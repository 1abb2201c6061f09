package Util;

import Application.CL_Application;
import Application.Model.CL_Translations;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests share: a fresh install folder, System.exit turned into a CL_Exit, option panes
 * answered as a user would, showing components found, the trial's Demo start, the stand-in server.
 */
public class CL_TestSupport {

	/** the status of the last System.exit the program asked for, null while none */
	public static volatile Integer m_iExit = null;

	public static class CL_Exit extends SecurityException {
		private static final long serialVersionUID = 1L;

		CL_Exit(int _iStatus) {
			super("exit " + _iStatus);
		}
	}

	/** jnativehook logs each key to stderr, control characters included, which surefire's fork channel does not take */
	private static final Logger HOOK_LOG = Logger.getLogger("org.jnativehook");

	private static final ExecutorService USER = Executors.newCachedThreadPool();
	private static final Set<JOptionPane> ANSWERED = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

	static {
		HOOK_LOG.setLevel(Level.WARNING);
		// A JVM that the tests start for the real program (amb.realExit) keeps System.exit.
		if (System.getProperty("amb.realExit") == null) System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission _permission) {
			}

			public void checkExit(int _iStatus) {
				// Surefire's own end goes through; the caller is the first frame outside java.lang and here.
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (!e.getClassName().startsWith("java.lang.") && !e.getClassName().startsWith(CL_TestSupport.class.getName())) {
						if (e.getClassName().startsWith("org.apache.maven.surefire")) {
							return;
						}
						break;
					}
				}
				m_iExit = _iStatus;
				throw new CL_Exit(_iStatus);
			}
		});
	}

	/** A copy of install/ in a new folder made the install folder, and fresh trial keys. */
	public static Path install() throws Exception {
		Path dir = Files.createTempDirectory("amb");
		copy(Paths.get("install"), dir);
		CL_Application.DEFAULT_JAR = dir.toString();
		Preferences.userRoot().clear();
		return dir;
	}

	public static void copy(Path _from, Path _to) throws Exception {
		try (Stream<Path> paths = Files.walk(_from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = _to.resolve(_from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public static String text(int _iID) {
		return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
	}

	/** Polls until _supplier gives something other than null or false; fails after 40 s. */
	public static <T> T waitFor(Supplier<T> _supplier) {
		for (int i = 0; i < 400; i++) {
			T t = _supplier.get();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			sleep(100);
		}
		throw new AssertionError("waited 40 s in vain");
	}

	public static void sleep(long _lMillis) {
		try {
			Thread.sleep(_lMillis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** the first showing component of _type that _test accepts, or null */
	public static <T> T showing(Class<T> _type, Predicate<T> _test) {
		for (Window w : Window.getWindows()) {
			T t = w.isShowing() ? search(w, _type, _test) : null;
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	public static <T> T find(Class<T> _type, Predicate<T> _test) {
		return waitFor(() -> showing(_type, _test));
	}

	public static <T> T search(Component _c, Class<T> _type, Predicate<T> _test) {
		if (_type.isInstance(_c) && _test.test(_type.cast(_c))) {
			return _type.cast(_c);
		}
		if (_c instanceof Container) {
			for (Component child : ((Container) _c).getComponents()) {
				T t = search(child, _type, _test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** the showing button whose text or tool tip is _sText */
	public static JButton button(String _sText) {
		return find(JButton.class, b -> _sText.equals(b.getText()) || _sText.equals(b.getToolTipText()));
	}

	/** clicks as a user does: on the event thread, without waiting for what the click opens */
	public static void click(AbstractButton _button) {
		SwingUtilities.invokeLater(_button::doClick);
	}

	public static <T> Future<T> user(Callable<T> _task) {
		return USER.submit(_task);
	}

	/** Answers the next option panes, one option each, and gives their messages. */
	public static Future<List<String>> answer(int... _options) {
		return user(() -> {
			List<String> messages = new ArrayList<>();
			for (int option : _options) {
				JOptionPane pane = find(JOptionPane.class, p -> !ANSWERED.contains(p));
				ANSWERED.add(pane);
				Object message = pane.getMessage();
				messages.add(message instanceof JLabel ? ((JLabel) message).getText() : String.valueOf(message));
				SwingUtilities.invokeAndWait(() -> pane.setValue(option));
			}
			return messages;
		});
	}

	/** Starts as CL_Application.start does and presses the trial's Demo button. */
	public static void demo() {
		new CL_Application().start();
		click(demoButton());
		waitFor(() -> CL_Application.m_controller.getToolbarDlg());
	}

	/** the licence dialog's Demo button: the trial's days left, then text 12 */
	public static JButton demoButton() {
		return find(JButton.class, b -> b.getText().endsWith(" " + text(12)));
	}

	/** The stand-in server on 127.0.0.1:443, serving _www; its settings are in the surefire argLine. */
	public static Process stub(Path _www) throws Exception {
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/VendorServer.java", _www.toString(), "target/stub").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line = out.readLine(); line != null && !line.startsWith("stub: listening"); line = out.readLine()) {
		}
		user(() -> out.lines().count());
		return process;
	}
}
