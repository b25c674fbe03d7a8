/*
 * Tests the QR features of ScanCodeWXModule with ZXing as the judge: scanCodeMake must write an
 * image that ZXing decodes back to the content, and scanCode must open CaptureActivity and reply
 * once when a preview frame holds a code. Native graphics mode makes BitmapFactory and getPixels
 * give real pixels. The scan test drives the camera by hand: it reports the preview surface as
 * created, reads the activity's private camera field, and feeds NV21 frames through the camera
 * shadow.
 */
package com.velbezo.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXSDKInstance;
import com.velbezo.example.Host;
import com.velbezo.mylibrary.ui.CaptureActivity;
import com.velbezo.ymlibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** scanCode, scanCodeMake, and scanCode's failure path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeTest {
    private Host h;

    @Before
    public void setUp() throws Exception {
        h = Host.start();
    }

    @Test
    public void scanCodeMakeSavesA400SquareCodeOfTheContent() throws Exception {
        String content = "https://example.com/app?id=7";
        List<Object> replies = h.call("ScanCodeWXModule", "scanCodeMake", "{\"content\":\"" + content + "\"}");
        // The reply's code is the path of the saved image file.
        byte[] file = Files.readAllBytes(Paths.get(((JSONObject) replies.get(0)).getString("code")));
        Bitmap image = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(400, image.getWidth());
        assertEquals(400, image.getHeight());
        // All 400 x 400 = 160,000 ARGB pixels are read and handed to ZXing as luminance.
        int[] pixels = new int[400 * 400];
        image.getPixels(pixels, 0, 400, 0, 0, 400, 400);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
        assertEquals(content, new QRCodeReader().decode(bitmap).getText());
    }

    @Test
    public void scanCodeMakeRepliesAnEmptyCodeForNoContent() throws Exception {
        // Empty content and missing content both reply code as an empty string.
        assertEquals("{\"code\":\"\"}", JSON.toJSONString(h.call("ScanCodeWXModule", "scanCodeMake", "{\"content\":\"\"}").get(0)));
        assertEquals("{\"code\":\"\"}", JSON.toJSONString(h.call("ScanCodeWXModule", "scanCodeMake", "{}").get(0)));
    }

    @Test
    public void scanCodeRepliesOnceWithTheCodeInAPreviewFrame() throws Exception {
        List<Object> replies = h.call("ScanCodeWXModule", "scanCode", null, 0);
        // The scanner activity is the first thing started.
        CaptureActivity capture = (CaptureActivity) h.started.get(0);
        // Android reports the preview surface as created.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is only reachable through the private field named camera, so renaming that
        // field breaks this test.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // An NV21 frame holds width*height luminance bytes plus half as many chroma bytes, hence *
        // 3 / 2; filled with 128 it is flat grey with no code, so no reply may follow.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 128);
        shadowOf(camera).invokePreviewCallback(blank);
        assertTrue(replies.isEmpty());

        // An NV21 frame whose luminance shows a QR code in its middle.
        byte[] frame = blank.clone();
        // The code is a square as tall as the frame, centred across: left = (width - height) / 2,
        // e.g. a 640 x 480 preview gives left 80.
        BitMatrix code = new QRCodeWriter().encode("hello scan", BarcodeFormat.QR_CODE, size.height, size.height);
        int left = (size.width - size.height) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + size.height && code.get(x - left, y);
                // Only the luminance plane is written, 0 for dark and 255 for light; the chroma
                // bytes stay at 128.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(camera).invokePreviewCallback(frame);
        // The same frame was fed twice, yet only one reply may arrive; after it the activity
        // finishes and the camera is released.
        assertEquals(1, replies.size());
        Map<?, ?> reply = (Map<?, ?>) replies.get(0);
        assertEquals("true", reply.get("success"));
        assertEquals("hello scan", reply.get("result"));
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scanCodeRepliesFailureWhenTheHostCannotStartTheScanner() throws Exception {
        // A bare WXSDKInstance takes the place of the module's instance so the scanner cannot
        // start, and the reply must be success false with some result.
        h.module("ScanCodeWXModule").mWXSDKInstance = new WXSDKInstance(h.app);
        Map<?, ?> reply = (Map<?, ?>) h.call("ScanCodeWXModule", "scanCode", null).get(0);
        assertEquals("false", reply.get("success"));
        assertNotNull(reply.get("result"));
    }
}
