// Stand-in for the Ezviz EZOpenSDK: the cameras' cloud, answering from a devices file (system
// property "ezviz.devices", default stubs/ezviz/devices.json) that lists the app key, the valid
// access tokens and each device with its cameras, levels, capabilities and record files.
package com.videogo.openapi;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZVideoQualityInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EZOpenSDK {
    /** Failure without a more specific code (callers show their generic message). */
    static final int ERROR_OTHER = 0;
    /** Unknown serial or camera number, or the device is offline. */
    static final int ERROR_DEVICE = 400901;
    /** No access token, or one the cloud does not know for this app key. */
    static final int ERROR_TOKEN = 400902;
    /** A video level the camera does not offer. */
    static final int ERROR_VIDEO_LEVEL = 400034;
    /** Encrypted device and no verify code given. */
    static final int ERROR_NO_VERIFY_CODE = 400035;
    /** Encrypted device and a wrong verify code. */
    static final int ERROR_WRONG_VERIFY_CODE = 400036;

    private static final int[] COLOURS = {0xFF3F6E8C, 0xFF5B8C3F, 0xFF8C5B3F, 0xFF6E3F8C, 0xFF3F8C86};
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static boolean showLog;
    private static Application application;
    private static String appKey;

    private String accessToken;
    private JSONObject devicesFile;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    /** Kept only: every stream here comes from the stand-in, never peer to peer. */
    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application app, String key) {
        application = app;
        appKey = key;
        log("initLib " + key);
        return true;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        JSONObject device = device(deviceSerial);
        List<EZCameraInfo> cameras = new ArrayList<>();
        for (Object item : device.getJSONArray("cameras")) {
            JSONObject camera = (JSONObject) item;
            ArrayList<EZVideoQualityInfo> levels = new ArrayList<>();
            for (Object level : camera.getJSONArray("videoLevels")) {
                levels.add(new EZVideoQualityInfo(((Number) level).intValue()));
            }
            cameras.add(new EZCameraInfo(deviceSerial, camera.getIntValue("no"), levels, camera.getIntValue("videoLevel")));
        }
        String talk = device.getString("talk");
        EZConstants.EZTalkbackCapability talkback = "full".equals(talk) ? EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex
                : "half".equals(talk) ? EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex
                : EZConstants.EZTalkbackCapability.EZTalkbackNoSupport;
        return new EZDeviceInfo(deviceSerial, device.getIntValue("status"), device.getIntValue("encrypt"),
                device.getBooleanValue("ptz"), talkback, cameras);
    }

    /** Writes a plain placeholder picture of the camera and returns its file:// URL. */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        onlineCamera(deviceSerial, cameraNo);
        File file = new File(application.getCacheDir(), "ezviz/" + deviceSerial + "_" + cameraNo + ".jpg");
        file.getParentFile().mkdirs();
        if (!writePicture(picture(deviceSerial, cameraNo), file)) {
            throw new BaseException("capture of " + deviceSerial + "/" + cameraNo + " failed", ERROR_OTHER);
        }
        return Uri.fromFile(file).toString();
    }

    public synchronized boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        JSONObject camera = onlineCamera(deviceSerial, cameraNo);
        if (!camera.getJSONArray("videoLevels").contains(videoLevel)) {
            throw new BaseException("video level " + videoLevel + " not offered", ERROR_VIDEO_LEVEL);
        }
        // Only the in-memory copy of the devices file changes, so a new process starts again from
        // the file's level; Ezviz sets the level on the camera.
        camera.put("videoLevel", videoLevel);
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        onlineCamera(deviceSerial, cameraNo);
        if (!device(deviceSerial).getBooleanValue("ptz")) {
            throw new BaseException("device " + deviceSerial + " has no pan-tilt", ERROR_OTHER);
        }
        // Nothing moves here: the command is only logged, and only when SDK logging is on, whereas
        // Ezviz sends it to the camera.
        log("PTZ " + deviceSerial + "/" + cameraNo + " " + command + " " + action + " speed " + speed);
        return true;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime,
                                                               Calendar endTime) throws BaseException {
        List<EZDeviceRecordFile> files = new ArrayList<>();
        for (Calendar[] times : records(onlineCamera(deviceSerial, cameraNo), "deviceRecords", startTime, endTime)) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            file.setStartTime(times[0]);
            file.setStopTime(times[1]);
            files.add(file);
        }
        return files;
    }

    /** Cloud files are kept by the cloud, so an offline device still has them. */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime,
                                                             Calendar endTime) throws BaseException {
        List<EZCloudRecordFile> files = new ArrayList<>();
        for (Calendar[] times : records(camera(deviceSerial, cameraNo), "cloudRecords", startTime, endTime)) {
            EZCloudRecordFile file = new EZCloudRecordFile();
            file.setStartTime(times[0]);
            file.setStopTime(times[1]);
            files.add(file);
        }
        return files;
    }

    /**
     * The checks before a stream (live or recorded) starts; returns the camera's current level.
     * Device playback needs the device online, cloud playback does not.
     */
    synchronized int openStream(String deviceSerial, int cameraNo, String verifyCode, boolean fromDevice) throws BaseException {
        JSONObject camera = fromDevice ? onlineCamera(deviceSerial, cameraNo) : camera(deviceSerial, cameraNo);
        JSONObject device = device(deviceSerial);
        if (device.getIntValue("encrypt") == 1) {
            if (verifyCode == null || verifyCode.isEmpty()) {
                throw new BaseException("verify code needed", ERROR_NO_VERIFY_CODE);
            }
            if (!verifyCode.equals(device.getString("verifyCode"))) {
                throw new BaseException("wrong verify code", ERROR_WRONG_VERIFY_CODE);
            }
        }
        int level = camera.getIntValue("videoLevel");
        if (!camera.getJSONArray("videoLevels").contains(level)) {
            throw new BaseException("video level " + level + " not offered", ERROR_VIDEO_LEVEL);
        }
        return level;
    }

    void openTalk(String deviceSerial, int cameraNo) throws BaseException {
        onlineCamera(deviceSerial, cameraNo);
        String talk = device(deviceSerial).getString("talk");
        if (!"half".equals(talk) && !"full".equals(talk)) {
            throw new BaseException("device " + deviceSerial + " cannot talk", ERROR_OTHER);
        }
    }

    /** A plain picture in a colour of its own per camera, with the serial and camera number on it. */
    Bitmap picture(String deviceSerial, int cameraNo) {
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLOURS[Math.floorMod((deviceSerial + "/" + cameraNo).hashCode(), COLOURS.length)]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        new Canvas(bitmap).drawText(deviceSerial + " / " + cameraNo, 40, 190, paint);
        return bitmap;
    }

    static boolean writePicture(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        }
    }

    static void log(String text) {
        if (showLog) {
            Log.d("EZOpenSDK", text);
        }
    }

    private synchronized JSONObject devices() throws BaseException {
        if (devicesFile == null) {
            String path = System.getProperty("ezviz.devices", "stubs/ezviz/devices.json");
            try (InputStream in = new FileInputStream(path)) {
                devicesFile = JSON.parseObject(in, JSONObject.class);
            } catch (IOException e) {
                throw new BaseException("cannot read devices file " + path, ERROR_OTHER);
            }
        }
        return devicesFile;
    }

    /** The device, if the app key and access token are valid and the serial is known. */
    private synchronized JSONObject device(String deviceSerial) throws BaseException {
        JSONObject file = devices();
        if (accessToken == null || appKey == null || !appKey.equals(file.getString("appKey"))
                || !file.getJSONArray("accessTokens").contains(accessToken)) {
            throw new BaseException("accessToken invalid", ERROR_TOKEN);
        }
        for (Object item : file.getJSONArray("devices")) {
            JSONObject device = (JSONObject) item;
            if (device.getString("serial").equals(deviceSerial)) {
                return device;
            }
        }
        throw new BaseException("device " + deviceSerial + " does not exist", ERROR_DEVICE);
    }

    private synchronized JSONObject camera(String deviceSerial, int cameraNo) throws BaseException {
        for (Object item : device(deviceSerial).getJSONArray("cameras")) {
            if (((JSONObject) item).getIntValue("no") == cameraNo) {
                return (JSONObject) item;
            }
        }
        throw new BaseException("camera " + deviceSerial + "/" + cameraNo + " does not exist", ERROR_DEVICE);
    }

    private synchronized JSONObject onlineCamera(String deviceSerial, int cameraNo) throws BaseException {
        JSONObject camera = camera(deviceSerial, cameraNo);
        if (device(deviceSerial).getIntValue("status") != 1) {
            throw new BaseException("device " + deviceSerial + " offline", ERROR_DEVICE);
        }
        return camera;
    }

    /** Start and stop times of the camera's files of that kind that overlap the range. */
    private static List<Calendar[]> records(JSONObject camera, String kind, Calendar startTime, Calendar endTime) throws BaseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<Calendar[]> found = new ArrayList<>();
        JSONArray files = camera.getJSONArray(kind);
        for (int i = 0; files != null && i < files.size(); i++) {
            Calendar start = Calendar.getInstance();
            Calendar stop = Calendar.getInstance();
            try {
                start.setTime(format.parse(files.getJSONObject(i).getString("start")));
                stop.setTime(format.parse(files.getJSONObject(i).getString("stop")));
            } catch (ParseException e) {
                throw new BaseException("bad record time in devices file", ERROR_OTHER);
            }
            if (stop.after(startTime) && start.before(endTime)) {
                found.add(new Calendar[]{start, stop});
            }
        }
        return found;
    }
}
