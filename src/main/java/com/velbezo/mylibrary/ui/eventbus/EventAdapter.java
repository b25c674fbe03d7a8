/*
 * Process-wide event bus. One instance holds the registered callbacks, and post queues the event
 * on the main looper. There, every callback registered at that moment receives it, in registration
 * order.
 */
package com.velbezo.mylibrary.ui.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each posted Event (or action, as an Event) to every registered callback on the main thread.
 */
public class EventAdapter {

    private static final EventAdapter instance = new EventAdapter();
    private final List<EventCallBack> callBacks = new ArrayList<>();
    /**
     * Delivery always goes through the main looper, even when post is called on it, so onEvent
     * runs later and never inside post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventAdapter get() {
        return instance;
    }

    public synchronized void register(EventCallBack callBack) {
        callBacks.add(callBack);
    }

    public synchronized void unregister(EventCallBack callBack) {
        // Removes one registration; a callback registered twice stays registered once.
        callBacks.remove(callBack);
    }

    public void post(String action) {
        post(new Event(action));
    }

    public void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<EventCallBack> receivers;
                synchronized (EventAdapter.this) {
                    // Copies under the lock, so a callback may register or unregister during
                    // delivery without breaking the loop, and no lock is held while callbacks run.
                    receivers = new ArrayList<>(callBacks);
                }
                for (EventCallBack callBack : receivers) {
                    callBack.onEvent(event);
                }
            }
        });
    }
}
