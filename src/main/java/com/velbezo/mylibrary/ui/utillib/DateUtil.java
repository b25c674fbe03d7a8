/*
 * Converts between millisecond times, dates and text using the default locale and time zone.
 */
package com.velbezo.mylibrary.ui.utillib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The time in milliseconds as text in DEFAULT_DATETIME_FORMAT.
     */
    public static String getDatetime(long millis) {
        // A new formatter on each call, since SimpleDateFormat keeps parse state and must not be
        // shared across threads.
        return new SimpleDateFormat(DEFAULT_DATETIME_FORMAT, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The date that text holds in the pattern, or null when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // parse reads from the start of text and may ignore what follows a match, so trailing
            // characters do not cause null.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
