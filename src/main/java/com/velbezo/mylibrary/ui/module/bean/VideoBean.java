/*
 * Holds one camera's state as public string fields, and toString turns it into JSON. Each JSON key
 * is the field name exactly as written, underscores and the m prefix included.
 */
package com.velbezo.mylibrary.ui.module.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * One camera of the JS video list (dev_info / VideoList), updated in place by YSModule with the
 * cloud's status and a cover picture.
 */
public class VideoBean {

    /**
     * Because these keep their underscored names, channel_number and dev_platid appear as those
     * exact JSON keys.
     */
    public String channel_number;
    public String dev_platid;
    /** "2" after a lookup, "4" when the device is offline. */
    public String mCameraStatus;
    public String mPlayType;
    /** The device status from the cloud: "1" online, "2" offline. */
    public String status;
    public String cameraCover;

    /**
     * The JSON text JS receives (every field, nulls included).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
    }
}
