/*
 * Holds per-camera state: talk, record, move and sound flags, checked-wifi and checked-flow flags,
 * an offline flag, a position, a live or playback mode with its status, and the device and camera
 * records from the EZ open SDK. getEzPlayer builds an EZPlayer from the stored EZCameraInfo on
 * demand and caches it. setEzCameraInfo clears that cache, so a player is never reused across a
 * change of camera record. The remaining members are plain getters and setters with no checks.
 */
package com.velbezo.mylibrary.ui.module.bean;

import com.velbezo.mylibrary.YSModule;
import com.velbezo.mylibrary.ui.view.SuperViewHolder;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.Serializable;

public class CameraInfo implements Serializable {

    private boolean isTalking;
    private boolean isRecording;
    private boolean isMoving;
    private boolean isCheckedWifi;
    private boolean isCheckedFlow;
    /**
     * Sound starts on for a new instance.
     */
    private boolean isOpenSound = true;
    private int position;
    private boolean isOffline = false;


    /**
     * Null until setMode is called; there is no default mode.
     */
    private CameraMode Mode;
    private CameraStatus status;
    private String cameraName;
    /**
     * Cached player; only getEzPlayer creates it, and only setEzCameraInfo resets it.
     */
    private EZPlayer mEzPlayer;

    private String deviceId;
    /**
     * Stored separately from deviceId; neither setter updates the other.
     */
    private String devId;

    private EZCameraInfo ezCameraInfo;
    /**
     * View holder reference kept alongside the camera state; nothing in this class reads it.
     */
    private SuperViewHolder superViewHolder;
    private EZDeviceInfo ezDeviceInfo;

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }



    public boolean getOpenSound() {
        return isOpenSound;
    }

    public void setOpenSound(boolean isOpenSound) {
        this.isOpenSound = isOpenSound;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCheckedFlow() {
        return isCheckedFlow;
    }

    public void setCheckedFlow(boolean checkedFlow) {
        isCheckedFlow = checkedFlow;
    }

    public boolean isCheckedWifi() {
        return isCheckedWifi;
    }

    public void setCheckedWifi(boolean checkedWifi) {
        isCheckedWifi = checkedWifi;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public SuperViewHolder getSuperViewHolder() {
        return superViewHolder;
    }

    public void setSuperViewHolder(SuperViewHolder superViewHolder) {
        this.superViewHolder = superViewHolder;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public void setTalking(boolean talking) {
        isTalking = talking;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isMoving() {
        return isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }


    public EZPlayer getEzPlayer() {
        // Creates a player only when none is cached and a camera record is set; without a record,
        // the method returns null.
        if (mEzPlayer == null && ezCameraInfo != null) {
            // Uses the record's device serial and camera number, so the player targets exactly
            // that camera.
            mEzPlayer = YSModule.getEzOpenSdkInstance().createPlayer(ezCameraInfo.getDeviceSerial(), ezCameraInfo.getCameraNo());
        }
        return mEzPlayer;
    }

    public EZDeviceInfo getEzDeviceInfo() {
        return ezDeviceInfo;
    }

    public void setEzDeviceInfo(EZDeviceInfo ezDeviceInfo) {
        this.ezDeviceInfo = ezDeviceInfo;
    }

    public CameraMode getMode() {
        return Mode;
    }

    public void setMode(CameraMode mode) {
        Mode = mode;
    }

    public CameraStatus getStatus() {
        return status;
    }

    public EZCameraInfo getEzCameraInfo() {
        return ezCameraInfo;
    }

    public void setStatus(CameraStatus status) {
        this.status = status;
    }

    /**
     * A player already created by getEzPlayer is dropped, so the next call creates one for this
     * camera.
     */
    public void setEzCameraInfo(EZCameraInfo ezCameraInfo) {
        this.ezCameraInfo = ezCameraInfo;
        mEzPlayer = null;
    }

    /**
     * LIVE or PLAYBACK, the two modes a camera can be in here.
     */
    public enum CameraMode implements Serializable {
        LIVE, PLAYBACK
    }

    /**
     * Each status pairs a mode with playing, stopped or paused.
     */
    public enum CameraStatus implements Serializable {
        LIVEPLAYING, LIVESTOP, LIVEPAUSE, PLAYBACKING, PLAYBACKSTOP, PLAYBACKPAUSE
    }
}
