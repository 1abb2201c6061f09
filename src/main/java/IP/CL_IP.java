package IP;

import Licence.CL_RegistryUser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Registers an installation with the activation server. Its answer is "count;max": the
 * installations of the licence so far, and the most it allows.
 */
public class CL_IP {

	private static final String URL_ACTIVATION = "https://activation.vendor.example/";

	/** 999999: server not reached; 9999: refused; 99999: nothing readable */
	private static int m_iCount = 999999;
	private static int m_iMax = 9999;

	public static void install(String _sName, String _sCode) {
		m_iCount = 999999;
		m_iMax = 9999;
		try {
			String sAnswer = ask("install.aspx?NAME=" + encode(_sName) + "&CODE=" + encode(_sCode) + "&HOST=" + encode(CL_RegistryUser.getLocalHostName()));
			if (sAnswer == null) {
				m_iCount = 9999;
				return;
			}
			try {
				String[] sParts = sAnswer.split(";");
				m_iCount = Integer.parseInt(sParts[0].trim());
				m_iMax = Integer.parseInt(sParts[1].trim());
			} catch (Exception e) {
				m_iCount = 99999;
				m_iMax = 9999;
			}
		} catch (IOException e) {
			// not reached: the count stays 999999
		}
	}

	public static int getCount() {
		return m_iCount;
	}

	public static int getMax() {
		return m_iMax;
	}

	/**
	 * @return the activation server's answer to _sPage, "" when it answered no 200, or null when
	 *         it refused (403)
	 */
	static String ask(String _sPage) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(URL_ACTIVATION + _sPage).openConnection();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
			return null;
		}
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "";
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	static String encode(String _s) {
		return URLEncoder.encode(_s, StandardCharsets.UTF_8);
	}
}
