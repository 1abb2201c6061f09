package Upgrade;

import java.nio.file.Files;
import java.nio.file.Paths;

public class CL_UpgradeSoftwares {

	/** the version read by the last versionIsHigher */
	public static String VERSIONUPGRADE = "";

	/**
	 * Reads the version on the first line of the downloaded file into VERSIONUPGRADE.
	 * @return true when it is above _sCurrent, dotted parts compared as numbers (2024.10 > 2024.9)
	 */
	public static boolean versionIsHigher(String _sPath, String _sCurrent) {
		try {
			VERSIONUPGRADE = Files.readAllLines(Paths.get(_sPath)).get(0).trim();
			String[] sUpgrade = VERSIONUPGRADE.split("\\.");
			String[] sCurrent = _sCurrent.split("\\.");
			for (int i = 0; i < Math.max(sUpgrade.length, sCurrent.length); i++) {
				int iUpgrade = i < sUpgrade.length ? Integer.parseInt(sUpgrade[i]) : 0;
				int iCurrent = i < sCurrent.length ? Integer.parseInt(sCurrent[i]) : 0;
				if (iUpgrade != iCurrent) {
					return iUpgrade > iCurrent;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
