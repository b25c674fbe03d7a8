/*
 * Hooks the host application's creation to prepare the app's storage folders, and also carries its
 * own Umeng startup routine. onCreate builds six directories, each made from the external storage
 * path joined with a folder name from Constants. initSdk is a separate entry point with the same
 * steps as YMModule.initSdk.
 */
package com.velbezo.mylibrary;

import android.app.Application;
import android.util.Log;

import com.velbezo.mylibrary.ui.utillib.Constants;
import com.velbezo.mylibrary.ui.utillib.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.dcloud.weex.AppHookProxy;

public class YMModuleHookProxy implements AppHookProxy {

    @Override
    public void onCreate(Application application) {
        Log.e("返回数据", "返回数据Application");
        // The base folder SdDirName is created first, then the picture, head image, photo, video
        // and download folders.
        FileUtils.createDirs(FileUtils.getExternalPath() + Constants.SdDirName);
        FileUtils.createDirs(FileUtils.getExternalPath() + Constants.picDir);
        FileUtils.createDirs(FileUtils.getExternalPath() + Constants.headimgDir);
        FileUtils.createDirs(FileUtils.getExternalPath() + Constants.photoDir);
        FileUtils.createDirs(FileUtils.getExternalPath() + Constants.videoDir);
        FileUtils.createDirs(FileUtils.getExternalPath() + Constants.downloadDir);
    }

    /**
     * Initialises analytics and push with the caller's app key and push secret, then applies the
     * analytics settings; onCreate does not call it.
     */
    public void initSdk(final Application application, final String appKey, final String pushSecret) {
        // Channel "Umeng" and the phone device type are fixed; only the key and secret come from
        // the caller.
        UMConfigure.init(application, appKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        //打开日志，真机调试状态下上线之前记得关闭开关
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(false);
        UMConfigure.getTestDeviceInfo(application);

        // 开启进程级数据监控
        UMConfigure.setProcessEvent(true);
        Log.e("返回数据", "返回数据+初始化完成");
    }
}
