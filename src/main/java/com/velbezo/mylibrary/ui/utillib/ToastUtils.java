/*
 * Keeps one toast on screen at a time. Each new one cancels the last, and all toast work runs on
 * the main thread, with worker-thread calls posted there.
 */
package com.velbezo.mylibrary.ui.utillib;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velbezo.mylibrary.App;

/**
 * Toasts on the application's context. Callers on worker threads are handed to the main thread,
 * since a toast may only be made there.
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside runOnMain tasks, so only on the main thread, which needs no
     * lock.
     */
    private static Toast sToast;

    public static void show(String msg) {
        // Gravity 0 keeps the system's default position, and yOffset is then unused.
        show(msg, 0, 0);
    }

    public static void show(int resId) {
        show(App.INSTANCE.getString(resId));
    }

    /**
     * Shows the text at the given gravity, moved down by yOffset pixels.
     */
    public static void show(int resId, int yOffset, int gravity) {
        show(App.INSTANCE.getString(resId), yOffset, gravity);
    }

    /**
     * Hides the toast on screen, if any.
     */
    public static void clear() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void show(final String msg, final int yOffset, final int gravity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancelling first makes the new text replace the old one at once instead of
                // waiting behind it.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(App.INSTANCE, msg, Toast.LENGTH_SHORT);
                // setGravity only runs for a nonzero gravity, so yOffset only matters together
                // with a gravity.
                if (gravity != 0) {
                    sToast.setGravity(gravity, 0, yOffset);
                }
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast appears at once. From another thread it is posted and shows
        // after the caller has moved on.
        if (ThreadUtil.isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
