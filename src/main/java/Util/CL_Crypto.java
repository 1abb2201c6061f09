package Util;

/**
 * The encoding of the stored dates (BASE) and licence values: each character is shifted by the
 * key plus its position and written as four hexadecimal digits.
 */
public class CL_Crypto {

	public static String cr(String _s, int _iKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _s.length(); i++) {
			sb.append(String.format("%04X", (_s.charAt(i) + _iKey + i) & 0xFFFF));
		}
		return sb.toString();
	}

	/**
	 * @return the text that cr encoded with the same key; "" for "" or a text cr did not write
	 */
	public static String decr(String _s, int _iKey) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < _s.length() / 4; i++) {
				sb.append((char) ((Integer.parseInt(_s.substring(4 * i, 4 * i + 4), 16) - _iKey - i) & 0xFFFF));
			}
		} catch (NumberFormatException e) {
			return "";
		}
		return _s.length() % 4 == 0 ? sb.toString() : "";
	}

	/**
	 * Decodes the older form, in which each character was only shifted by the key.
	 */
	public static String decr2(String _s, int _iKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _s.length(); i++) {
			sb.append((char) ((_s.charAt(i) - _iKey) & 0xFFFF));
		}
		return sb.toString();
	}
}
