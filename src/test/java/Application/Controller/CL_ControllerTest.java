/*
 * Drives one program session after demo() in setUp, with tests run by @Order, each building on
 * what the one before left. Buttons added in test 1 are selected, reordered and deleted in test 2,
 * shown in the toolbar in tests 3 and 5, and counted against the trial limit in test 4. The
 * parameters dialog is reached through the tray menu's item 0. Its controls are found by class and
 * by the texts of translation IDs, and the combo boxes by their search order. Files and web
 * addresses the program opens reach an XDG desktop handler that appends each one to
 * target/xdg/opened, which opened reads.
 */
package Application.Controller;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Model.CL_Buttons;
import Application.Model.CL_Parameters;
import Application.View.CL_ToolbarDialog;

import Bean.CL_BeanButton;

import Buttons.CL_AddButtonDialog;
import Buttons.CL_ModifyButtonDialog;

import Options.CL_ParametersDialog;

import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** After Demo: the tray menu, the parameters dialog, the button dialogs and the toolbar, in one session. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CL_ControllerTest {

	/**
	 * Install folder; its Icons/notes.txt is the file that buttons open by a relative path.
	 */
	private static Path m_dir;
	/**
	 * One line per file or address the desktop handler was asked to open.
	 */
	private static Path m_opened = Paths.get("target/xdg/opened").toAbsolutePath();
	private static Robot m_robot;

	@BeforeAll
	static void setUp() throws Exception {
		m_dir = install();
		// Test 3 expects this file opened by its absolute path in the install folder, although the
		// button stores "Icons/notes.txt".
		Files.writeString(Files.createDirectories(m_dir.resolve("Icons")).resolve("notes.txt"), "notes");
		// A desktop handler that records the files and web addresses it is asked to open (XDG_DATA_HOME, XDG_CONFIG_HOME: the pom)
		Files.writeString(Files.createDirectories(Paths.get("target/xdg/data/applications")).resolve("amb-opener.desktop"),
				"[Desktop Entry]\nType=Application\nName=Opener\nMimeType=text/plain;x-scheme-handler/http;x-scheme-handler/https;\n"
						+ "Exec=sh -c 'echo \"$0\" >> " + m_opened + "' %u\n");
		Files.writeString(Files.createDirectories(Paths.get("target/xdg/config")).resolve("mimeapps.list"),
				"[Default Applications]\ntext/plain=amb-opener.desktop\nx-scheme-handler/http=amb-opener.desktop\nx-scheme-handler/https=amb-opener.desktop\n");
		// Lines from an earlier run are removed, so opened sees only this session.
		Files.deleteIfExists(m_opened);
		// Sends real CTRL key events to the screen, unlike the events the helpers post straight to
		// components.
		m_robot = new Robot();
		// Comes last, so the handler files exist before the program starts opening anything.
		demo();
	}

	/**
	 * Reads the popup menu of the first tray icon.
	 */
	private static MenuItem menuItem(int _i) {
		return SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu().getItem(_i);
	}

	/**
	 * Calls each listener on the event thread with an ACTION_PERFORMED event and returns without
	 * waiting, so the test thread stays free to find the window the action opens.
	 */
	private static void choose(MenuItem _item) {
		SwingUtilities.invokeLater(() -> {
			for (ActionListener l : _item.getActionListeners()) {
				l.actionPerformed(new ActionEvent(_item, ActionEvent.ACTION_PERFORMED, _item.getLabel()));
			}
		});
	}

	private static CL_ParametersDialog parameters() {
		// Item 0 is chosen only while the dialog is hidden, so repeated calls never choose it
		// again over an open dialog.
		if (!CL_Application.m_controller.getParametersDlg().isShowing()) {
			choose(menuItem(0));
		}
		return find(CL_ParametersDialog.class, d -> true);
	}

	private static JTable table() {
		return search(parameters(), JTable.class, t -> true);
	}

	private static List<JTextField> fields(CL_AddButtonDialog _dlg) {
		List<JTextField> fields = new ArrayList<>();
		// The predicate adds each field and returns false, so search never stops at a match and
		// visits every field; the list keeps them in search order, which save relies on.
		search(_dlg, JTextField.class, f -> !fields.add(f));
		return fields;
	}

	private static void save(CL_AddButtonDialog _dlg, String... _values) {
		List<JTextField> fields = fields(_dlg);
		// Values fill the fields in that order; fields beyond the values given keep their text, as
		// in test 1, where modify sets only the first two.
		for (int i = 0; i < _values.length; i++) {
			fields.get(i).setText(_values[i]);
		}
		// Text 13 is the Save label ("Save" in ENG, per CL_ModelTest).
		click(search(_dlg, JButton.class, b -> text(13).equals(b.getText())));
	}

	private static CL_AddButtonDialog add(String... _values) {
		click(search(parameters(), JButton.class, b -> text(38).equals(b.getToolTipText())));
		// CL_ModifyButtonDialog is itself a CL_AddButtonDialog, so it is excluded to get the add
		// dialog only.
		CL_AddButtonDialog dlg = find(CL_AddButtonDialog.class, d -> !(d instanceof CL_ModifyButtonDialog));
		save(dlg, _values);
		return dlg;
	}

	private static void added(String... _values) {
		CL_AddButtonDialog dlg = add(_values);
		// The dialog closing shows the save was accepted; add alone returns right after the click,
		// as the no-path case in test 1 needs.
		waitFor(() -> !dlg.isShowing());
	}

	/** a click on an editable cell, as the table handles it: its editor starts, then its button is pressed */
	private static void clickCell(int _iRow, int _iColumn) {
		JTable table = table();
		SwingUtilities.invokeLater(() -> {
			table.editCellAt(_iRow, _iColumn);
			((AbstractButton) table.getEditorComponent()).doClick();
		});
	}

	/** editing started on a cell without a click, as F2 starts it */
	private static void startEditing(int _iRow, int _iColumn) throws Exception {
		JTable table = table();
		// Waits on the event thread, so editing has started before the next step touches the
		// table.
		SwingUtilities.invokeAndWait(() -> table.editCellAt(_iRow, _iColumn));
	}

	/** a user's double click on a cell, as the table receives it */
	private static void doubleClickCell(int _iRow, int _iColumn) {
		JTable table = table();
		// The point pressed is the middle of the cell, spacing included.
		Rectangle cell = table.getCellRect(_iRow, _iColumn, true);
		// Each pass posts press, release and click with click count i, so the second pass reads as
		// a double click.
		for (int i = 1; i <= 2; i++) {
			for (int iID : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				MouseEvent e = new MouseEvent(table, iID, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
						cell.x + cell.width / 2, cell.y + cell.height / 2, i, false, MouseEvent.BUTTON1);
				SwingUtilities.invokeLater(() -> table.dispatchEvent(e));
			}
		}
	}

	private static List<String> texts() {
		// Reads the buttons in their stored order from the model, not from the table.
		return CL_Buttons.selectAll().stream().map(CL_BeanButton::getText).collect(Collectors.toList());
	}

	private static void move(int _iRow, int _iText) throws Exception {
		// The row is selected before the move button (tooltip _iText) is looked up; doClick runs
		// through invokeAndWait, so move returns after the reorder.
		SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(_iRow, _iRow));
		JButton button = search(parameters(), JButton.class, b -> text(_iText).equals(b.getToolTipText()));
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static void ctrlTwice() {
		// earlier key releases' 300 ms reset timers run out first
		m_robot.waitForIdle();
		// Half a second, longer than the 300 ms those timers run.
		sleep(500);
		for (int i = 0; i < 2; i++) {
			m_robot.keyPress(KeyEvent.VK_CONTROL);
			m_robot.keyRelease(KeyEvent.VK_CONTROL);
			// A 60 ms pause between the two press-release pairs keeps both releases inside the 300
			// ms window.
			m_robot.delay(60);
		}
	}

	/** CTRL released twice: the toolbar shows, with its buttons */
	private static List<JButton> show(CL_ToolbarDialog _toolbar) {
		ctrlTwice();
		waitFor(_toolbar::isShowing);
		List<JButton> buttons = new ArrayList<>();
		// Uses the same collect-all search as fields.
		search(_toolbar, JButton.class, b -> !buttons.add(b));
		return buttons;
	}

	private static boolean opened(String _sLine) {
		try {
			return Files.readAllLines(m_opened).contains(_sLine);
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	@Order(1)
	void buttonsAreAddedAndADoubleClickModifiesOne() {
		// The second button's {LANGUAGE} is expected back as FRA when test 3 opens it.
		added("Notes", "My notes", "/Images/ok.gif", "Icons/notes.txt");
		added("Web", "Vendor", "", "https://www.vendor.example/?LANGUAGE={LANGUAGE}");
		waitFor(() -> table().getRowCount() == 2);
		assertEquals("My notes", table().getValueAt(0, 1));
		// With an empty path the dialog stays open after Save and nothing is stored; it is hidden
		// by hand, and the stored list stays at two.
		CL_AddButtonDialog noPath = add("No path", "", "", "");
		sleep(500);
		assertTrue(noPath.isShowing());
		noPath.setVisible(false);
		assertEquals(List.of("Notes", "Web"), texts());

		// Row 1, column 1 is the Web button's description; the double click opens the modify
		// dialog holding its four values.
		doubleClickCell(1, 1);
		CL_ModifyButtonDialog modify = find(CL_ModifyButtonDialog.class, d -> true);
		assertEquals(List.of("Web", "Vendor", "", "https://www.vendor.example/?LANGUAGE={LANGUAGE}"),
				fields(modify).stream().map(JTextField::getText).collect(Collectors.toList()));
		save(modify, "Web", "Vendor site");
		waitFor(() -> !modify.isShowing());
		waitFor(() -> "Vendor site".equals(table().getValueAt(1, 1)));
		assertEquals(List.of("Notes", "Web"), texts());
	}

	@Test
	@Order(2)
	void theListIsIncludedDeletedAndOrderedAndTheSettingsSavedOrCancelled() throws Exception {
		// a click on one row after editing started on another changes that one row only
		startEditing(1, 0);
		clickCell(0, 0);
		waitFor(() -> CL_Buttons.selectAll().get(0).isSelected());
		SwingUtilities.invokeAndWait(() -> {}); // the click's listeners have all run
		assertFalse(CL_Buttons.selectAll().get(1).isSelected());
		added("Third", "Third", "", "Icons/notes.txt");
		waitFor(() -> table().getRowCount() == 3);
		// Tooltips 56, 58, 57 and 59 move the selected row up, down, to the top and to the bottom:
		// Notes,Web,Third becomes Notes,Third,Web, then Third,Notes,Web, then Web,Third,Notes,
		// then Third,Notes,Web.
		move(2, 56);
		assertEquals(List.of("Notes", "Third", "Web"), texts());
		move(0, 58);
		assertEquals(List.of("Third", "Notes", "Web"), texts());
		move(2, 57);
		assertEquals(List.of("Web", "Third", "Notes"), texts());
		move(0, 59);
		assertEquals(List.of("Third", "Notes", "Web"), texts());
		startEditing(1, 2);
		// A click in column 2 deletes row 0 (Third), while editing had started on row 1, which
		// must stay.
		clickCell(0, 2);
		waitFor(() -> table().getRowCount() == 2);
		SwingUtilities.invokeAndWait(() -> {}); // the click's listeners have all run
		assertEquals(List.of("Notes", "Web"), texts());

		CL_ParametersDialog dlg = parameters();
		List<JComboBox<?>> combos = new ArrayList<>();
		search(dlg, JComboBox.class, c -> !combos.add(c));
		SwingUtilities.invokeAndWait(() -> {
			// In search order, combos 0 to 3 store ICONSIZE, COLUMNS, POSITION and OFFSET, so
			// index 0 and index 2 are saved as "0" and "2"; checkbox 46 stores ALWAYSONTOP.
			combos.get(0).setSelectedItem("50x50");
			combos.get(1).setSelectedItem("2");
			combos.get(2).setSelectedIndex(0);
			combos.get(3).setSelectedIndex(2);
			search(dlg, JCheckBox.class, c -> text(46).equals(c.getText())).setSelected(false);
		});
		click(search(dlg, JButton.class, b -> text(13).equals(b.getText())));
		waitFor(() -> !dlg.isShowing());
		assertEquals(List.of("50x50", "2", "0", "2", "false"), List.of(CL_Parameters.get("ICONSIZE"), CL_Parameters.get("COLUMNS"),
				CL_Parameters.get("POSITION"), CL_Parameters.get("OFFSET"), CL_Parameters.get("ALWAYSONTOP")));

		// dlg and combos from above are used again, so this reopening must show that same dialog
		// object.
		parameters();
		SwingUtilities.invokeAndWait(() -> combos.get(0).setSelectedItem("20x20"));
		// Button 47 closes without saving: both the stored size and the dialog's own value stay at
		// 50.
		click(search(dlg, JButton.class, b -> text(47).equals(b.getText())));
		waitFor(() -> !dlg.isShowing());
		assertEquals(50, dlg.getIconSize());
		assertEquals("50x50", CL_Parameters.get("ICONSIZE"));
	}

	@Test
	@Order(3)
	void ctrlReleasedTwiceShowsTheToolbarWhoseButtonsOpenTheirFileAndWebAddress() throws Exception {
		// Web becomes selected next to Notes, so the toolbar shows both.
		clickCell(1, 0);
		waitFor(() -> CL_Buttons.selectAll().get(1).isSelected());
		CL_ParametersDialog dlg = parameters();
		click(search(dlg, JButton.class, b -> text(13).equals(b.getText())));
		waitFor(() -> !dlg.isShowing());

		CL_ToolbarDialog toolbar = CL_Application.m_controller.getToolbarDlg();
		List<JButton> buttons = show(toolbar);
		assertEquals(List.of("Notes", "Web"), buttons.stream().map(JButton::getText).collect(Collectors.toList()));
		// 50 follows from ICONSIZE 50x50, and not always on top from the unticked checkbox of test
		// 2.
		assertEquals(50, buttons.get(0).getIcon().getIconWidth());
		assertEquals(20, toolbar.getX());
		assertFalse(toolbar.isAlwaysOnTop());

		// the trial's pages at 30 days left reach the same handler, so each address is looked for among its lines
		click(buttons.get(0));
		waitFor(() -> opened(m_dir.resolve("Icons/notes.txt").toString()));
		click(buttons.get(1));
		// {LANGUAGE} was replaced with FRA.
		waitFor(() -> opened("https://www.vendor.example/?LANGUAGE=FRA"));

		// A second double release hides the toolbar again.
		ctrlTwice();
		waitFor(() -> !toolbar.isShowing());
	}

	@Test
	@Order(4)
	void theTrialStopsAddingAtFiveButtonsWithMessage66() throws Exception {
		// Notes and Web plus Three and Four make four buttons; Five is the fifth.
		for (String sText : new String[] {"Three", "Four"}) {
			added(sText, sText, "", "Icons/notes.txt");
		}
		// Queued before the click, since message 66 appears while the add is running; Five is
		// still stored, making five buttons, and the add button turns disabled.
		Future<List<String>> message = answer(JOptionPane.OK_OPTION);
		add("Five", "Five", "", "Icons/notes.txt");
		assertEquals(text(66), message.get().get(0));
		assertFalse(search(parameters(), JButton.class, b -> text(38).equals(b.getToolTipText())).isEnabled());
		assertEquals(5, texts().size());
		// Closes the dialog with button 47, so the next test opens it afresh.
		click(search(parameters(), JButton.class, b -> text(47).equals(b.getText())));
	}

	@Test
	@Order(5)
	void theToolbarRowsHoldNoMoreButtonsThanTheColumnsSet() throws Exception {
		// Rows 2 and 3 are Three and Four; with Notes and Web already selected, the toolbar shows
		// four buttons.
		for (int iRow : new int[] {2, 3}) {
			clickCell(iRow, 0);
			waitFor(() -> CL_Buttons.selectAll().get(iRow).isSelected());
		}
		CL_ParametersDialog dlg = parameters();
		List<JComboBox<?>> combos = new ArrayList<>();
		search(dlg, JComboBox.class, c -> !combos.add(c));
		SwingUtilities.invokeAndWait(() -> combos.get(1).setSelectedItem("3"));
		click(search(dlg, JButton.class, b -> text(13).equals(b.getText())));
		waitFor(() -> !dlg.isShowing());

		CL_ToolbarDialog toolbar = CL_Application.m_controller.getToolbarDlg();
		List<JButton> buttons = show(toolbar);
		assertEquals(4, buttons.size());
		// With COLUMNS at 3, the four buttons may use at most three x positions.
		assertTrue(buttons.stream().map(JButton::getX).distinct().count() <= 3);
		ctrlTwice();
		waitFor(() -> !toolbar.isShowing());
	}
}
