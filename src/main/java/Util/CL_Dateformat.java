/*
 * Gives each caller its own new yyyyMMdd formatter.
 */
package Util;

import java.text.SimpleDateFormat;

public class CL_Dateformat {

	public static SimpleDateFormat getyyyyMMdd() {
		return new SimpleDateFormat("yyyyMMdd");
	}
}
