package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.SimpleDateFormat;

/**
 * Fonts, date formats and paths shared by the classes that implement this interface.
 */
public interface CL_Constants {

	public static final Font FONT_ARIAL_PLAIN_10 = new Font("Arial", Font.PLAIN, 10);
	public static final Font FONT_ARIAL_PLAIN_13 = new Font("Arial", Font.PLAIN, 13);
	public static final Font FONT_ARIAL_PLAIN_14 = new Font("Arial", Font.PLAIN, 14);
	public static final Font FONT_ARIAL_PLAIN_62 = new Font("Arial", Font.PLAIN, 62);

	/** PARAMETERS.XML dates (AUTOMATICDOWNLOAD, BASE once decrypted) */
	public static final SimpleDateFormat DATEFORMATyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	/** the date between DDD and DDD in the time server's answer */
	public static final SimpleDateFormat DATEFORMATddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
	/** the last six characters of a licence name */
	public static final SimpleDateFormat DATEFORMATMMyyyy = new SimpleDateFormat("MMyyyy");

	/** where the upgrade check saves the version file it downloads */
	public static final String PATH_UPGRADE = CL_Path.getDefault() + "Upgrade/accessmybutton.txt";
}
