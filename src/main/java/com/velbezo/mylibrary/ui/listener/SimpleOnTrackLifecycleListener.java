/*
 * No-op adapter for the AMap track service's lifecycle callbacks: binding, gathering, and starting
 * and stopping tracking. A subclass overrides only the statuses it handles.
 */
package com.velbezo.mylibrary.ui.listener;

import com.amap.api.track.OnTrackLifecycleListener;

/**
 * Ignores every track service and gathering status; subclasses override the ones they act on.
 */
public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {
    /**
     * Every status, success or failure, is dropped unless overridden.
     */
    @Override
    public void onBindServiceCallback(int status, String msg) {
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
    }
}
