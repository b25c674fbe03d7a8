/*
 * Holds a version check answer: an outer data object with the version text, a forced-update flag
 * and the download address. Every field is read and written only through getters and setters.
 */
package com.velbezo.mylibrary.ui.module.bean;

/**
 * The version check answer that JS hands to DownloadModule.checkVersion.
 */
public class CheckVersionResponseBean {

    /**
     * Null until setData is called, so getData() can return null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * isfore is an int, so an answer without it reads as 0 and counts as not forced.
     */
    public static class Data {
        private String version;
        /** 1 when the update is forced. */
        private int isfore;
        /** Where the APK is downloaded from. */
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getIsfore() {
            return isfore;
        }

        public void setIsfore(int isfore) {
            this.isfore = isfore;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
