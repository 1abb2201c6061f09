/*
 * Reads language records from an XML file under the application's default path. Each RECORD
 * carries LAN_INDEX, LAN_ENCODING, LAN_CODE and LAN_COUNTRY children, which are copied into a
 * CL_BeanLanguage. selectAll returns every record. selectByCode and selectByID return the first
 * record whose code or index matches, or null when none does. Each call opens and parses the file
 * again, so changes to the file show up on the next call. Read or parse errors are shown in an
 * error dialog rather than thrown.
 */
package Application.Model;

import Bean.CL_BeanLanguage;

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

public class CL_Languages implements CL_Constants {

	/**
	 * Resolved once, at class load, from the default directory.
	 */
	private static String XMLFILE = CL_Path.getDefault() + "XML/LANGUAGES.XML";

////////////////////////////////////////////////////////////////
// selectAll
////////////////////////////////////////////////////////////////

public static ArrayList<CL_BeanLanguage> selectAll () {

// Returned even on failure, so a read error yields an empty list or only the records parsed before
// the error.
ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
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
	   	NodeList languagesChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<languagesChildren.getLength(); k++) {

			// Whitespace text nodes between records have the name "#text" and are skipped by this
			// test.
			if (languagesChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode = languagesChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				// A fresh bean for each RECORD; a child element missing from the record leaves
				// that property at the bean's initial value.
				CL_BeanLanguage bl = new CL_BeanLanguage();

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("LAN_INDEX") == true)
						bl.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));

					if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING") == true)
						bl.setEncoding(recordChildren.item(l).getTextContent());

					if (recordChildren.item(l).getNodeName().equals("LAN_CODE") == true)
						bl.setCode(recordChildren.item(l).getTextContent());

					if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY") == true)
						bl.setCountry(recordChildren.item(l).getTextContent());

				}

				// Records are added in document order.
				al.add(bl);

			}

		}

	}

	catch (Exception e) {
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

////////////////////////////////////////////////////////////////
// selectByCode
////////////////////////////////////////////////////////////////

public static CL_BeanLanguage selectByCode (String _sCode) {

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
	   	NodeList languagesChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<languagesChildren.getLength(); k++) {

			if (languagesChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode        = languagesChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				// Set only when this record's LAN_CODE equals the requested code exactly,
				// including case and spaces.
				boolean ok = false;
				CL_BeanLanguage bl = new CL_BeanLanguage();

				// All children are read before the match is checked, so the returned bean is
				// filled even when LAN_CODE comes before the other fields.
				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("LAN_INDEX") == true)
						bl.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));

					if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING") == true)
						bl.setEncoding(recordChildren.item(l).getTextContent());

					if (recordChildren.item(l).getNodeName().equals("LAN_CODE") == true) {
						bl.setCode(recordChildren.item(l).getTextContent());
						// A null _sCode never equals the text, so the method ends by returning
						// null.
						if (recordChildren.item(l).getTextContent().equals(_sCode)) {
							ok = true;
						}
					}
					if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY") == true)
						bl.setCountry(recordChildren.item(l).getTextContent());

				}

				if (ok) {
					// Closed here because the return leaves the loop early; the finally block
					// still runs but finds fis already null.
					if (fis != null) {
						try {fis.close();} catch (Exception e) {}
						fis = null;
					}
					return bl;
				}

			}

		}

	}

	catch (Exception e) {
		CL_OptionPane.showMessageDialog(null, e.getMessage() + " ["+ new File(XMLFILE).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
	}

	// Reached when no record matches or an error was reported.
	return null;

}

////////////////////////////////////////////////////////////////
// selectByID
////////////////////////////////////////////////////////////////

public static CL_BeanLanguage selectByID (int _iIndex) {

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
	   	NodeList languagesChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<languagesChildren.getLength(); k++) {

			if (languagesChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode = languagesChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				boolean ok = false;
				CL_BeanLanguage bl = new CL_BeanLanguage();

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("LAN_INDEX") == true) {
						bl.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
						// Matches on the text, not on the parsed number: _iIndex 7 matches "7" but
						// not "07", although parseInt above reads "07" as 7. A non-numeric index
						// in an earlier record throws before later records are reached.
						if (recordChildren.item(l).getTextContent().equals(""+_iIndex)) {
							ok = true;
						}
					}

					if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING") == true)
						bl.setEncoding(recordChildren.item(l).getTextContent());

					if (recordChildren.item(l).getNodeName().equals("LAN_CODE") == true)
						bl.setCode(recordChildren.item(l).getTextContent());

					if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY") == true)
						bl.setCountry(recordChildren.item(l).getTextContent());

				}

				if (ok) {
					if (fis != null) {
						try {fis.close();} catch (Exception e) {}
						fis = null;
					}
					return bl;
				}

			}

		}

	}

	catch (Exception e) {
		CL_OptionPane.showMessageDialog(null, e.getMessage() + " ["+ new File(XMLFILE).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
	}

	// null when no LAN_INDEX matches or the file could not be read.
	return null;

}

}
