// Stand-in for the Ezviz EZPlayer: plays one camera of the devices file (see EZOpenSDK). Failures
// are posted to the Handler given with the SDK's message numbers (103 live play failed, 113 talk
// started, 114 talk failed; obj an ErrorInfo); the stream is a placeholder frame and a byte count
// that grows while playing.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_VOICETALK_START = 113;
    private static final int MSG_VOICETALK_FAIL = 114;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean live;
    private boolean playback;
    /** Bytes received so far, the rate of the running stream and when it was last counted. */
    private long flow;
    private long flowRate;
    private long flowMark;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public void setPlayVerifyCode(String code) {
        verifyCode = code;
    }

    /** Returns true once the request is made; a failure is posted as message 103. */
    public synchronized boolean startRealPlay() {
        try {
            startStream(sdk.openStream(deviceSerial, cameraNo, verifyCode, true));
            live = true;
            playback = false;
            drawFrame();
        } catch (BaseException e) {
            post(MSG_REALPLAY_PLAY_FAIL, e.getErrorInfo());
        }
        return true;
    }

    public synchronized void stopRealPlay() {
        count();
        live = false;
    }

    public synchronized boolean startPlayback(Calendar startTime, Calendar stopTime) {
        return playback(true, startTime, stopTime);
    }

    public synchronized boolean startPlayback(EZCloudRecordFile file) {
        return playback(false, file.getStartTime(), file.getStopTime());
    }

    /** Plays the device's (or the cloud's) records of the range; false when there are none. */
    private boolean playback(boolean fromDevice, Calendar startTime, Calendar stopTime) {
        try {
            int level = sdk.openStream(deviceSerial, cameraNo, verifyCode, fromDevice);
            List<?> records = fromDevice
                    ? sdk.searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, stopTime)
                    : sdk.searchRecordFileFromCloud(deviceSerial, cameraNo, startTime, stopTime);
            if (records.isEmpty()) {
                return false;
            }
            startStream(level);
        } catch (BaseException e) {
            return false;
        }
        live = false;
        playback = true;
        drawFrame();
        return true;
    }

    /** Playback is never paused here, so resuming finds it running as long as it was started. */
    public synchronized boolean resumePlayback() {
        return playback;
    }

    public synchronized void stopPlayback() {
        count();
        playback = false;
    }

    /** Sound comes with a running stream only. */
    public synchronized boolean openSound() {
        return live || playback;
    }

    /**
     * Empty here, so nothing is muted, unlike the Ezviz player, whose closeSound turns off the
     * stream's audio.
     */
    public synchronized void closeSound() {
    }

    public synchronized void startVoiceTalk() {
        try {
            sdk.openTalk(deviceSerial, cameraNo);
            post(MSG_VOICETALK_START, null);
        } catch (BaseException e) {
            post(MSG_VOICETALK_FAIL, e.getErrorInfo());
        }
    }

    /**
     * Empty here, unlike the Ezviz player, which ends the voice talk session.
     */
    public synchronized void stopVoiceTalk() {
    }

    /** Ignored: the stand-in carries no sound either way. */
    public synchronized void setVoiceTalkStatus(boolean speaking) {
    }

    /**
     * There is no real stream to store, so the record file holds the placeholder frame. Nothing is
     * written unless a stream is running.
     */
    public synchronized boolean startLocalRecordWithFile(String path) {
        if (!live && !playback) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        if (!EZOpenSDK.writePicture(sdk.picture(deviceSerial, cameraNo), file)) {
            return false;
        }
        return true;
    }

    /**
     * Empty, because startLocalRecordWithFile has already written the whole file, while the Ezviz
     * player writes the recorded video until this call.
     */
    public synchronized void stopLocalRecord() {
    }

    /** The current frame, or null when nothing plays. */
    public synchronized Bitmap capturePicture() {
        return live || playback ? sdk.picture(deviceSerial, cameraNo) : null;
    }

    /** Running total of bytes received. */
    public synchronized long getStreamFlow() {
        count();
        return flow;
    }

    /** A level's stream runs at 32 KiB/s doubled per level above the lowest. */
    private void startStream(int videoLevel) {
        count();
        // The Ezviz player counts the bytes it actually receives; here the total is only elapsed
        // time times this rate, so level 2 gives 32768 << 2 = 131072 bytes/s, and 500 ms adds
        // 65536 bytes.
        flowRate = 32768L << videoLevel;
        flowMark = SystemClock.elapsedRealtime();
    }

    private void count() {
        long now = SystemClock.elapsedRealtime();
        if (live || playback) {
            flow += (now - flowMark) * flowRate / 1000;
        }
        flowMark = now;
    }

    private void drawFrame() {
        Canvas canvas = surfaceHolder == null ? null : surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(sdk.picture(deviceSerial, cameraNo), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void post(int what, ErrorInfo errorInfo) {
        if (handler != null) {
            handler.obtainMessage(what, errorInfo).sendToTarget();
        }
    }
}
