/*
 * Formats durations for display.
 */
package com.velbezo.mylibrary.ui.utillib;

import java.util.Locale;

public class TimeUtil {

    /**
     * A duration in milliseconds as hours:minutes:seconds, e.g. 00:01:05.
     */
    public static String getHMSTime(long millis) {
        // Integer division drops the sub-second part, so 1999 ms shows as 00:00:01.
        long seconds = millis / 1000;
        // 3723000 ms is 3723 s, which gives 01:02:03. Hours do not wrap at 24, so 90000000 ms
        // gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
