/* Stand-in for the AMap track SDK: which service, terminal (and track) the track service runs for. */
package com.amap.api.track;

public class TrackParam {
    final long serviceId;
    final long terminalId;
    long trackId;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
