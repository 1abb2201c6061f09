/*
 * Keeps button records in an XML file under the application's default path. Each RECORD element
 * holds BTN_ID, BTN_SELECTED, BTN_TEXT, BTN_DESCRIPTION, BTN_ICONPATH, BTN_FILEPATH and BTN_RANK
 * children. maxID and maxRank each parse the whole file and return one more than the largest
 * numeric value found, which gives a new record the next ID and rank. importRecord parses the
 * file, calls both to fill in ID and rank, appends a new RECORD to the root element and hands the
 * tree to transformXml, which rewrites the file. Failures are shown in an error dialog instead of
 * being thrown.
 */
package Application.Model;

import Bean.CL_BeanButton;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** XML persistence of the buttons stored in BUTTONS3.XML. */

public class CL_Buttons3 implements CL_Constants {

	/**
	 * Built once, when the class loads, from the default directory returned at that moment.
	 */
	private static String XMLFILE = CL_Path.getDefault() + "XML/BUTTONS3.XML";


////////////////////////////////////////////////////////////////
// maxID
////////////////////////////////////////////////////////////////

public static String maxID () {

// Starting at 0 means a file with no RECORD or no BTN_ID yields "1".
long lMaxID = 0;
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
	   	// The root's child list also holds whitespace text nodes named "#text", so the name test
	   	// below skips them.
	   	NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<buttonsChildren.getLength(); k++) {

	   		if (buttonsChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode        = buttonsChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("BTN_ID") == true) {

						// Compares as numbers, not text: IDs 3, 12 and 7 give a maximum of 12 and
						// a return of "13", where a text comparison would pick 7. A non-numeric
						// BTN_ID throws NumberFormatException, which the catch below reports.
						if (lMaxID < Long.parseLong(recordChildren.item(l).getTextContent()))
							 lMaxID = Long.parseLong(recordChildren.item(l).getTextContent());
					}

				}

			}

		}

	}

	catch (Exception e) {
		// After the dialog the method still returns, using whatever maximum was reached before the
		// failure.
		CL_OptionPane.showMessageDialog(null, e.getMessage() + " ["+ new File(XMLFILE).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {

		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}

	}

	// Returned as a String so it can go straight into a text node.
	return ""+(lMaxID + 1);

}

////////////////////////////////////////////////////////////////
// maxRank
////////////////////////////////////////////////////////////////

public static String maxRank () {

// Same scan as maxID but over BTN_RANK: with no ranks the result is "1", and ranks 1, 2 and 5 give
// "6".
long lMaxRank = 0;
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
	   	NodeList buttonsChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<buttonsChildren.getLength(); k++) {

	   		if (buttonsChildren.item(k).getNodeName().equals("RECORD") == true) {
			   	Node recordNode        = buttonsChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				for (int l=0; l<recordChildren.getLength(); l++) {
					if (recordChildren.item(l).getNodeName().equals("BTN_RANK") == true) {
						if (lMaxRank < Long.parseLong(recordChildren.item(l).getTextContent()))
							lMaxRank = Long.parseLong(recordChildren.item(l).getTextContent());
					}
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

	return ""+(lMaxRank + 1);

}

////////////////////////////////////////////////////////////////
// importRecord
////////////////////////////////////////////////////////////////

public static String importRecord (CL_BeanButton _bt) {

Document doc;
FileInputStream fis = null;
// Stays "0" when the file cannot be opened or parsed, because maxID is only reached after parsing
// succeeds.
String sID = "0";

	try {

	    fis = new FileInputStream (new File(XMLFILE));
	    InputSource src = new InputSource(fis);
	    DOMParser prsr = new DOMParser();
	    // no external entities
	    prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    prsr.parse(src);

	    doc = prsr.getDocument();
		Node item, value, itemChild;

		//// RECORD

		itemChild = doc.createElement("RECORD");

		item  = doc.createElement("BTN_ID");
		itemChild.appendChild(item);
		// maxID opens and parses the same file again; the ID it returns is both stored in the
		// record and returned by importRecord.
		sID = maxID();
		value = doc.createTextNode(sID);
		item.appendChild(value);

		item  = doc.createElement("BTN_SELECTED");
		itemChild.appendChild(item);
		// The boolean is stored as the text "true" or "false".
		value = doc.createTextNode(""+_bt.isSelected());
		item.appendChild(value);

		item  = doc.createElement("BTN_TEXT");
		itemChild.appendChild(item);
		value = doc.createTextNode(_bt.getText());
		item.appendChild(value);

		item  = doc.createElement("BTN_DESCRIPTION");
		itemChild.appendChild(item);
		value = doc.createTextNode(_bt.getDescription());
		item.appendChild(value);

		item  = doc.createElement("BTN_ICONPATH");
		itemChild.appendChild(item);
		value = doc.createTextNode(_bt.getIconPath());
		item.appendChild(value);

		item  = doc.createElement("BTN_FILEPATH");
		itemChild.appendChild(item);
		value = doc.createTextNode(_bt.getFilePath());
		item.appendChild(value);

		item  = doc.createElement("BTN_RANK");
		itemChild.appendChild(item);
		// Gives a rank one above the highest stored, e.g. 6 when the highest BTN_RANK is 5.
		value = doc.createTextNode(""+maxRank());
		item.appendChild(value);

		//// Add ButtonRecord
		doc.getDocumentElement().appendChild(itemChild);

		//// Write the XML document
		doc.getDocumentElement().normalize();
		// The tree is written only after the RECORD has been appended to the root; transformXml
		// overwrites the whole file.
		transformXml(doc);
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

	return sID;

}

////////////////////////////////////////////////////////////////
// transformXml
////////////////////////////////////////////////////////////////

public static void transformXml (Document _document) {

	// Serialises the whole DOM tree to XMLFILE with indentation and UTF-8 encoding, replacing its
	// contents. Failures are shown in a dialog and not rethrown, so callers cannot tell whether
	// the write happened.
	try {

		Source source = new DOMSource(_document);
		File file = new File(XMLFILE);
		Result resultat = new StreamResult(file);
		TransformerFactory fabrique = TransformerFactory.newInstance();
		Transformer transformer = fabrique.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		transformer.transform(source, resultat);

	}

	catch (Exception e) {
		CL_OptionPane.showMessageDialog(null, e.getMessage() + " ["+ new File(XMLFILE).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

}

}
