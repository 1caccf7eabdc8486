// Date texts for the screens.
package com.norlemex.patient.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** yyyy-MM-dd */
	public static String getStringDate(long time) {
		return getStringDate(new Date(time));
	}

	/** yyyy-MM-dd */
	public static String getStringDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** yyyy/MM/dd, without '-': DateActivity joins a start and an end with "-". */
	public static String getStringDate1(long time) {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
	}

	/** yyyy-MM-dd HH:mm */
	public static String getStringTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
}
