package Util;

public class CL_ABC {

	/**
	 * Turns the "N-N-N-N" sums of a licence name into the code form a user types: each digit
	 * becomes a letter, 0 = A to 9 = J; the dashes stay.
	 */
	public static String convert(String _sSums) {
		StringBuilder sb = new StringBuilder();
		for (char c : _sSums.toCharArray()) {
			sb.append(Character.isDigit(c) ? (char) ('A' + c - '0') : c);
		}
		return sb.toString();
	}
}
