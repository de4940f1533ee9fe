/*
 * Formats the current time in the default locale and time zone as month, day, year and 12-hour
 * clock with AM/PM.
 */
package com.dalvonor.standalone.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {

	public static String getCurrentDateAndTime() {
		String currentDateAndTime = null;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy,hh:mm a");
		currentDateAndTime = sdf.format(cal.getTime());
		// Each space becomes %20, its URL encoding; commas and colons stay unencoded.
		currentDateAndTime = currentDateAndTime.replace(" ", "%20");
		return currentDateAndTime;

	}
}
