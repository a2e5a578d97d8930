package com.pelrenor.mame.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Text and date helpers. Calendar events are read and written as "yyyy-MM-dd HH:mm".
 */
public class StringUtils {
    private static final String CLD_PATTERN = "yyyy-MM-dd HH:mm";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** True when s is made of decimal digits only. */
    public static boolean isNumber(String s) {
        return s != null && s.matches("\\d+");
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Parses text with pattern, strictly; malformed text throws ParseException. */
    public static long getTimeInMillis(String text, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text).getTime();
    }

    public static Calendar parseStrToCld(String text) {
        Calendar cld = Calendar.getInstance();
        try {
            cld.setTimeInMillis(getTimeInMillis(text, CLD_PATTERN));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
        return cld;
    }

    public static String getFormatCld(Calendar cld) {
        return formatDate(cld.getTime(), CLD_PATTERN);
    }

    /** Today as yyyyMMdd. */
    public static String getDateNoDash() {
        return formatDate(new Date(), "yyyyMMdd");
    }
}
