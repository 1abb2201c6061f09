/*
 * Reads and writes named parameters in XML files whose root holds RECORD elements with PAR_NAME
 * and PAR_VALUE children. The forms without a file name work on a licence file under the default
 * path; the others take any file of the same shape. get returns the value of the first record
 * whose name matches. set rewrites the value in each matching record and saves the tree through
 * transformXml. Before parsing, a missing file makes get return "" and makes set do nothing; other
 * errors go to an error dialog.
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

public class CL_Licences implements CL_Constants {

	private static String XMLFILE = CL_Path.getDefault() + "XML/LICENCE.XML";

////////////////////////////////////////////////////////////////
// exists
////////////////////////////////////////////////////////////////

public static boolean exists () {
	// Only checks that the file is there; its contents are not parsed.
	File fLicence = new File (XMLFILE);
	return fLicence.exists();
}

////////////////////////////////////////////////////////////////
// get
////////////////////////////////////////////////////////////////

public static String get (String _sName) {
	return get(XMLFILE, _sName);
}

/** get on another file of PAR_NAME/PAR_VALUE records */
public static String get (String _sFile, String _sName) {

boolean ok = false;

	// Checked first so a missing file returns "" without a dialog, unlike the null returned when
	// the file exists but has no match.
	if (!new File(_sFile).exists())
		return "";

FileInputStream fis = null;

	try {

	    fis = new FileInputStream (new File(_sFile));
	    InputSource src = new InputSource(fis);
	    DOMParser prsr = new DOMParser();
	    // no external entities
	    prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    prsr.parse(src);

	    Document doc        = prsr.getDocument();
	   	NodeList parameterChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<parameterChildren.getLength(); k++) {

			if (parameterChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode        = parameterChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				// Reset for each record, so a name match in one record cannot pick up the
				// PAR_VALUE of the next.
				ok = false;

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("PAR_NAME") == true) {
						if (recordChildren.item(l).getTextContent().equals(_sName)) {
							ok = true;
						}
					}

					// The value is taken only when PAR_VALUE comes after the matching PAR_NAME in
					// the same record; a record that lists PAR_VALUE first is not matched.
					if (ok == true && recordChildren.item(l).getNodeName().equals("PAR_VALUE") == true) {
						if (fis != null) {
							try {fis.close();} catch (Exception e) {}
							fis = null;
						}
						// Closed here because this return skips the rest of the try; the finally
						// block then finds fis null.
						return recordChildren.item(l).getTextContent();
					}

				}

			}

		}

	}

	catch (Exception e) {
		CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " ["+ new File(_sFile).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
	}

	// null when the name is absent or an error was reported.
	return null;

}

////////////////////////////////////////////////////////////////
// set
////////////////////////////////////////////////////////////////

public static void set (String _sName, String _sValue) {
	set(XMLFILE, _sName, _sValue);
}

/** set on another file of PAR_NAME/PAR_VALUE records */
public static void set (String _sFile, String _sName, String _sValue) {

boolean ok = false;

	// A missing file ends the call quietly, without creating the file or showing a dialog.
	if (!new File(_sFile).exists())
		return;

FileInputStream fis = null;

	try {

	    fis = new FileInputStream (new File(_sFile));
	    InputSource src = new InputSource(fis);
	    DOMParser prsr = new DOMParser();
	    // no external entities
	    prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    prsr.parse(src);

	    Document doc        = prsr.getDocument();
	   	NodeList parameterChildren = doc.getDocumentElement().getChildNodes();

		for (int k=0; k<parameterChildren.getLength(); k++) {

			if (parameterChildren.item(k).getNodeName().equals("RECORD") == true) {

			   	Node recordNode        = parameterChildren.item(k);
				NodeList recordChildren = recordNode.getChildNodes();

				// Reset for each record, as in get.
				ok = false;

				for (int l=0; l<recordChildren.getLength(); l++) {

					if (recordChildren.item(l).getNodeName().equals("PAR_NAME") == true) {
						if (recordChildren.item(l).getTextContent().equals(_sName)) {
							ok = true;
						}
					}

					if (ok == true && recordChildren.item(l).getNodeName().equals("PAR_VALUE") == true) {
						// Every record whose PAR_NAME matches and whose PAR_VALUE follows it is
						// updated, not only the first. A null value is stored as empty text.
						if (_sValue == null)
							recordChildren.item(l).setTextContent("");
						else
							recordChildren.item(l).setTextContent(_sValue);
					}

				}

			}

		}

		// Written even when no record matched, in which case the unchanged tree is saved back.
		transformXml(doc, _sFile);

	}

	catch (Exception e) {
		CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " ["+ new File(_sFile).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

	finally {
		if (fis != null) {
			try {fis.close();} catch (Exception e) {}
			fis = null;
		}
	}

}

////////////////////////////////////////////////////////////////
// transformXml
////////////////////////////////////////////////////////////////

public static void transformXml (Document _document) {
	// Writes to the licence file by default.
	transformXml(_document, XMLFILE);
}

/**
 * Overwrites _sFile with the serialised tree, indented and encoded as UTF-8. Errors are shown in a
 * dialog and not passed back to the caller.
 */
public static void transformXml (Document _document, String _sFile) {

	try {
		Source source = new DOMSource(_document);
		File file = new File (_sFile);
		Result resultat = new StreamResult (file);
		TransformerFactory fabrique = TransformerFactory.newInstance();
		Transformer transformer = fabrique.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
		transformer.transform(source, resultat);
	}

	catch (Exception e) {
		CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " ["+ new File(_sFile).getName() +"]", "AccessMyButton", JOptionPane.ERROR_MESSAGE);
	}

}

}
