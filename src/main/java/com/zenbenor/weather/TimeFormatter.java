/*
 * Formats timestamps for display with SimpleDateFormat in the device's default locale and time
 * zone. The hour label follows the system 12/24-hour setting and comes back as a SpannableString
 * sized at 14 dp. Most methods take milliseconds; buildHourSpan alone takes seconds.
 */
package com.zenbenor.weather;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {
    public static String formatHourMinute(final long timeMillis) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(timeMillis);
    }

    //判断当前 系统设置是24小时还是12小时设置
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static SpannableString buildHourSpan(final long timeInUtcSeconds, Context context) {
        SimpleDateFormat sdfUtc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfUtc.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Seconds are multiplied by 1000 in long arithmetic, e.g. 3600 becomes 3600000 ms, so
        // large values do not overflow int.
        Date date = new Date(1000 * timeInUtcSeconds);

        //根据当前系统设置选择合适的时间格式
        String pattern = is24HourFormat(context) ? "HH:mm" : "h";

        // 12-hour mode prints the hour alone with pattern "h", e.g. 15:00 gives "3", and the AM/PM
        // suffix is added below.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getDefault());
        String timeText = sdf.format(date);

        if (!is24HourFormat(context)) {
            // getHours reads the hour in the default time zone, the same zone sdf uses, so the
            // suffix matches the printed hour: hour 15 gives "3 PM" and hour 0 gives "12 AM".
            int hours = date.getHours();//当前小时
            if (hours >= 12) {
                timeText += " PM";
            } else {
                timeText += " AM";
            }
        }

        SpannableString contentToShow = new SpannableString(timeText);
        if (!is24HourFormat(context)) {
            contentToShow.setSpan(new AbsoluteSizeSpan(14, true), 0, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentToShow.setSpan(new AbsoluteSizeSpan(14, true), timeText.length(), timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // In both modes the whole label is sized at 14; the true flag makes the size
            // density-independent.
            contentToShow.setSpan(new AbsoluteSizeSpan(14, true), 0, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return contentToShow;
    }

    public static String formatWeekday(final long timeMillis) {
        Date date = new Date(timeMillis);
        // "EEE" yields the abbreviated weekday name in the default locale, e.g. "Mon" in English.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE");
        return sdf.format(date);
    }

    public static String formatDateTime(final long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(date);
    }
}
