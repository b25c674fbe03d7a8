/*
 * Holds one latitude and longitude pair; both stay 0.0 until set.
 */
package com.velbezo.mylibrary.ui.module.bean.location;

/**
 * One corner of a work-space polygon, in degrees.
 */
public class Area {
    public double lat;
    public double lng;
}
