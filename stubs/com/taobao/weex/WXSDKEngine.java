// Stand-in for the Weex runtime of the uni-app host: the engine, here only its module base class.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    /** A module the host destroys when its page goes away. */
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
