/*
 * Base data for photo and video list items: a timestamp and a day string kept as separate fields.
 * The string is set from a time through one shared yyyy-MM-dd formatter.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A photo or video list item: its time and the day it falls on as date text. Serializable so
 * that subclasses keep both when passed in an Intent.
 */
public class BasePhotoBean implements Serializable {
    /**
     * Fixed, so serialized items stay readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The date text pattern shared by all items (10 characters, e.g. 2024-05-21).
     */
    protected static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private long timestamp;
    private String date;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets the date text to the day of time (milliseconds).
     */
    public void formatTimeStamp(long time) {
        // Uses the default time zone and leaves timestamp unchanged. Time 0 gives the epoch's
        // first day at UTC, but the day before west of UTC.
        this.date = format.format(new Date(time));
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
