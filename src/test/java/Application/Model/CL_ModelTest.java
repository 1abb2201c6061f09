/*
 * Checks the XML model of a fresh install. makeBak copies a good file to its .bak, and for a
 * corrupt one asks whether to restore it from the .bak, ending with CL_Exit on NO. Parameters are
 * read by name in a fixed order, and every ID passed to translateByID in the main sources has a
 * non-empty French and English text. CL_Crypto values come back exactly.
 */
package Application.Model;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Util.CL_Crypto;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The XML files of the install folder: backups, parameters, texts, and the stored values' encoding. */
public class CL_ModelTest {

	private static Path m_dir;

	@BeforeAll
	static void setUp() throws Exception {
		m_dir = install();
	}

	@Test
	void aGoodFileIsBackedUpAndACorruptedOneRestoredOrTheProgramEnds() throws Exception {
		Path buttons = m_dir.resolve("XML/BUTTONS.XML");
		// Both backups come from the good install files; the BUTTONS.XML.bak written here is the
		// one the restore below reads.
		CL_Parameters.makeBak();
		CL_Buttons.makeBak();
		assertEquals(Files.readString(m_dir.resolve("XML/PARAMETERS.XML")), Files.readString(m_dir.resolve("XML/PARAMETERS.XML.bak")));
		String sGood = Files.readString(buttons);

		// Unclosed tags make the file unreadable as XML.
		Files.writeString(buttons, "<BUTTONS><RECORD>");
		// OK answers the first message and YES the second, the question naming the copy from .bak
		// onto the file.
		Future<List<String>> messages = answer(JOptionPane.OK_OPTION, JOptionPane.YES_OPTION);
		CL_Buttons.makeBak();
		assertEquals("[BUTTONS.XML.bak]>>>[BUTTONS.XML] ?", messages.get().get(1));
		assertEquals(sGood, Files.readString(buttons));

		Files.writeString(buttons, "<BUTTONS><RECORD>");
		// NO refuses the restore: makeBak throws CL_Exit instead of ending the JVM, and the good
		// .bak is left as it was.
		answer(JOptionPane.OK_OPTION, JOptionPane.NO_OPTION);
		assertThrows(CL_Exit.class, CL_Buttons::makeBak);
		assertEquals(sGood, Files.readString(m_dir.resolve("XML/BUTTONS.XML.bak")));
	}

	@Test
	void parametersAreReadAndWrittenByName() {
		CL_Parameters.set("COLUMNS", "7");
		assertEquals("7", CL_Parameters.get("COLUMNS"));
		// 30x30 is the install's value, left unchanged by this test.
		assertEquals("30x30", CL_Parameters.get("ICONSIZE"));
		assertNull(CL_Parameters.get("NOSUCHNAME"));
		assertEquals(List.of("LANG", "STYLE", "BASE", "TRYS", "FIRSTSTART", "AUTOMATICDOWNLOAD", "AUTOMATICVERSION", "ALWAYSONTOP",
				"OPENATSTART", "ICONSIZE", "COLUMNS", "POSITION", "OFFSET"),
				CL_Parameters.selectAll().stream().map(p -> p.getName()).collect(Collectors.toList()));
	}

	@Test
	void everyTextTheCodeShowsIsThereInBothLanguages() throws Exception {
		TreeSet<Integer> ids = new TreeSet<>();
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			for (Path source : (Iterable<Path>) sources.filter(Files::isRegularFile)::iterator) {
				// Only literal integer IDs are caught; an ID passed through a variable is not
				// collected.
				Matcher m = Pattern.compile("translateByID\\((\\d+)").matcher(Files.readString(source));
				while (m.find()) {
					ids.add(Integer.parseInt(m.group(1)));
				}
			}
		}
		// Guards against a scan that found almost nothing and would pass trivially.
		assertTrue(ids.size() > 40);
		for (int id : ids) {
			assertFalse(CL_Translations.translateByID(id, "FRA").isEmpty(), "FRA " + id);
			assertFalse(CL_Translations.translateByID(id, "ENG").isEmpty(), "ENG " + id);
		}
		assertEquals("Enregistrer", CL_Translations.translateByID(13, "FRA"));
		assertEquals("Save", CL_Translations.translateByID(13, "ENG"));
		// An unknown language gives an empty string, not null.
		assertEquals("", CL_Translations.translateByID(13, "XXX"));
	}

	@Test
	void storedValuesDecodeExactlyBack() {
		String sLicence = "AB5-NAME-122030*A9-A0-A5";
		assertNotEquals(sLicence, CL_Crypto.cr(sLicence, 24));
		// The same second argument gives the text back; 22 in place of 24 does not, and an empty
		// input stays empty.
		assertEquals(sLicence, CL_Crypto.decr(CL_Crypto.cr(sLicence, 24), 24));
		assertNotEquals(sLicence, CL_Crypto.decr(CL_Crypto.cr(sLicence, 24), 22));
		assertEquals("", CL_Crypto.decr("", 29));
	}
}
