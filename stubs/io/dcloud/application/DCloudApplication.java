// Stand-in for the DCloud uni-app host: the host's Application class that plug-in applications extend.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
