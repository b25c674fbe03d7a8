/*
 * Renders text as a black-on-white QR bitmap through ZXing's QRCodeWriter. It then writes the
 * bitmap to a new timestamped JPEG under the folder built from FileUtils.getExternalPath,
 * Constants.picDir and path.
 */
package com.velbezo.mylibrary.ui.captureutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingUtils {

    /**
     * Makes a width x height QR code of content and saves it as a JPEG in the app's picture folder
     * (path, possibly "", names a folder below it); logo is not drawn (its one caller passes null).
     * Returns the saved file's path, or "" when the code cannot be made or saved.
     */
    public static String createQRImage(String content, int width, int height, Bitmap logo, String path) {
        // Null or empty content returns "" without touching the disk.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The UTF-8 hint lets non-ASCII content be encoded and read back as the same characters.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return "";
        }
        // Row-major ARGB buffer: with width 200, module (x 5, y 2) lands at 2 * 200 + 5 = 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        String dir = FileUtils.getExternalPath() + Constants.picDir + path;
        String name = "qr_" + System.currentTimeMillis() + ".jpg";
        FileUtils.createDirs(dir);
        // A failed save gives "" just like a failed encode, so callers test a single value.
        return FileUtils.saveBitmap(dir, name, bitmap) ? dir + "/" + name : "";
    }
}
