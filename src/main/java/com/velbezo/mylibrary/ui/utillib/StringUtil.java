/*
 * Null-safe emptiness checks, plus a fallback for empty text.
 */
package com.velbezo.mylibrary.ui.utillib;

public class StringUtil {

    /**
     * True for null and for the empty string.
     */
    public static boolean empty(String value) {
        // Whitespace is content, so " " counts as not empty.
        return value == null || value.length() == 0;
    }

    public static boolean notEmpty(String value) {
        return !empty(value);
    }

    /**
     * The value, or the fallback when the value is empty.
     */
    public static String setTextContent(String value, String fallback) {
        // For example, setTextContent(null, "-") and setTextContent("", "-") both give "-".
        return notEmpty(value) ? value : fallback;
    }
}
