// Stand-in for the Ezviz (EZOpenSDK) error bean: the code of a failed cloud or player call.
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }
}
