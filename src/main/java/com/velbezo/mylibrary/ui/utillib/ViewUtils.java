/*
 * View and activity checks, plus a lookup of the status bar height.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Whether view is a direct child of parent.
     */
    public static boolean isParentViewContainTagView(ViewGroup parent, View view) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Compares by identity and checks only direct children, not deeper descendants.
            if (parent.getChildAt(i) == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the activity is gone or going, so its window may no longer be used.
     */
    public static boolean isDestroyed(Activity activity) {
        // Null counts as destroyed, so callers can pass a possibly missing activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the lookup finds no resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
