/*
 * Weex module exposing two permission prompts to script code: notification access and exemption
 * from battery optimisation. Each JS method does nothing when its argument is null. Otherwise it
 * checks the current state and, when needed, opens a dialog or a system settings screen. It then
 * calls back at once with a fixed payload, not with the user's choice. Both methods cast the Weex
 * instance context to Activity and rely on App.INSTANCE being set by the application.
 */
package com.velbezo.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.ui.utillib.PermissionHelper;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.ymlibrary.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class PermissionModule extends WXModule {

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }


    @JSMethod(uiThread = true)
    public void requestNotificationPermission(JSONObject obj, final JSCallback myCallback) {
        if (obj != null) {
            //判断是否拥有通知栏权限，如果未开启则提示用户开启
            if (!PermissionHelper.isNotificationPermission((Activity) mWXSDKInstance.getContext())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mWXSDKInstance.getContext());
                builder.setTitle(R.string.prompt).setMessage("警视云需要使用通知栏权限，是否允许？").setPositiveButton(R.string.always_allow, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionHelper.inputSystemNotificationPermissionPage((Activity) mWXSDKInstance.getContext());
                    }
                }).setNegativeButton(R.string.prohibit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            // Runs right after the dialog is shown, before the user answers, and also when
            // permission was already granted.
            if (myCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "返回数据=");
                myCallback.invoke(jsonObject);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void requestIgnoreBatteryOptimizationsPermission(JSONObject obj, final JSCallback myCallback) {
        if (obj != null) {
            // Same pattern: the settings screen opens only when the app is not yet exempt.
            if (!isIgnoringBatteryOptimizations()) {
                requestIgnoreBatteryOptimizations();

            }
            if (myCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "返回数据=");
                myCallback.invoke(jsonObject);
            }
        }
    }

    /**
     * 判断 APP 是否已忽略电池优化
     */
    public boolean isIgnoringBatteryOptimizations() {
        // Stays false when no PowerManager is available, so the caller then asks for the
        // exemption.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) App.INSTANCE.getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(App.INSTANCE.getPackageName());
        }
        return isIgnoring;
    }

    /**
     * 跳转至 需要填写“白名单”的界面
     */
    public void requestIgnoreBatteryOptimizations() {
        // The intent names this package through a package: URI. Any failure to start it is printed
        // and swallowed, so the JS method still invokes its callback.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + App.INSTANCE.getPackageName()));
            ((Activity)mWXSDKInstance.getContext()).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
