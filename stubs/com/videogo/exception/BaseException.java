// Stand-in for the Ezviz (EZOpenSDK) exception: a cloud call that failed, with its error code.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        errorInfo = new ErrorInfo(errorCode);
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
