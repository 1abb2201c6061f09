package Upgrade;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** 
 * Get a web file and save it locally, quietly
 */
public class CL_HTTPGetFile {

	/**
	 * @return true once the file is saved; false on any failure, with nothing shown
	 */
	public static boolean getFile(String _sAddress, String _sLocalFileName) {
		try (InputStream in = new URL(_sAddress).openStream()) {
			Files.copy(in, Paths.get(_sLocalFileName), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
