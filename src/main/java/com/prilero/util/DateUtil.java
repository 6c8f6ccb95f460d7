/*
 * Formats a Date as zero-padded month, day and year, optionally followed by a 24-hour time. The
 * separators are either display ones (slash, colon, space) or underscores for use in file names.
 * The two wrappers only choose the separator set passed to getString.
 */
package com.prilero.util;

import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	public static String getDateFileString(Date d, boolean includeTime) {
		return getString(d, includeTime, true);
	}

	public static String getDateString(Date d, boolean includeTime) {
		return getString(d, includeTime, false);
	}

	/**
	 * A null date yields the text "null"; otherwise, day 5 of month 3 at 3:07:09 PM becomes 03/05/
	 * plus the year, then 15:07:09.
	 */
	public static String getString(Date d, boolean includeTime, boolean fileSep) {
		String timeSep = ":";
		String dateSep = "/";
		String dateTimeSep = " ";
		if (fileSep) {
			timeSep = "_";
			dateSep = "_";
			dateTimeSep = "_";			
		}

		StringBuffer tmp = new StringBuffer();
		if (d != null) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(d);
			// MONTH counts from zero, hence the +1.
			tmp.append(
					pad(gc.get(GregorianCalendar.MONTH) + 1) + dateSep + pad(gc.get(GregorianCalendar.DAY_OF_MONTH)) + dateSep
							+ pad(gc.get(GregorianCalendar.YEAR)));

			if (includeTime) {
				tmp.append(dateTimeSep);
				// For PM, 12 is added to the 0–11 HOUR, so 3 PM gives 15 and noon gives 12; these
				// values are never below 12, so no padding is needed.
				if (gc.get(GregorianCalendar.AM_PM) == 1) {
					tmp.append("" + (gc.get(GregorianCalendar.HOUR) + 12));
				} else {
					tmp.append(pad(gc.get(GregorianCalendar.HOUR)));
				}
				tmp.append(timeSep);
				tmp.append(pad(gc.get(GregorianCalendar.MINUTE)));
				tmp.append(timeSep);
				tmp.append(pad(gc.get(GregorianCalendar.SECOND)));
			}
		} else {
			tmp.append("null");
		}
		return tmp.toString();
	}
	public static void main(String[] args) {
		System.out.println(getDateFileString(new Date(), true));
	}
	/**
	 * Adds a leading zero only to values below 10, so 7 becomes 07 and 12 stays 12.
	 */
	public static String pad(int in) {
		String tmp = null;
		if (in < 10) {
			tmp = "0" + in;
		} else {
			tmp = "" + in;
		}
		return tmp;
	}

}
