/* Stand-in for the AMap track SDK: which service, terminal (and track) the track service runs for. */
package com.amap.api.track;

public class TrackParam {
    final long serviceId;
    final long terminalId;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    /** Kept only: the stand-in gathers points for the terminal, not for a track. */
    public void setTrackId(long trackId) {
    }
}
