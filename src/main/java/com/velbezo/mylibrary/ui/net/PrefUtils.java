/*
 * Opens the named preferences file in private mode on App.INSTANCE at every call, so the
 * application object must exist first. All writes go through apply.
 */
package com.velbezo.mylibrary.ui.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbezo.mylibrary.App;

/**
 * Reads and writes the application's SharedPreferences, by file name and key.
 */
public class PrefUtils {

    private static SharedPreferences prefs(String fileName) {
        return App.INSTANCE.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(String fileName, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the value.
        prefs(fileName).edit().putString(key, value).apply();
    }

    public static void write(String fileName, String key, long value) {
        prefs(fileName).edit().putLong(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent. A key stored with the long overload makes getString
     * throw ClassCastException.
     */
    public static String read(String fileName, String key, String defValue) {
        return prefs(fileName).getString(key, defValue);
    }
}
