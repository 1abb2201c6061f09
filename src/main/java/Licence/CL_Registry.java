/*
 * Keeps trial and block state as strings in the user-root Preferences node. insertKEYS records the
 * first-run day of year and year only when they are absent. verifyKEYS derives the remaining trial
 * days from them and writes a lasting "BLOCK" to ABOKKEY once the days run out or the current year
 * is earlier than the stored one. Separate pairs of methods set, clear and test ABPIRATEKEY and
 * ABHTTPKEY.
 */
package Licence;

import Constants.CL_Constants;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants{

	/**
	 * Existing values are never overwritten, so the trial start stays fixed at the first run.
	 */
	public static void insertKEYS()
	{  		
	    final GregorianCalendar calendar = new GregorianCalendar();	    		
		final Preferences p = Preferences.userRoot();
		
		if(p.get("ABKEY","").equals("")){
			p.put("ABKEY",calendar.get(Calendar.DAY_OF_YEAR) +"");
		}
		if(p.get("ABYEARKEY","").equals("")){
			p.put("ABYEARKEY",calendar.get(Calendar.YEAR) +"");
		}
   }

	/**
	 * insertKEYS must have run first, because the stored year and day are parsed as integers here.
	 */
	public static int verifyKEYS(){
		final GregorianCalendar calendar = new GregorianCalendar();
		final int NowDay = calendar.get(Calendar.DAY_OF_YEAR);
		final Preferences p = Preferences.userRoot();
		
		// Once set, the block makes every later call return 0 without reading the dates.
		if(p.get("ABOKKEY","").equals("BLOCK")){
			   return 0;
		}else{
			if(calendar.get(Calendar.YEAR) == Integer.parseInt(p.get("ABYEARKEY",""))){
				
				// In the same year, days left = 30 - today + start day; e.g. start day 100 and
				// today 110 give 20.
				if(30 - NowDay + Integer.parseInt(p.get("ABKEY","")) > 0){
					return 30 - NowDay + Integer.parseInt(p.get("ABKEY",""));
				}else{
				       p.put("ABOKKEY","BLOCK");
				       return 0;
				}
			}else if(calendar.get(Calendar.YEAR) > Integer.parseInt(p.get("ABYEARKEY",""))){				
									
				// In a later year, 365 is added to today, e.g. start day 360 and today 5 give 30 -
				// 370 + 360 = 20. The same 365 is added whatever the gap in years.
				if(30 -(NowDay + 365)  + Integer.parseInt(p.get("ABKEY","")) > 0){
					return 30 - (NowDay + 365)  + Integer.parseInt(p.get("ABKEY",""));
				}else{
				       p.put("ABOKKEY","BLOCK");
				       return 0;
				}
			}else{
			       // A current year earlier than the stored year also sets the block.
			       p.put("ABOKKEY","BLOCK");
			       return 0;
			}
		}
	}
	
	public static boolean isPirate(){		
		final Preferences p = Preferences.userRoot();
		if(p.get("ABPIRATEKEY","").equals("BLOCK")){
		   return true;
		}else{
		   return false;
		}
		
	}
	
	public static void unblockPirate(){
		
		final Preferences p = Preferences.userRoot();		
		p.put("ABPIRATEKEY","OK");

	}
	
	public static void blockPirate(){

		final Preferences p = Preferences.userRoot();
		p.put("ABPIRATEKEY","BLOCK");

	}
	
	public static void blockHTTP(){
		final Preferences p = Preferences.userRoot();
		p.put("ABHTTPKEY","BLOCK");

	}
	
	public static void unblockHTTP(){
		final Preferences p = Preferences.userRoot();
		p.put("ABHTTPKEY","OK");

	}
	
	public static boolean isBlockHTTP(){
		final Preferences p = Preferences.userRoot();		
		if(p.get("ABHTTPKEY","").equals("BLOCK")){
		   return true;
		}else{
		   return false;
		}
	}
}
