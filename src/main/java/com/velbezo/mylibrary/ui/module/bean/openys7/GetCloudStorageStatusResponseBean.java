/*
 * Filled by the Gson converter in HttpUtils. The converter sets the private fields directly, since
 * there are no setters.
 */
package com.velbezo.mylibrary.ui.module.bean.openys7;

/**
 * Answer of the open API's cloud-storage request: code "200" on success, and the storage status
 * (-2 not supported, -1 not opened, 0 not enabled, 1 in use, 2 expired).
 */
public class GetCloudStorageStatusResponseBean {

    /**
     * The code is text, so compare it with "200" as a string.
     */
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays 0 when the answer leaves it out, which reads the same as "not enabled".
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
