/*
 * A Builder collects the title, message and button texts and listeners. create() then inflates
 * dialog_custom into a new CustomDialog and fills it, hiding every part left unset. Button clicks
 * only call the given listener with the dialog and which button it was, so dismissing is up to the
 * listener.
 */
package com.velbezo.mylibrary.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velbezo.ymlibrary.R;

/**
 * A prompt with an optional title, a message and up to two buttons. The buttons do not close the
 * dialog themselves; their listeners do.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
    }

    /**
     * Holds the texts and listeners until create(). Each create() builds a separate dialog, so one
     * builder can make several.
     */
    public static class Builder {
        private final Context context;
        /**
         * A null text here means that part of the dialog is hidden.
         */
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource is resolved now, with the builder's context.
         */
        public Builder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            setText((TextView) dialog.findViewById(R.id.tv_custom_dialog_title), title);
            setText((TextView) dialog.findViewById(R.id.tv_custom_dialog_message), message);
            // The listener receives BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
            // both buttons.
            setButton(dialog, (Button) dialog.findViewById(R.id.btn_custom_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) dialog.findViewById(R.id.btn_custom_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A part without text is hidden.
         */
        private void setText(TextView view, String text) {
            // Only null hides a view; an empty string still shows an empty view.
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private void setButton(final CustomDialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
            // A button without text is hidden, so its listener, even a null one, is never reached.
            // A shown button calls its listener on every click.
            setText(button, text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
