/*
 * Looks up one text by number and language code in TRANSLATIONS.XML, reading and parsing the whole
 * file again on every call. The first RECORD whose TRA_ID matches the number is answered with its
 * text for that language. Every other outcome gives "".
 */
package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The texts of the application: RECORD/TRA_ID with one TRA_<language code> text each, in TRANSLATIONS.XML. */

public class CL_Translations implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/TRANSLATIONS.XML";

////////////////////////////////////////////////////////////////
// translateByID
////////////////////////////////////////////////////////////////

public static String translateByID (int _iID, String _sLanguage) {

FileInputStream fis = null;

	try {

	    fis = new FileInputStream (new File(XMLFILE));
	    InputSource src = new InputSource(fis);
	    DOMParser prsr = new DOMParser();
	    // no external entities
	    prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    prsr.parse(src);

	    Document doc        = prsr.getDocument();
	   	NodeList translationsChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<translationsChildren.getLength(); k++) {

			if (translationsChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode = translationsChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				boolean ok = false;
				String sText = "";

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("TRA_ID") == true)
						ok = recordChildren.item(l).getTextContent().equals(""+_iID);

					// The element name is built from the code, so language ENG looks for TRA_ENG.
					// A record without that element returns "" even though its ID matched.
					if (recordChildren.item(l).getNodeName().equals("TRA_"+_sLanguage) == true)
						sText = recordChildren.item(l).getTextContent();

				}

				if (ok)
					return sText;

			}

		}

	}

	catch (Exception e) {
		// A failure shows an error box naming the file and then falls through to return "". Since
		// every label asks here, a missing file raises one box per text.
		CL_OptionPane.showMessageDialog(null, e.getMessage() + " ["+ new File(XMLFILE).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
	}

	return "";

}

}
