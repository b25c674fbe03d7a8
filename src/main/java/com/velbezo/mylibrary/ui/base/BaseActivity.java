package com.velbezo.mylibrary.ui.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * The step to take next, e.g. after the user agrees to play on mobile data.
     */
    public interface DoNext {
        void onNext();
    }
}
