/*
 * Reads and writes named values in PARAMETERS.XML. get and set pass the file to CL_Licences, and
 * makeBak passes it to CL_Buttons. selectAll parses the file itself into a list of name/value
 * beans. The path is fixed once, from the install folder, when the class loads.
 */
package Application.Model;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The application's parameters: RECORD/PAR_NAME/PAR_VALUE in PARAMETERS.XML, as in LICENCE.XML. */

public class CL_Parameters implements CL_Constants {

	/**
	 * Built when the class loads, so CL_Path.getDefault must already see the install folder at
	 * that moment.
	 */
	private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS.XML";

////////////////////////////////////////////////////////////////
// get
////////////////////////////////////////////////////////////////

public static String get (String _sName) {
	return CL_Licences.get(XMLFILE, _sName);
}

////////////////////////////////////////////////////////////////
// set
////////////////////////////////////////////////////////////////

public static void set (String _sName, String _sValue) {
	CL_Licences.set(XMLFILE, _sName, _sValue);
}

////////////////////////////////////////////////////////////////
// makeBak
////////////////////////////////////////////////////////////////

public static void makeBak () {
	CL_Buttons.makeBak(XMLFILE);
}

////////////////////////////////////////////////////////////////
// selectAll
////////////////////////////////////////////////////////////////

public static ArrayList<CL_BeanParameter> selectAll () {

ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
FileInputStream fis = null;

	try {

	    // The stream opened here is closed in finally, whether or not the parsing succeeds.
	    fis = new FileInputStream (new File(XMLFILE));
	    InputSource src = new InputSource(fis);
	    DOMParser prsr = new DOMParser();
	    // no external entities
	    prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    prsr.parse(src);

	    Document doc        = prsr.getDocument();
	   	NodeList parameterChildren = doc.getDocumentElement().getChildNodes();

		// Only direct children of the root named RECORD become beans; whitespace text and any
		// other nodes between them are passed over.
		for (int k=0; k<parameterChildren.getLength(); k++) {

			if (parameterChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode = parameterChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				// A record missing PAR_NAME or PAR_VALUE still yields a bean, with "" for the
				// missing part; when a tag repeats inside one record, its last occurrence wins.
				CL_BeanParameter bp = new CL_BeanParameter();

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("PAR_NAME") == true)
						bp.setName(recordChildren.item(l).getTextContent());

					if (recordChildren.item(l).getNodeName().equals("PAR_VALUE") == true)
						bp.setValue(recordChildren.item(l).getTextContent());

				}

				al.add(bp);

			}

		}

	}

	catch (Exception e) {
		// Any failure, such as a missing file or bad XML, shows an error box with the message and
		// the file's name. The list built so far is still returned, and it is empty when the file
		// could not be read or parsed.
		CL_OptionPane.showMessageDialog(null, e.getMessage() + " ["+ new File(XMLFILE).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
	}

	return al;

}

}
