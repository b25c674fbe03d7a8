/*
 * Holds one device record plus per-camera state as public string fields, and toString turns it
 * into JSON with every key present. Each field name is its JSON key unchanged, so renaming a field
 * changes what JS receives.
 */
package com.velbezo.mylibrary.ui.module.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * One device of the JS VideoList; YSModule turns each into one entry per camera with that
 * camera's number and cover.
 */
public class VideoDetailBean {

    /**
     * All device fields are text, so numbers and flags such as devOnline reach JS as strings.
     */
    public String accId;
    public String demodelType;
    public String devAddress;
    public String devArm;
    public String devControlcode;
    public String devGpsx;
    public String devGpsy;
    public String devId;
    public String devInstdate;
    public String devIsprivate;
    public String devName;
    public String devOnline;
    public String devPhone;
    public String devPlatid;
    public String devPnlactid;
    public String devRemindTime;
    public String deviceIslocal;
    public String deviceUpdatetime;
    public String devmodelId;
    public String devmodelName;
    public String devtypeId;
    public String devtypeName;
    public String devtypeType;
    public String userId;
    public String userInstmen;
    public String userInstunitname;

    /**
     * These five match VideoBean's per-camera fields, with cameraNum where VideoBean has
     * channel_number.
     */
    public String mCameraStatus;
    public String mPlayType;
    public String status;
    public String cameraNum;
    public String cameraCover;

    /**
     * The JSON text JS receives (every field, nulls included).
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
    }
}
