/*
 * Formats the current device-time moment with the caller's pattern, using English names and
 * digits.
 */
package com.melberio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }
}
