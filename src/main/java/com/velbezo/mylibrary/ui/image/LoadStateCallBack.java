/*
 * Two notifications for the outcome of a load: one when it finishes, one when it fails.
 */
package com.velbezo.mylibrary.ui.image;

public interface LoadStateCallBack {

    void onLoadFinish();

    void onLoadFail();
}
