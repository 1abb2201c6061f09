/*
 * Runs the online checks against a local stub serving m_www, where UPGRADE holds the version file
 * and DOWNLOADS the installer. The tests run in order: a higher version is downloaded and opened,
 * a version that is not higher stays quiet or gives message 18, dotted versions are compared, the
 * licence server refuses, and the days left are counted. The last test stops the stub, so each
 * check must fail without a pane or an exception.
 */
package Upgrade;

import static Util.CL_TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Parameters;

import IP.CL_IP;
import IP.CL_IP2;

import Util.CL_TimeStamp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** What the program asks the vendor's servers, here the stand-in of stubs/: upgrade, activation, time. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CL_OnlineTest {

	private static Path m_dir;
	private static Path m_www;
	/**
	 * Destroyed in test 6 and again in tearDown.
	 */
	private static Process m_stub;

	@BeforeAll
	static void setUp() throws Exception {
		m_dir = install();
		m_www = Files.createTempDirectory("www");
		Files.createDirectories(m_www.resolve("UPGRADE"));
		Files.writeString(Files.createDirectories(m_www.resolve("DOWNLOADS")).resolve("java_accessmybutton_install.jar"), "installer");
		m_stub = stub(m_www);
	}

	@AfterAll
	static void tearDown() {
		m_stub.destroy();
	}

	private static void version(String _sVersion) throws Exception {
		// Overwrites the version file the stub serves, one line with a trailing newline.
		Files.writeString(m_www.resolve("UPGRADE/accessmybutton.txt"), _sVersion + "\n");
	}

	@Test
	@Order(1)
	void aHigherVersionIsDownloadedStoredAndOpenedOnYes() throws Exception {
		// Must be above the installed version, while test 2's 2024.0.0 must not.
		version("2024.1.0");
		Future<List<String>> question = answer(JOptionPane.YES_OPTION);
		// true is the check made at start, quiet when nothing is newer; false is the one asked for
		// by hand, which shows message 18.
		new CL_AutomaticUpgradeThread(true);
		assertEquals(text(16), question.get().get(0));
		// After YES, the version is stored, the installer is copied into Upgrade, and exit code 0
		// is asked for.
		assertEquals(0, waitFor(() -> m_iExit));
		assertEquals("2024.1.0", CL_Parameters.get("AUTOMATICVERSION"));
		assertEquals("installer", Files.readString(m_dir.resolve("Upgrade/java_accessmybutton_install.jar")));
	}

	@Test
	@Order(2)
	void aVersionNotHigherIsQuietAtStartAndSays18ByHand() throws Exception {
		version("2024.0.0");
		// Waits up to 20 seconds for the quiet check to end before looking for a pane.
		new CL_AutomaticUpgradeThread(true).join(20000);
		assertNull(showing(JOptionPane.class, p -> true));
		Future<List<String>> message = answer(JOptionPane.OK_OPTION);
		new CL_AutomaticUpgradeThread(false);
		assertEquals(text(18), message.get().get(0));
	}

	@Test
	@Order(3)
	void versionsCompareTheirDottedPartsAsNumbers() throws Exception {
		Path file = m_dir.resolve("Upgrade/version.txt");
		Files.writeString(file, "2024.10.0\n");
		// Parts compare as numbers: 10 beats 9, although "10" sorts before "9" as text; "2024.10"
		// is not lower than 2024.10.0, and 2025.0.0 is higher.
		assertTrue(CL_UpgradeSoftwares.versionIsHigher(file.toString(), "2024.9.5"));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(file.toString(), "2024.10"));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(file.toString(), "2025.0.0"));
		// Holds the version read from the file in the last call.
		assertEquals("2024.10.0", CL_UpgradeSoftwares.VERSIONUPGRADE);
	}

	@Test
	@Order(4)
	void theLicenceServerRefusesActivationAndVerification() {
		CL_IP.install("AB5-TESTER-012030", "NOT-THE-CODE");
		// The stub's refusal gives 9999 for count and max; without a server, test 6 gives 999999.
		assertEquals(9999, CL_IP.getCount());
		assertEquals(9999, CL_IP.getMax());
		CL_IP2.verify("AB5-TESTER-012030", "NOT-THE-CODE");
		assertTrue(CL_IP2.isNotOK());
		assertFalse(CL_IP2.isOK() || CL_IP2.isExpired() || CL_IP2.isNotConnected());
	}

	@Test
	@Order(5)
	void timeLeftCountsTheDaysToTheLicenceNamesMonthByTheServersDate() {
		LocalDate today = LocalDate.now();
		// The licence name ends with the MMyyyy of the first day of next month; if today were day
		// 350 of 2024, the end would be day 1 of 2025, giving 1*365 + 1 - 350 = 16.
		LocalDate end = today.plusMonths(1).withDayOfMonth(1);
		DateTimeFormatter mmyyyy = DateTimeFormatter.ofPattern("MMyyyy");
		// 365 days a year, as CL_TimeStamp counts
		assertEquals((end.getYear() - today.getYear()) * 365 + end.getDayOfYear() - today.getDayOfYear(),
				CL_TimeStamp.getTimeLeft("AB5-TESTER-" + end.format(mmyyyy)));
		// An ABGR name from two months back must leave between 1 and 365 days.
		int iYearly = CL_TimeStamp.getTimeLeft("ABGR-TESTER-" + today.minusMonths(2).format(mmyyyy));
		assertTrue(iYearly > 0 && iYearly <= 365, "" + iYearly);
	}

	@Test
	@Order(6)
	void withoutTheServerTheChecksFailQuietly() throws Exception {
		m_stub.destroy();
		// Waits for the stub to end, so every connection below fails.
		m_stub.waitFor();
		// A failed download returns false rather than throwing.
		assertFalse(CL_HTTPGetFile.getFile("https://www.vendor.example/UPGRADE/accessmybutton.txt", m_dir.resolve("Upgrade/x.txt").toString()));
		CL_IP.install("AB5-TESTER-012030", "NOT-THE-CODE");
		assertEquals(999999, CL_IP.getCount());
		CL_IP2.verify("AB5-TESTER-012030", "NOT-THE-CODE");
		assertTrue(CL_IP2.isNotConnected());
	}
}
