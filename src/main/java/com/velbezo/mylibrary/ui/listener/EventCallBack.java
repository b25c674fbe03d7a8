package com.velbezo.mylibrary.ui.listener;

import com.velbezo.mylibrary.ui.module.bean.Event;

public interface EventCallBack {

    /**
     * Receives one Event; its action string tells kinds of event apart.
     */
    void onEvent(Event event);
}
