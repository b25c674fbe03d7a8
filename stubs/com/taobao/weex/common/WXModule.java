// Stand-in for the Weex runtime of the uni-app host: the base class of a native module.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    /** The page instance the module was created for; the host sets it. */
    public WXSDKInstance mWXSDKInstance;

    /** Called by the host when the page's activity starts. */
    public void onActivityStart() {
    }
}
