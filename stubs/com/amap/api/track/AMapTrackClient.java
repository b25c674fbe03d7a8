/*
 * Stand-in for the AMap track SDK's client: the app's side of the track service. Queries go to the
 * in-process server (TrackServer); startTrack/stopTrack run the track service for a terminal, and
 * while gathering every new fix that the location stand-in gets (every gather interval) is recorded
 * as one of the terminal's points, at the fix's time. Every answer and status arrives later on the
 * main thread.
 */
package com.amap.api.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

public class AMapTrackClient {
    static final int START_TRACK_SUCCEED = 2005;
    static final int START_TRACK_SUCCEED_NO_NETWORK = 2006;
    static final int START_TRACK_ALREADY_STARTED = 2007;
    static final int START_GATHER_ALREADY_STARTED = 2009;
    static final int START_GATHER_SUCCEED = 2010;
    static final int STOP_GATHER_SUCCEED = 2013;
    static final int STOP_TRACK_SUCCEED = 2014;
    /** Any other code is a failure to the caller. */
    static final int FAILED = 2000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gatherIntervalSeconds = 5;
    private TrackParam track;
    private AMapLocationClient gatherClient;

    public AMapTrackClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Gathering takes one fix every gather seconds; this stand-in sends each at once (no packing). */
    public void setInterval(int gatherIntervalSeconds, int packIntervalSeconds) {
        this.gatherIntervalSeconds = gatherIntervalSeconds;
    }

    /**
     * This stub never calls onBindServiceCallback, whereas the AMap track SDK reports the binding
     * of its track service through that callback.
     */
    public void startTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        final int status;
        if (track != null) {
            status = START_TRACK_ALREADY_STARTED;
        } else if (!TrackServer.terminalExists(param.serviceId, param.terminalId)) {
            status = FAILED;
        } else {
            track = param;
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            status = network != null && network.isConnected() ? START_TRACK_SUCCEED : START_TRACK_SUCCEED_NO_NETWORK;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTrackCallback(status, status == FAILED ? "no such terminal" : "track service started");
            }
        });
    }

    /** Stopping the track service also ends its gathering. */
    public void stopTrack(TrackParam param, final OnTrackLifecycleListener listener) {
        final int status = track != null && track.terminalId == param.terminalId ? STOP_TRACK_SUCCEED : FAILED;
        if (status == STOP_TRACK_SUCCEED) {
            endGathering();
            track = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTrackCallback(status, status == FAILED ? "track service not started for this terminal" : "track service stopped");
            }
        });
    }

    public void startGather(final OnTrackLifecycleListener listener) {
        final int status;
        if (track == null) {
            status = FAILED;
        } else if (gatherClient != null) {
            status = START_GATHER_ALREADY_STARTED;
        } else {
            final TrackParam gathered = track;
            gatherClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setInterval(gatherIntervalSeconds * 1000L);
            gatherClient.setLocationOption(option);
            gatherClient.setLocationListener(new AMapLocationListener() {
                private long lastTime;

                @Override
                public void onLocationChanged(AMapLocation location) {
                    // A fix already recorded (reported again for want of a newer one) is not a new point.
                    if (location.getErrorCode() == 0 && location.getTime() != lastTime) {
                        lastTime = location.getTime();
                        TrackServer.addPoint(gathered.serviceId, gathered.terminalId,
                                new Point(location.getLatitude(), location.getLongitude(), lastTime));
                    }
                }
            });
            gatherClient.startLocation();
            status = START_GATHER_SUCCEED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(status, status == FAILED ? "track service not started" : "gathering");
            }
        });
    }

    public void stopGather(final OnTrackLifecycleListener listener) {
        final int status = gatherClient != null ? STOP_GATHER_SUCCEED : FAILED;
        endGathering();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(status, status == FAILED ? "not gathering" : "gathering stopped");
            }
        });
    }

    private void endGathering() {
        if (gatherClient != null) {
            gatherClient.stopLocation();
            gatherClient = null;
        }
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        final QueryTerminalResponse response = TrackServer.queryTerminal(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void addTerminal(AddTerminalRequest request, final OnTrackListener listener) {
        final AddTerminalResponse response = TrackServer.addTerminal(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateTerminalCallback(response);
            }
        });
    }

    public void addTrack(AddTrackRequest request, final OnTrackListener listener) {
        final AddTrackResponse response = TrackServer.addTrack(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAddTrackCallback(response);
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        final HistoryTrackResponse response = TrackServer.queryHistoryTrack(request);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
