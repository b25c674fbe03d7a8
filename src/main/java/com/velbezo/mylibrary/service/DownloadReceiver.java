/*
 * Handles DownloadManager broadcasts. When a download completes, it looks up that download's row.
 * If the status is successful, it opens the system installer on the saved APK. When the user taps
 * the download notification, it removes the tapped downloads. onReceive reads the status and file
 * location from the cursor and closes the cursor before handing the location to installApk.
 * installApk builds a FileProvider content URI on 7.0 and later, or a plain file URI on earlier
 * versions.
 */
package com.velbezo.mylibrary.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.velbezo.mylibrary.App;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;

import java.io.File;

/**
 *当前类注释:下载成功的receiver
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager comes from the application instance, not from the receiver's context; both
        // download branches use it.
        DownloadManager downloadManager = (DownloadManager) App.INSTANCE.getSystemService(Context.DOWNLOAD_SERVICE);

        //下载完成后再打开应用
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // A missing extra gives -1, which matches no row, so moveToFirst fails and the cursor
            // is only closed.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.i("返回数据", "id: " + downId);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            Cursor c = downloadManager.query(query);
            // Only the first row is read, because the filter is by a single id.
            if (c.moveToFirst()) {

                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                final int status = c.getInt(columnIndex);
                // The value read is passed on to installApk, which turns it into a File from
                // either form.
                String filename;
                // 7.0以上版本读取local_uri
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    filename = c.getString(c.getColumnIndex("local_uri"));
                }else {
                    filename = c.getString(c.getColumnIndex("local_filename"));
                }
                // The cursor is closed once the status and location are copied out, so every path
                // that reads a row releases it before installing.
                c.close();
                // Only STATUS_SUCCESSFUL is acted on; failed, paused or other statuses fall
                // through without any message.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ToastUtils.show("下载完成,点击通知栏安装！");
                        Log.i("返回数据", "下载成功, 打开文件, 文件路径: " + filename);
                        installApk(context,filename);
                        break;
                }
            } else {
                c.close();
            }
        }else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            // These are the ids of the downloads whose notification was tapped. remove cancels
            // them and deletes their entries and any downloaded files.
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            Log.i("返回数据","ACTION_NOTIFICATION_CLICKED");
            downloadManager.remove(ids);
        }
    }

    /**
     * 安装下载好的apk
     */
    private void installApk(Context context,String filepath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file DownloadManager saved: a file: URI from 7.0 on, a plain path before.
        File  file=new File(Uri.parse(filepath).getPath());
        Uri downloadFileUri ;
        // 7.0以上版本使用FileProvider兼容
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // getUriForFile only works when this authority matches a FileProvider declared for the
            // app whose paths cover the file. Otherwise it throws.
            downloadFileUri = FileProvider.getUriForFile(context,"com.velbezo.cloud.fileprovider",file);
            // The installer is a separate app, so it needs this grant to read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 从receiver的context启动需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("返回数据", "要安装的apk路径为=="+downloadFileUri.getPath());
            intent.setDataAndType(downloadFileUri,"application/vnd.android.package-archive");
        }else {
            // setFlags replaces the flags rather than adding to them, but this intent has none
            // yet, so it behaves like addFlags here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A file URI is used only below 7.0. From 7.0 on, handing a file URI to another app
            // throws a FileUriExposedException.
            downloadFileUri = Uri.fromFile(file);
            intent.setDataAndType(downloadFileUri,"application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
