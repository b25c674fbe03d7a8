/*
 * Plain AppCompat activity base, plus DoNext, a one-method callback for a deferred step.
 */
package com.velbezo.mylibrary.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base AppCompat activity that adds nothing to the default onCreate.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only hands on to AppCompatActivity, so subclasses get its default setup unchanged.
        super.onCreate(savedInstanceState);
    }

    /**
     * The step to take next, e.g. after the user agrees to play on mobile data.
     */
    public interface DoNext {
        void onNext();
    }
}
