package com.velbezo.mylibrary;

import com.taobao.weex.bridge.JSCallback;

/**
 * The running application and the callback kept for push clicks.
 */
public class App {
    /** The host's application, set by MyApplication.onCreate. */
    public static MyApplication INSTANCE;
    /** Kept by YMModule.keepUMPush; MyApplication hands clicked push extras to it. */
    public static JSCallback myCallback;
}
