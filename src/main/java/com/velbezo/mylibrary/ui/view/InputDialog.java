/*
 * Wraps an AlertDialog.Builder whose only content view is one EditText created with the builder.
 */
package com.velbezo.mylibrary.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog with a title, one text field and two buttons. Each button closes the dialog after its
 * listener runs; the typed text is read through getEditText().
 */
public class InputDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private final EditText editText;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
            // The same EditText goes into every dialog made by this builder. Read its text inside
            // the positive listener.
            editText = new EditText(context);
            builder.setView(editText);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public EditText getEditText() {
            return editText;
        }

        public Dialog create() {
            // create() does not show the dialog; call show() on the result.
            return builder.create();
        }
    }
}
