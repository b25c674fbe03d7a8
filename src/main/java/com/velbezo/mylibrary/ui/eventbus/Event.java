/*
 * Carries an action string plus a key-value map of payload data, which a sender fills with put and
 * a receiver reads back with get.
 */
package com.velbezo.mylibrary.ui.eventbus;

import java.util.HashMap;

public class Event {

    private String action;
    private HashMap data;

    public Event() {

    }

    public Event(String action) {
        this.action = action;
        this.data = new HashMap();
    }

    public String getAction() {
        return action;
    }

    public void put(Object key, Object value) {
        data.put(key, value);
    }

    public Object get(Object key) {
        return data.get(key);
    }

}
