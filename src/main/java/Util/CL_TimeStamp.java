/*
 * Compares a date fetched from a web page with an expiry date taken from the last six characters
 * of a registered user name. getTimeOnLine pulls the date token from the page. isLicenceExpired
 * and getTimeLeft each parse that token, trying the day-month-year format before falling back to
 * month-year, and parse the expiry with the month-year format. Names whose code between index 2
 * and the first dash is GR, EN or SI are handled apart. Any network or parse failure shows the
 * error message and ends the process.
 */
package Util;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Class used to check "the online time" of the machine and if it's less than license's expired date
 *
 */
public class CL_TimeStamp implements CL_Constants {
	
	private static String URL_TIMESTAMP = "https://activation.vendor.example/time.aspx";
    
	/**
	 * This method returns true if the online date is before the license's expiry date,
	 * and false for GR, EN and SI users
	 * @return boolean
	 */
	public static boolean isLicenceExpired(){
		
		String sUser = CL_RegistryUser.getName();
		
		// The characters from index 2 up to the first dash form the code, so a name starting
		// "ABGR-" yields "GR"; a name without a dash makes indexOf return -1, and substring
		// throws.
		if ((sUser.substring(2, sUser.indexOf("-")).equals("GR")) || (sUser.substring(2, sUser.indexOf("-")).equals("EN")) || (sUser.substring(2, sUser.indexOf("-")).equals("SI"))){
			return false;
		} else {
			
			Date d1 = null;
			Date d2 = null;
			
			try {
				
				try {
					// On a ParseException the fallback calls getTimeOnLine again, so the page is
					// fetched a second time.
					d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
				} catch (ParseException e1) {
					d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
				}
				
				d2 = DATEFORMATMMyyyy.parse(sUser.substring(sUser.length() - 6));
				
			} catch (ParseException e) {
			
				JOptionPane.showMessageDialog(null, e.getMessage(), "AccessMyButton",JOptionPane.INFORMATION_MESSAGE);
			    
			    // Because the process exits here, d1 and d2 are never null at the return below.
			    System.exit(0);
			    
			}
			
			// true if the online date "d1" is before the expiry date "d2"
			return (d1.before(d2));
			
		}
		
	}
	
	/**
	 * Get how much time is left to expire the license
	 * @param _user
	 * @return int
	 */
	public static int getTimeLeft(String _user){
		
		// An empty name returns 0 without any network request.
		if (_user.equals("")){
			return 0;
		} else {
		
			Date d1 = null;
			Date d2 = null;
			
			try {
				
				try {
					d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
				} catch (ParseException e1) {
					d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
				}
				
				d2 = DATEFORMATMMyyyy.parse(_user.substring(_user.length() - 6));
				
			} catch (ParseException e) {
				
				JOptionPane.showMessageDialog(null, e.getMessage(), "AccessMyButton",JOptionPane.INFORMATION_MESSAGE);
			    
			    System.exit(0);
			    
			}
			
			//get how much days left
			int d = calculateDifference(d2, d1);
			
			// d is the expiry minus the online date in days, positive while the expiry lies ahead.
			// For these three codes a non-positive d moves forward in 365-day steps until it is
			// positive, so -10 becomes 355 and -400 becomes 330.
			if ((_user.substring(2, _user.indexOf("-")).equals("GR")) || (_user.substring(2, _user.indexOf("-")).equals("EN")) || (_user.substring(2, _user.indexOf("-")).equals("SI"))){
				while (d <= 0){
					d = d + 365; 
				}
			}
			
			return d;
			
		}
		
	}
	
	public static String getTimeOnLine(){
        
		BufferedReader in = null;
		
        String sResult = null;
        
        try {
            URL homepage = new URL(URL_TIMESTAMP);
            URLConnection myConnection = homepage.openConnection();
            in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
            String inputLine = null;
            // Every line is scanned and a later match overwrites an earlier one, so the last token
            // in the response wins; if no token is found, the method returns null.
            while ((inputLine = in.readLine()) != null)
            {
                Pattern myPattern = Pattern.compile("DDD[0-9/]+DDD");
                Matcher myMatcher = myPattern.matcher(inputLine);
                
                while (myMatcher.find()){
                	
                    // The inner pattern drops the DDD markers, so "xDDD01/02DDDx" gives "01/02".
                    Pattern myPattern2 = Pattern.compile("[0-9/]+");
                    Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
                    
                    while (myMatcher2.find()){
                    	sResult = myMatcher2.group();
                    }
                    
                }
                
            }
        }catch(Exception e){
        	
        	JOptionPane.showMessageDialog(null, e.getMessage(), "AccessMyButton",JOptionPane.INFORMATION_MESSAGE);
        	
        	System.exit(0);
        	
        }finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				/* Ignore exception */}
		}
        
        return sResult;
        
    }

	/**
	 * Returns from minus to in days, so the result is negative when from lies earlier.
	 */
	private static int calculateDifference(Date from, Date to) {         
		int difference = 0;         
		
		Calendar cA = Calendar.getInstance();         
		Calendar cB = Calendar.getInstance();         
		
		cA.setTime(from);
		cB.setTime(to);         
		
		// approximate difference in days, counting 365 days per year
		difference = (cA.get(Calendar.YEAR) - cB.get(Calendar.YEAR)) * 365;          
		// For example, from on day 10 of year Y+1 and to on day 360 of year Y gives 365 + 10 - 360
		// = 15. Both Calendars use the default time zone and locale.
		difference = difference + cA.get(Calendar.DAY_OF_YEAR) - cB.get(Calendar.DAY_OF_YEAR);
		
		return difference;       
	}

}
