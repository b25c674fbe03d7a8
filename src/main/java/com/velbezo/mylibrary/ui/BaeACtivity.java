package com.velbezo.mylibrary.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base AppCompat activity that adds nothing to the default onCreate.
 */
public class BaeACtivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
