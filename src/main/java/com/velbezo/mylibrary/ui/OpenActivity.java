/*
 * Opens the app from a push-notification click. onCreate shows a toast for each extra in the
 * launch intent. onMessage parses the message body as JSON, reads its extra field as a nested JSON
 * object, and copies each entry as a string into a new object. It then starts PandoraEntry with
 * that object under the data extra. If the body is null, the payload is empty, or key reading
 * fails, PandoraEntry is still started, just without data.
 */
package com.velbezo.mylibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.velbezo.mylibrary.ui.utillib.ToastUtils;
import com.velbezo.ymlibrary.R;
import com.umeng.message.UmengNotifyClickActivity;

import io.dcloud.PandoraEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OpenActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_open);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                // Each extra value is turned into a string, so a null value shows as "null".
                ToastUtils.show(String.valueOf(bundle.get(key)));
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // A null or empty body gives a null root, which skips straight to the plain launch below.
        JSONObject root= JSONObject.parseObject(body);
        Intent launchIntent=new Intent(this, PandoraEntry.class);
        if(root!=null){
            String payload = root.getString("extra");
            //子节点是一个JSonObject
            if(StringUtil.notEmpty(payload)){
                // The extra field is itself a JSON string, so it is parsed a second time.
                JSONObject data=JSONObject.parseObject(payload);
                if(data!=null){
                    Map<String, Object> map=new HashMap<>();
                    try {
                        Set<String> keys=data.keySet();
                        for(String key:keys){
                            Log.e("返回数据", "messageHandler：-------->  key:"+key+",value:"+data.getString(key));
                            // getString turns every value into text. For example, extra
                            // {"id":5,"t":"x"} becomes {"id":"5","t":"x"} in the data extra.
                            map.put(key,data.getString(key));
                        }
                    }catch (JSONException e) {
                        Log.e("返回数据", "Get message extra JSON error!");
                        // On a key-reading error, the app is still launched, just without the data
                        // extra, and the final log line is skipped.
                        startActivity(launchIntent);
                        return;
                    }
                    // An empty extra object adds no data extra, so PandoraEntry receives none.
                    if (map.size() >= 1) {
                        JSONObject extraJson = new JSONObject(map);
                        Log.e("返回数据", "messageHandler：-------->  " + extraJson.toJSONString());
                        launchIntent.putExtra("data", extraJson.toJSONString());
                    }
                }
            }
        }
        //拉起应用
        startActivity(launchIntent);


        Log.i("返回数据",body);
    }

}
