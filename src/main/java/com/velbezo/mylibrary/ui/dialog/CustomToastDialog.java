/*
 * Toast-like dialog reused for successive messages. Each call sets the icon and text, shows the
 * dialog and schedules a dismiss on the text view's queue.
 */
package com.velbezo.mylibrary.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbezo.ymlibrary.R;

/**
 * A short message with a warning or success icon that closes itself, like a toast.
 */
public class CustomToastDialog extends Dialog {

    /**
     * Milliseconds the dialog stays up after the latest message.
     */
    private static final long SHOW_TIME = 1500;

    private final ImageView mIcon;
    private final TextView mText;
    /**
     * Posted on mText, so it runs on the UI thread and the next message can cancel it.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public CustomToastDialog(Context context) {
        super(context);
        // Must come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_toast);
        // A touch outside closes it before the timer does; the later dismiss then has nothing to
        // close.
        setCanceledOnTouchOutside(true);
        mIcon = findViewById(R.id.iv_custom_toast_icon);
        mText = findViewById(R.id.tv_custom_toast_text);
    }

    public void showWarm(String msg) {
        show(R.drawable.toast_warm, msg);
    }

    public void showSuccess(String msg) {
        show(R.drawable.toast_success, msg);
    }

    private void show(int iconId, String msg) {
        // Content is set before show, so the dialog never appears with the previous message.
        mIcon.setImageResource(iconId);
        mText.setText(msg);
        show();
        // A new message restarts the time, so it is not cut short by the one before.
        mText.removeCallbacks(mDismissRunnable);
        mText.postDelayed(mDismissRunnable, SHOW_TIME);
    }
}
