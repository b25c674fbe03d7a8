/*
 * Holds per-device verify codes in one shared in-memory map. The codes are lost when the process
 * ends.
 */
package com.velbezo.mylibrary.ui.utillib;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the verify code the user entered for each encrypted device, by serial, while the app runs.
 */
public class DataManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DataManager instance = new DataManager();
    private final Map<String, String> verifyCodes = new HashMap<>();

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Both methods lock the one instance, so threads never use the HashMap at once. A serial never
     * set gives null.
     */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return verifyCodes.get(deviceSerial);
    }

    /**
     * A null code forgets the device's code.
     */
    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        verifyCodes.put(deviceSerial, verifyCode);
    }
}
