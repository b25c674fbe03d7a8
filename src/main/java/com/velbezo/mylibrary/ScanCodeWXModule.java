/*
 * Weex module for QR codes: scanCode launches CaptureActivity to scan, and scanCodeMake renders
 * text into a QR image and returns its file name.
 */
package com.velbezo.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.ui.CaptureActivity;
import com.velbezo.mylibrary.ui.captureutils.EncodingUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class ScanCodeWXModule extends WXSDKEngine.DestroyableModule {
    @JSMethod(uiThread = true)
    public void scanCode(final JSCallback myCallback) {
        try {
            // The callback goes to CaptureActivity through a static field before launch, because
            // this module has no result handling of its own; the request code is 9.
            CaptureActivity.myCallback=myCallback;
            Intent intent = new Intent(mWXSDKInstance.getContext(), CaptureActivity.class);

            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 9);
        } catch (Exception e) {
            // On any launch failure, for example a context that is not an Activity, the callback
            // gets success "false" and the exception message.
            Map<String, String> errorMessage = new HashMap<>();
            errorMessage.put("success", "false");
            errorMessage.put("result", e.getMessage());
            myCallback.invoke(errorMessage);
        }
    }

    /*
        生成二维码
     */
    @JSMethod(uiThread = false)
    public void scanCodeMake(JSONObject obj, final JSCallback myCallback) {

        if (obj != null) {
            String content = obj.getString("content");
            Log.e("返回数据", "返回数据" + content);

            // Nothing is generated when there is no callback to receive the result.
            if (myCallback != null) {

             // The image is 400 by 400, and the returned string is sent back under "code".
             String fileName = EncodingUtils.createQRImage(content, 400, 400, null, "");
                Log.e("返回数据", fileName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", fileName);
                myCallback.invoke(jsonObject);
            }
        }
    }


    /**
     * Empty, because the module holds nothing of its own to release.
     */
    @Override
    public void destroy() {

    }
}
