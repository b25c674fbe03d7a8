/*
 * Formats epoch-millisecond times with a given or default pattern, and turns an AMapLocation into
 * a short multi-line report of either the fix or its error code.
 */
package com.velbezo.mylibrary.location;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for the location service's log.
 */
public class Utils {
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /*  按格式（null 时为 yyyy-MM-dd HH:mm:ss）输出时间  */
    public static String formatUTC(long time, String format) {
        // A new SimpleDateFormat is made on each call, since that class is not thread-safe. The
        // device's default time zone applies; only the locale is fixed.
        return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format, Locale.CHINA).format(new Date(time));
    }

    /*  定位结果的说明  */
    public static String getLocationStr(AMapLocation location) {
        StringBuilder sb = new StringBuilder();
        // Only error code 0 is reported as a fix; any other code reports just the code.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");
            sb.append("定位时间: " + formatUTC(location.getTime(), null) + "\n");
        } else {
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
        }
        return sb.toString();
    }
}
