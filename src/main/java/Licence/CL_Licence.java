/*
 * Validates a user name and code pair. For names longer than ten characters, it sums a
 * per-character formula four times into four totals, joins them with hyphens, passes that text
 * through CL_ABC.convert and compares the result with the code. A match for a name that does not
 * start with "AB" sets the TRYS parameter, records a pirate block in CL_Registry, hides the
 * dialog, shows CL_PiratesDlg for 30 seconds and ends the process. Any other match returns true.
 */
package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;

public class CL_Licence implements CL_Constants{

	public static boolean controlLicence(CL_LicenceDialog _licenceDlg,final String _user,final String _code)
	{
		String    strCodeEntered = ""			;
		int       intCodeEntered1 = 0			;
		int       intCodeEntered2 = 0			;
		int       intCodeEntered3 = 0			;
		int       intCodeEntered4 = 0			;
		char 	  c			;
		int		  j			;
		int		  i			;
		   
		// Names of ten characters or fewer are rejected without any computation. Callers rely on
		// this length when they later read characters 2 to 4 of an accepted name.
		if(_user.length() > 10){
			   for(i=0;i<_user.length();i++){ 
				  c = _user.charAt(i);			  
				  j = (int)c;
				  intCodeEntered1 += (j % 3) * 7 + 84;
			   }			  			  
			   for(i=0;i<_user.length();i++){ 
				  c = _user.charAt(i);			  
				  j = (int)c;
				  intCodeEntered2 += (j % 6) * 5 + 47;
			   }			  
			   for(i=0;i<_user.length();i++){
				  c = _user.charAt(i);			  
				  j = (int)c;
				  intCodeEntered3 += (j % 5) * 8 + 86;
			   }			  
			   for(i=0;i<_user.length();i++){ 
				  c = _user.charAt(i);			  
				  j = (int)c;
				  intCodeEntered4 += (j % 9) * 4 + 85;
			   }  
			   strCodeEntered = intCodeEntered1 + "-" +  intCodeEntered2 + "-" +  intCodeEntered3 + "-" +  intCodeEntered4;

			   strCodeEntered=  CL_ABC.convert(strCodeEntered);
			   
			   final String strCode = _code+"";
			   if (strCode.equals(strCodeEntered)){
				   if (_user.startsWith("AB")==false){
					   CL_Parameters.set("TRYS","true");
					   CL_Registry.blockPirate();
					   if (_licenceDlg != null) {
						   _licenceDlg.setVisible(false);
					   }
					   final CL_PiratesDlg  pirateDlg =new CL_PiratesDlg();
					   pirateDlg.setVisible(true);
					   // Paints the dialog at once, because the 30-second sleep that follows holds
					   // this thread.
					   pirateDlg.update(pirateDlg.getGraphics());
					   try {
						Thread.sleep(30000);
					   } catch (final InterruptedException e) {}
					   pirateDlg.setVisible(false);
					   System.exit(0);
				   }
				   return true;
			}else{
			   return false;
			}

		}else{
		   return false;
		}
	}
}
