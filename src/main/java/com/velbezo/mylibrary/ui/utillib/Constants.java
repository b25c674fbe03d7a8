/*
 * Shared names: storage folders under one root folder, the track terminal name, and right codes.
 */
package com.velbezo.mylibrary.ui.utillib;

/**
 * Folder names are appended straight to FileUtils.getExternalPath(), so each starts with a
 * separator; photoDir and videoDir also end with one, because callers append accId + "/".
 */
public class Constants {

    public static final String SdDirName = "/ymlibrary";
    public static final String picDir = SdDirName + "/pic";
    public static final String headimgDir = SdDirName + "/headimg";
    /**
     * For example, photoDir + accId + "/" gives /ymlibrary/photo/<accId>/ under the external root.
     */
    public static final String photoDir = SdDirName + "/photo/";
    public static final String videoDir = SdDirName + "/video/";
    public static final String downloadDir = SdDirName + "/download";

    /**
     * Name of this device's terminal in the track service.
     */
    public static final String TERMINAL_NAME = "ymlibrary_terminal";

    /**
     * Right codes, as listed in the comma-separated LoginResponseBean.right (playback is "9002").
     */
    public static class RightsList {
        /**
         * Compare these with the split entries of the right list as text.
         */
        public static final String CLOUD_OPERATE = "9001";
        public static final String TALK = "9003";
    }
}
