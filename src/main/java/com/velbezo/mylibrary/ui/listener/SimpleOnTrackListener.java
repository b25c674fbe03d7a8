/*
 * No-op adapter for AMap track query answers, covering terminals, tracks, distance, the latest
 * point and history; a subclass overrides only the answers its queries wait for.
 */
package com.velbezo.mylibrary.ui.listener;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.amap.api.track.query.model.QueryTrackResponse;

/**
 * Ignores every track query answer; subclasses override the ones they wait for.
 */
public class SimpleOnTrackListener implements OnTrackListener {
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response) {
    }

    @Override
    public void onDistanceCallback(DistanceResponse response) {
    }

    @Override
    public void onLatestPointCallback(LatestPointResponse response) {
    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    /**
     * Bad query parameters are reported here instead of to the awaited callback. A subclass
     * waiting on a query should override this too, or it never hears back.
     */
    @Override
    public void onParamErrorCallback(ParamErrorResponse response) {
    }

    @Override
    public void onQueryTrackCallback(QueryTrackResponse response) {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse response) {
    }
}
