package Util;

import Application.CL_Application;

import java.io.File;

public class CL_Path {

	/**
	 * @return the install folder, CL_Application.DEFAULT_JAR, ending in one separator
	 */
	public static String getDefault() {
		String sPath = CL_Application.DEFAULT_JAR;
		while (sPath.endsWith(File.separator) || sPath.endsWith("/")) {
			sPath = sPath.substring(0, sPath.length() - 1);
		}
		return sPath + File.separator;
	}
}
