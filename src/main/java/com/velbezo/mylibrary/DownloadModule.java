/*
 * Handles app updates for Weex pages. checkVersion stores the session token and account id in the
 * sp_user preferences and parses the server's version check. It then downloads at once when the
 * update is forced, or asks first with a dialog. downloadUpdate starts the APK download when wifi
 * or mobile data is up. The JS callback is answered immediately, before the user chooses or any
 * download finishes.
 */
package com.velbezo.mylibrary;

import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.ui.module.bean.CheckVersionResponseBean;
import com.velbezo.mylibrary.ui.net.PrefUtils;
import com.velbezo.mylibrary.ui.net.download.DownloadUtils;
import com.velbezo.mylibrary.ui.utillib.DeviceHelper;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.mylibrary.ui.view.CustomDialog;
import com.velbezo.ymlibrary.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class DownloadModule extends WXModule {
    //生命周期
    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    //检查版本
    @JSMethod(uiThread = true)
    public void checkVersion(JSONObject data, JSCallback callback) {
        if (data != null) {
            // "data" is a JSON string whose getData() must be non-null, since getVersion and
            // getIsfore are read without checks.
            String dataObj = data.getString("data");
            String pushSecret = data.getString("pushSecret");
            String accesstoken = data.getString("accesstoken");
            String accid = data.getString("accid");
            PrefUtils.write("sp_user", "token", accesstoken);
            PrefUtils.write("sp_user", "userid", accid);
            CheckVersionResponseBean checkVersionResponseBean = JSON.parseObject(dataObj, CheckVersionResponseBean.class);
            String version = checkVersionResponseBean.getData().getVersion();
            // isfore == 1 forces the update with no prompt; any other value, such as 0, shows the
            // dialog.
            if (checkVersionResponseBean.getData().getIsfore() == 1) {
                downloadUpdate(checkVersionResponseBean);
            } else {
                // An optional update downloads only once the user agrees.
                new CustomDialog.Builder(mWXSDKInstance.getContext()).setTitle(R.string.prompt).setMessage("发现新版本" + version + "，是否更新？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadUpdate(checkVersionResponseBean);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            // Runs right after the dialog is shown, so the page learns nothing of the user's
            // choice; "code" embeds pushSecret twice, e.g. "abc返回数据=abc" for "abc".
            if (callback != null) {
                JSONObject json = new JSONObject();
                json.put("code", pushSecret + "返回数据=" + pushSecret);
                Log.e("返回数据", "返回数据");
                callback.invoke(json);
            }
        }
    }

    /**
     * Downloads the new version's APK over wifi or mobile data; with no network it asks the user
     * to check it.
     */
    private void downloadUpdate(CheckVersionResponseBean checkVersionResponseBean) {
        String url = "";
        // Wifi is checked before mobile data; both branches start the same download, so the order
        // only decides which check succeeds first.
        if (DeviceHelper.isWifiConnected()) {
            url = checkVersionResponseBean.getData().getUrl();
            // The application object is passed as the context, not the page's Activity.
            DownloadUtils.get().downloadFile(url, App.INSTANCE);
            ToastUtils.show("正在更新，请耐心等待");
        } else if (DeviceHelper.isMobileNetworkConnected()) {
            url = checkVersionResponseBean.getData().getUrl();
            DownloadUtils.get().downloadFile(url, App.INSTANCE);
            ToastUtils.show("正在更新，请耐心等待");
        } else {
            ToastUtils.show("请检查网络");
        }
    }
}
