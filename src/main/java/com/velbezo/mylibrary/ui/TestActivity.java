/*
 * Minimal activity that only sets the activity_video_monitor2 layout on top of BaseActivity's
 * setup, adding no behaviour of its own.
 */
package com.velbezo.mylibrary.ui;

import android.os.Bundle;

import com.velbezo.mylibrary.ui.base.BaseActivity;
import com.velbezo.ymlibrary.R;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_monitor2);
    }
}
