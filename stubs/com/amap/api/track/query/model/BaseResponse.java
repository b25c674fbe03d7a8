/* Stand-in for the AMap track SDK: a server answer; no error message means success. */
package com.amap.api.track.query.model;

class BaseResponse {
    private final String errorMsg;

    BaseResponse(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
