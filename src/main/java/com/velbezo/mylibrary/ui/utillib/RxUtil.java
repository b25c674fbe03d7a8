/*
 * Supplies a reusable threading setup for Flowable chains.
 */
package com.velbezo.mylibrary.ui.utillib;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * Runs the upstream work on the io scheduler and delivers the results on the main thread.
     */
    public static <T> FlowableTransformer<T, T> rxScheduleHelper() {
        // Use as flowable.compose(RxUtil.<T>rxScheduleHelper()).
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
