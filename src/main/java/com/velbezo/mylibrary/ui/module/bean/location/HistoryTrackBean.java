/*
 * Holds a track point's time and coordinates as strings, so they pass to JS exactly as given.
 */
package com.velbezo.mylibrary.ui.module.bean.location;

import com.alibaba.fastjson.JSON;

/**
 * One point of a history track as sent to JS; toString gives its JSON, so a list of them prints as
 * a JSON array.
 */
public class HistoryTrackBean {
    public String locateTime;
    public String latitude;
    public String longitude;

    @Override
    public String toString() {
        // Without WriteMapNullValue, fastjson drops null fields, so a point missing a value lacks
        // that key.
        return JSON.toJSONString(this);
    }
}
