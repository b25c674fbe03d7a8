/*
 * Receives an Event through its single onEvent method.
 */
package com.velbezo.mylibrary.ui.eventbus;

public interface EventCallBack {

    void onEvent(Event event);
}
