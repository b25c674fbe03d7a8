// Stand-in for the Weex runtime of the uni-app host: one JS page instance, bound to its activity.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {

    /** What the host's JS side does with a global event; the example host sets it. */
    public interface GlobalEventListener {
        void onGlobalEvent(WXSDKInstance instance, String eventName, Map<String, Object> params);
    }

    public static GlobalEventListener globalEventListener;

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().getWXRenderManager().add(this);
    }

    public Context getContext() {
        return context;
    }

    /** Delivers a global event to the page's JS listeners. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        // With no listener set the event is simply dropped here, whereas Weex sends it through its
        // JS bridge to the page.
        GlobalEventListener listener = globalEventListener;
        if (listener != null) {
            listener.onGlobalEvent(this, eventName, params);
        }
    }
}
