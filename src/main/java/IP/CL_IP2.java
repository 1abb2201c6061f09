package IP;

import Licence.CL_RegistryUser;

import java.io.IOException;

/**
 * Asks the activation server whether a registered installation is still valid. Its answer is OK,
 * EXPIRED, or a refusal: the installation was uninstalled.
 */
public class CL_IP2 {

	private static String m_sAnswer = "";

	public static void verify(String _sName, String _sLicence) {
		try {
			String sAnswer = CL_IP.ask("verify.aspx?NAME=" + CL_IP.encode(_sName) + "&LICENCE=" + CL_IP.encode(_sLicence) + "&HOST=" + CL_IP.encode(CL_RegistryUser.getLocalHostName()));
			m_sAnswer = (sAnswer == null) ? "NOTOK" : sAnswer;
		} catch (IOException e) {
			m_sAnswer = "NOTCONNECTED";
		}
	}

	public static boolean isOK() {
		return m_sAnswer.equals("OK");
	}

	public static boolean isNotOK() {
		return m_sAnswer.equals("NOTOK");
	}

	public static boolean isExpired() {
		return m_sAnswer.equals("EXPIRED");
	}

	public static boolean isNotConnected() {
		return m_sAnswer.equals("NOTCONNECTED");
	}
}
