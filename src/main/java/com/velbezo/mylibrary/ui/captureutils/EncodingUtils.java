package com.velbezo.mylibrary.ui.captureutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingUtils {

    /**
     * Makes a width x height QR code of content, with logo (when not null) drawn in the middle,
     * and saves it as a JPEG in the app's picture folder (path, possibly "", names a folder below
     * it). Returns the saved file's path, or "" when the code cannot be made or saved.
     */
    public static String createQRImage(String content, int width, int height, Bitmap logo, String path) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The highest correction level keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return "";
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(width * 2 / 5, height * 2 / 5, width * 3 / 5, height * 3 / 5), null);
        }
        String dir = FileUtils.getExternalPath() + Constants.picDir + path;
        String name = "qr_" + System.currentTimeMillis() + ".jpg";
        FileUtils.createDirs(dir);
        return FileUtils.saveBitmap(dir, name, bitmap) ? dir + "/" + name : "";
    }
}
