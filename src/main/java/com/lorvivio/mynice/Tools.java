/*
 * Static helpers that pass actions to other apps through Android intents: dialing, emailing,
 * opening a web page and showing a route. They sit beside a title-case formatter that the list
 * adapters use for names. setContext must run before any intent helper, because each one starts
 * its activity through the stored context and silently drops any exception that start throws.
 */
package com.lorvivio.mynice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Global tools
 *
 */
public class Tools
{
	/**
	 * Shared by every intent helper; stays null until setContext is called.
	 */
	private static Context mContext;
	

	public static void setContext(Context context)
	{
		mContext = context;
	}
	
	
	/**
	 * Does nothing for a null or blank number; otherwise rewrites a few numbers before dialing
	 * with ACTION_CALL.
	 */
	public static void callPhoneNumber(String phoneNumber)
	{
		// call
		if(phoneNumber != null && !phoneNumber.trim().equals(""))
		{
			// Replace emergency number depending of country
			if(phoneNumber.equals("15") || phoneNumber.equals("17") || phoneNumber.equals("18"))
				phoneNumber = "112"; // EU
			
			// Remove unnecessary zero
			if(phoneNumber.startsWith("+33") || phoneNumber.startsWith("+34") || phoneNumber.startsWith("+44"))
			{
				// Scans from index 3, just past the country code, up to the first digit, skipping
				// spaces and other non-digits; only a 0 found there is dropped, e.g. "+33 06 12"
				// becomes "+33 6 12" and "+330612" becomes "+33612".
				for(int i = 3; i < phoneNumber.length(); i++)
				{
					char character = phoneNumber.charAt(i);	
					
					if(character >= '0' && character <= '9')
					{
						if(character == '0')
						{
							phoneNumber =	phoneNumber.substring(0, i) +
											phoneNumber.substring(i + 1, phoneNumber.length());
						}
						
						// Stops at the first digit whether or not it was a zero, so at most one
						// zero is removed.
						break;
					}
				}
			}
			
			// Create intent
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// NEW_TASK lets the call start from the stored context even when it is not an
			// Activity, as Android requires for non-Activity contexts.
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			
			try
			{
				mContext.startActivity(callIntent);
			}
			catch(Exception e)
			{
			}
		}
	}
	
	
	public static void sendEmail(String emailAddress)
	{
		// Create intent
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("text/html");
		// EXTRA_EMAIL takes a String array of recipients, here holding the single address.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddress });
		
		// Send intent
		try
		{
			mContext.startActivity(emailIntent);
		}
		catch(Exception e)
		{
		}
	}
	
		
	public static void openWebsite(String url)
	{
		// Create intent
		Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
		websiteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		websiteIntent.setData(Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url));
		
		// Open intent
		try
		{
			mContext.startActivity(websiteIntent);
		}
		catch(Exception e)
		{
		}
	}
	
	
	public static void calculateRoute(LatLng source, LatLng destination)
	{
		// Create intent
		Intent mapsIntent = new Intent(Intent.ACTION_VIEW);
		mapsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Start and destination are written as "latitude,longitude" into the saddr and daddr query
		// parameters of the maps URL.
		mapsIntent.setData(Uri.parse(	"http://maps.google.com/maps?saddr=" +
										source.latitude + "," + source.longitude + "&daddr=" +
										destination.latitude + "," + destination.longitude));
		
		// Open intent
		try
		{
			mContext.startActivity(mapsIntent);
		}
		catch(Exception e)
		{	
		}
	}
	
	
	/**
	 * Uppercases the first character and every character after a space, '(' or apostrophe, and
	 * lowercases all others; e.g. "LE PETIT(BAR) l'ami" becomes "Le Petit(Bar) L'Ami", and an
	 * empty string returns "".
	 */
	public static String toTitleCase(String content)
     {
		 // Initialization
		 boolean toUp = true;
		 String result = "";
         
         // Format...
         for(int i = 0; i < content.length(); i++)
         {
             String next = content.substring(i, i + 1);
             
           	 // Transform to lowercase or uppercase
             if(toUp)
             	result += next.toUpperCase();
             else
             	result += next.toLowerCase();
             
             // Look if next char should be upped
             if(next.equals(" ") || next.equals("(") || next.equals("'"))
            	toUp = true;
             else
                toUp = false;
         }
       
         return result;
     }
}
