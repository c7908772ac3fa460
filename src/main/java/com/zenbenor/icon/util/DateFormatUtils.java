/*
 * Formats the present time with a caller-given pattern, using the default locale and time zone.
 */
package com.zenbenor.icon.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils
{

	public static String formatCurrentDate(String format) {//yyyy-MM-dd  HH:mm:ss
		Date date = new Date();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
		return simpleDateFormat.format(date);
	}
	
}
