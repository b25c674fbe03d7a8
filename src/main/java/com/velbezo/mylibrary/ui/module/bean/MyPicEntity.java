/*
 * Three public string fields for a picture's load URL, time and week text.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;

public class MyPicEntity implements Serializable {

    public String loadUrl;
    public String time;
    public String week;

}
