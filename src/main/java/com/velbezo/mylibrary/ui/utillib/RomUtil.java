/*
 * Each check reads one system property through reflection; a non-empty value means that maker's
 * system.
 */
package com.velbezo.mylibrary.ui.utillib;

/**
 * Tells the phone maker's system apart by the system property each one sets.
 */
public class RomUtil {

    public static boolean isMiui() {
        // True only when the property holds a non-empty value; an unset property gives "".
        return StringUtil.notEmpty(getProp("ro.miui.ui.version.name"));
    }

    public static boolean isEmui() {
        return StringUtil.notEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isOppo() {
        return StringUtil.notEmpty(getProp("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return StringUtil.notEmpty(getProp("ro.vivo.os.version"));
    }

    /**
     * The property's value through android.os.SystemProperties, "" when unset or unreadable.
     */
    private static String getProp(String name) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // The method is static, so invoke takes null as its target; "" is the default returned
            // for an unset name.
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }
}
