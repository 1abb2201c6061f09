/*
 * Stores, clears and checks a user's name and licence. Encrypted copies are kept in two places:
 * the user-root Java Preferences node, where each value is joined with "*" and a host identifier
 * built from the MAC address, and the CL_Licences store. If this host's Preferences hold no name
 * or licence, verifyKEYS validates the CL_Licences copies with CL_Licence.controlLicence, checks
 * the stored host, calls CL_IP.install and compares CL_IP.getCount against a limit. On success it
 * calls insertKEYS to write the Preferences copies, then shows an ok or notok image dialog for
 * three seconds. The static isLicenceOK flag holds the last outcome.
 */
package Licence;

import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_Mac;
import Util.CL_Path;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class CL_RegistryUser implements CL_Constants{


	/**
	 * Set true by insertKEYS, false by resetKEYS and by each failing branch of verifyKEYS, and
	 * returned by verifyKEYS.
	 */
	public static boolean isLicenceOK = false;


	/**
	 * inserisce le chiavi criptate per abname e abkey
	 */
	public static void insertKEYS(String _strName, String _strLicence) {
		Calendar cal = Calendar.getInstance();
		// Each insert also writes today's date as yyyyMMdd, passed through CL_Crypto.cr with 29,
		// into the BASE parameter.
		CL_Parameters.set("BASE", CL_Crypto.cr(new StringBuilder().append(CL_Dateformat.getyyyyMMdd().format(cal.getTime())).toString(), 29));
		Preferences p = Preferences.userRoot();
		// The host identifier after "*" lets getName and getLicence split at the last "*" and
		// reject values written on another machine; decryption must use the same numbers, 24 for
		// the name and 22 for the licence.
		p.put("ABNAMEKEY", CL_Crypto.cr(_strName + "*" + getLocalHostName(), 24));
		p.put("ABLICENCEKEY", CL_Crypto.cr(_strLicence + "*" + getLocalHostName(), 22));
		CL_Licences.set("CRYPTO_A", CL_Crypto.cr(_strName, 24));
		CL_Licences.set("CRYPTO_B", CL_Crypto.cr(_strLicence, 22));
		CL_Licences.set("CRYPTO_C", CL_Crypto.cr(getLocalHostName(), 24));
		isLicenceOK = true;
	}

	/**
	 * reset chiavi
	 */
	public static void resetKEYS() {
		// Overwrites both Preferences entries and all three CL_Licences values with empty strings
		// rather than removing them.
		Preferences p = Preferences.userRoot();
		p.put("ABNAMEKEY", "");
		p.put("ABLICENCEKEY", "");
		CL_Licences.set("CRYPTO_A", "");
		CL_Licences.set("CRYPTO_B", "");
		CL_Licences.set("CRYPTO_C", "");
		isLicenceOK = false;
	}

	/**
	 * verifica chiavi
	 */
	public static boolean verifyKEYS() {
		// Each value is decrypted with the number used to encrypt it in insertKEYS: 24 for name
		// and host, 22 for licence.
		String sCryptoA = CL_Crypto.decr(CL_Licences.get("CRYPTO_A"), 24);
		String sCryptoB = CL_Crypto.decr(CL_Licences.get("CRYPTO_B"), 22);
		String sCryptoC = CL_Crypto.decr(CL_Licences.get("CRYPTO_C"), 24);

		/* NO SETTINGS AND ABNAME AND ABLICENCE file != NULL */
		if (sCryptoA.equals("") && sCryptoB.equals("") && sCryptoC.equals("") && !getName().equals("") && !getLicence().equals("")) {
			// Empty CL_Licences copies while this host's Preferences still hold a name and licence
			// return false without changing isLicenceOK.
			return false;
		}
		/* NO ABNAME AND ABLICENCE */
		if (getName().equals("") && getLicence().equals("")) {
			// licence validation
			if (CL_Licence.controlLicence(null, sCryptoA, sCryptoB)) {
				// licence host validation				
				if (getLocalHostName().equals(sCryptoC)) {
					// install
					CL_IP.install(sCryptoA, sCryptoB);
					// conteggio non valido: chiusura dell'applicazione
					if (CL_IP.getCount() == 9999 || CL_IP.getCount() == 99999 || CL_IP.getCount() == 999999) {
						// A count of 9999, 99999 or 999999 from CL_IP shows the notok image for
						// three seconds, then exits the JVM with status 0.
						JDialog f = new JDialog();
						f.setTitle("LICENCE.XML");
						f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
						lblImg.setPreferredSize(new Dimension(100, 100));
						f.add(lblImg, "Center");
						f.pack();
						f.setLocationRelativeTo(null);
						f.setResizable(false);
						f.setVisible(true);
						try {
							// Blocks the calling thread for three seconds while the dialog is
							// visible; an interrupt only ends the wait early.
							Thread.sleep(3000);
						} catch (InterruptedException ie) {
						}
						f.setVisible(false);
						System.exit(0);
					}
					// SI-EN - TIPO LICENZA
					if (sCryptoA.substring(2, 4).equals("SI") || sCryptoA.substring(2, 4).equals("EN")) {
						// For a name whose third and fourth characters are SI or EN, the limit is
						// CL_IP.getMax(); for example, a count of 3 against a max of 5 passes.
						if (CL_IP.getCount() <= CL_IP.getMax()) {
							// Writing the Preferences copies makes the next verifyKEYS call take
							// the final else branch.
							insertKEYS(sCryptoA, sCryptoB);
							isLicenceOK = true;
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/ok.gif")));
							lblImg.setPreferredSize(new Dimension(100, 100));
							f.add(lblImg, "Center");
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException ie) {
							}
							f.setVisible(false);
						} else {
							isLicenceOK = false;
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
							lblImg.setPreferredSize(new Dimension(100, 100));
							f.add(lblImg, "Center");
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException ie) {
							}
							f.setVisible(false);
						}
					} else {
						// count <= numero macchine	
						if (CL_IP.getCount() >= 0 && CL_IP.getCount() <= Integer.parseInt(sCryptoA.substring(2, sCryptoA.indexOf("-")))) {
							// Without SI or EN, the limit is the integer between index 2 and the
							// first "-" of the name: for "AB10-X" the limit is 10, so counts 0 to
							// 10 pass.
							insertKEYS(sCryptoA, sCryptoB);
							isLicenceOK = true;
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/ok.gif")));
							lblImg.setPreferredSize(new Dimension(100, 100));
							f.add(lblImg, "Center");
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException ie) {
							}
							f.setVisible(false);
						} else {
							isLicenceOK = false;
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
							lblImg.setPreferredSize(new Dimension(100, 100));
							f.add(lblImg, "Center");
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException ie) {
							}
							f.setVisible(false);
						}
					}
				} else {
					// The host stored in CRYPTO_C differs from this machine's identifier, so the
					// check fails.
					isLicenceOK = false;
					JDialog f = new JDialog();
					f.setTitle("LICENCE.XML");
					f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
					lblImg.setPreferredSize(new Dimension(100, 100));
					f.add(lblImg, "Center");
					f.pack();
					f.setLocationRelativeTo(null);
					f.setResizable(false);
					f.setVisible(true);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException ie) {
					}
					f.setVisible(false);
				}
			} else {
				// controlLicence rejected the name and licence from CL_Licences.
				isLicenceOK = false;
				JDialog f = new JDialog();
				f.setTitle("LICENCE.XML");
				f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/notok.gif")));
				lblImg.setPreferredSize(new Dimension(100, 100));
				f.add(lblImg, "Center");
				f.pack();
				f.setLocationRelativeTo(null);
				f.setResizable(false);
				f.setVisible(true);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
				}
				f.setVisible(false);
			}
		} else {
			// When this host's Preferences hold a name or licence, only controlLicence is re-run
			// on them, with no install, count check or dialog.
			isLicenceOK = CL_Licence.controlLicence(null, getName(), getLicence());
		}
		return isLicenceOK;
	}

	/**
	 * @return the stored name, or "" if it belongs to another host
	 */
	public static String getName() {
		Preferences prefs = Preferences.userRoot();
		// The text after the last "*" is the host; the part before it is returned only when that
		// host matches, so "NAME*H1" on host H1 gives "NAME".
		String sCryptoA = CL_Crypto.decr(prefs.get("ABNAMEKEY", ""), 24);
		String sCryptoC = sCryptoA.substring(sCryptoA.lastIndexOf("*") + 1, sCryptoA.length());
		if (!sCryptoC.equals(getLocalHostName()))
			return "";
		return sCryptoA.substring(0, sCryptoA.lastIndexOf("*"));
	}

	/**
	 * @return the stored licence, or "" if it belongs to another host
	 */
	public static String getLicence() {
		Preferences prefs = Preferences.userRoot();
		// Same split and host check as getName, applied to the licence entry decrypted with 22.
		String sCryptoB = CL_Crypto.decr(prefs.get("ABLICENCEKEY", ""), 22);
		String sCryptoC = sCryptoB.substring(sCryptoB.lastIndexOf("*") + 1, sCryptoB.length());
		if (!sCryptoC.equals(getLocalHostName()))
			return "";
		return sCryptoB.substring(0, sCryptoB.lastIndexOf("*"));
	}

	/**
	 * @return host identifier derived from the MAC address
	 */
	public static String getLocalHostName(){
		String s = CL_Mac.getMacAddress();
		// Joins ten variants of the MAC string with "-", each replacing every occurrence of one
		// character; the same MAC always yields the same identifier, which serves as the host
		// check throughout.
		return s.replace("0","9")+"-"+s.replace("2", "3")+"-"+s.replace("0","5")+"-"+s.replace("7","1")+"-"+s.replace("6", "7")+"-"+s.replace("E", "F")+"-"+s.replace("2", "8")+"-"+s.replace("3","6")+"-"+s.replace("F","E")+"-"+s.replace("1", "2");
	}

}
