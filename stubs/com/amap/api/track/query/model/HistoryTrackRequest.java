/*
 * Stand-in for the AMap track SDK: asks for a terminal's points between two times (ms), one page
 * of them. The server stand-in neither recoups nor corrects points, so those settings are kept
 * unused.
 */
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    public final long serviceId;
    public final long terminalId;
    public final long startTime;
    public final long endTime;
    public final int page;
    public final int pageSize;

    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime, int recoup, int gap,
                               int recoupThreshold, int correction, int page, int pageSize, String trackId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageSize = pageSize;
    }
}
