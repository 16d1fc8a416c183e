/*
 * Formats epoch milliseconds as month-day and 24-hour time with seconds and no year, in the
 * default time zone, making a new formatter on each call.
 */
package com.ralvatia.quick.message.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatTime(long timeInMillis) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }
}
