/*
 * Queues the APK download with the system DownloadManager after deleting any earlier copy at the
 * fixed path. The call returns the download id at once, and the file arrives later.
 */
package com.velbezo.mylibrary.ui.net.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;

import java.io.File;

/**
 * Downloads the update APK with Android's DownloadManager into the app's download folder, where
 * DownloadReceiver installs it from when the download completes.
 */
public class DownloadUtils {
    /** The update APK's file name in the download folder. */
    private static final String APK_NAME = "jingshiyun.apk";

    /**
     * Created on the first get() and kept for the life of the process.
     */
    private static DownloadUtils instance;

    public static DownloadUtils get() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    /**
     * Returns the id DownloadManager gives the queued download.
     */
    public long downloadFile(String url, Context context) {
        // The target is the external root + /ymlibrary/download/jingshiyun.apk.
        File file = new File(FileUtils.getExternalPath() + Constants.downloadDir, APK_NAME);
        // DownloadManager does not overwrite: an old APK would make it pick another name.
        FileUtils.delFile(file.getPath());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The MIME type marks the file as an APK for whatever opens it after the download.
        request.setMimeType("application/vnd.android.package-archive");
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
