/*
 * Converts density-independent pixels to screen pixels.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.content.Context;

public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
