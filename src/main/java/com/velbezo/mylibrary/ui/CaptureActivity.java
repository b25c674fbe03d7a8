/*
 * onCreate makes the activity the preview surface's callback. surfaceCreated opens the camera at
 * once, or only after the permission answer. Each preview frame is then decoded until one holds a
 * QR code. reply releases the camera, answers myCallback and finishes. The camera is released at
 * most once, by reply or when the surface goes away, because releaseCamera clears the field.
 */
package com.velbezo.mylibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taobao.weex.bridge.JSCallback;
import com.velbezo.ymlibrary.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码页面: shows the camera preview, decodes a QR code from the preview frames and replies once
 * through myCallback ({"success": "true", "result": text}), then finishes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** Set by ScanCodeWXModule.scanCode before it starts this screen. */
    public static JSCallback myCallback;

    /**
     * Null while no camera is open; releaseCamera relies on that.
     */
    private Camera camera;
    /**
     * Read once when the camera opens; every frame is decoded at this size.
     */
    private Camera.Size previewSize;
    /**
     * Kept from surfaceCreated because the permission answer comes later, and openCamera then
     * needs the surface.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Request code 1; whatever result arrives in onRequestPermissionsResult is taken as
            // the camera answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            reply("false", "no camera permission");
        }
    }

    private void openCamera() {
        try {
            // Camera.open() returns null when there is no back-facing camera; getParameters then
            // throws, and the catch below answers through reply with that exception's message.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // Without continuous focus a fixed preview stays blurred on most phones.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after the focus mode is set; the preview size itself is left at the camera's
            // default.
            previewSize = parameters.getPreviewSize();
            // The back camera's sensor lies sideways: turn the preview upright for a phone held upright.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Every preview frame reaches onPreviewFrame. setDisplayOrientation turns only what is
            // shown, so frames arrive in sensor orientation, which QR decoding does not mind.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            reply("false", e.getMessage());
        }
    }

    /**
     * Preview frames are NV21: the first width * height bytes are the luminance zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop is the whole frame, from left 0 and top 0 at full width and height, not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        try {
            // HybridBinarizer turns the luminance into black and white by local thresholds; decode
            // throws a ReaderException subclass when no code is found or it cannot be read.
            reply("true", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // No QR code in this frame; the next one is tried.
        }
    }

    private void reply(String success, String result) {
        // Released first, so that with the preview callback cleared no further frame can call
        // reply again.
        releaseCamera();
        Map<String, String> map = new HashMap<>();
        map.put("success", success);
        map.put("result", result);
        // success is a string, so a refusal answers {"success": "false", "result": "no camera
        // permission"}.
        myCallback.invoke(map);
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so a second call, such as reply followed by surfaceDestroyed, does nothing.
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
