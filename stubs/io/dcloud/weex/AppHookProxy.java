// Stand-in for the DCloud uni-app host: the hook interface the host calls when the application is created.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
