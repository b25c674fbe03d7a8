// Stand-in for the Weex runtime of the uni-app host: the manager holding the live page instances.
package com.taobao.weex;

import java.util.ArrayList;
import java.util.List;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final WXRenderManager renderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    /** Keeps the live instances. */
    public static class WXRenderManager {
        private final List<WXSDKInstance> instances = new ArrayList<>();

        synchronized void add(WXSDKInstance instance) {
            instances.add(instance);
        }

        public synchronized List<WXSDKInstance> getAllInstances() {
            return new ArrayList<>(instances);
        }
    }
}
