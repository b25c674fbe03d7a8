/*
 * Builds external-storage paths, creates folders, writes JPEG snapshots and deletes files, with
 * failures reported as false.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Root of the external storage, without a trailing separator.
     */
    public static String getExternalPath() {
        // Folder constants are appended to this, for example root + "/ymlibrary/pic".
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean createDirs(String dirPath) {
        File dir = new File(dirPath);
        // True when the path is already a directory or mkdirs made it with its parents. False when
        // a file holds the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the bitmap as a JPEG named name in dir. A null bitmap (a failed capture) writes
     * nothing and returns false.
     */
    public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // FileOutputStream replaces an existing file and throws an IOException when dir does not
        // exist, which returns false. The stream closes in either case.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Quality 100 keeps the most detail. compress returns false when encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delFile(String path) {
        // False when the file is missing or could not be deleted.
        return new File(path).delete();
    }
}
