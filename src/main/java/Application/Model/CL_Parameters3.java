package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

/** The new parameters file of an upgrade, PARAMETERS3.XML, while the old values are carried into it. */

public class CL_Parameters3 implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS3.XML";

////////////////////////////////////////////////////////////////
// updateRecord
////////////////////////////////////////////////////////////////

public static void updateRecord (String _sName, String _sValue) {
	CL_Licences.set(XMLFILE, _sName, _sValue);
}

}
