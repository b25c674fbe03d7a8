// Stand-in for the Umeng push SDK: UMessage is a pushed message, read from its JSON form
// {"display_type":"notification"|"custom","title","text","after_open":"go_app"|"go_url"|
// "go_activity"|"go_custom","url","activity","custom","extra":{key:value}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String display_type;
    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra;
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        display_type = json.optString("display_type", "notification");
        title = json.optString("title");
        text = json.optString("text");
        after_open = json.optString("after_open", "go_app");
        url = json.optString("url");
        activity = json.optString("activity");
        custom = json.optString("custom");
        JSONObject e = json.optJSONObject("extra");
        if (e != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, e.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
