package com.velbezo.mylibrary.ui.eventbus;

import java.util.HashMap;

public class Event {

    private String action;
    private HashMap data;

    /**
     * This constructor leaves data null, so put and get on such an Event throw
     * NullPointerException.
     */
    public Event() {

    }

    public Event(String action) {
        this.action = action;
        this.data = new HashMap();
    }

    public String getAction() {
        return action;
    }

    public void put(Object o1, Object o2) {
        data.put(o1, o2);
    }

    public Object get(Object o1) {
        return data.get(o1);
    }

}
