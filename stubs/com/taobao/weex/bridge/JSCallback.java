// Stand-in for the Weex runtime of the uni-app host: the callback a JS call hands to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers the JS call once; the callback is then released. */
    void invoke(Object data);

    /** Answers the JS call and keeps the callback for further answers. */
    void invokeAndKeepAlive(Object data);
}
