/*
 * Stand-in for the AMap track server (the service can't be had): kept in memory for the life of
 * the process. It keeps terminals by service id and name, gives new terminals and tracks new ids,
 * stores the points gathered for a terminal and answers history queries from them.
 */
package com.amap.api.track;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TrackServer {
    private static final class Terminal {
        final long serviceId;
        final List<Point> points = new ArrayList<>();

        Terminal(long serviceId) {
            this.serviceId = serviceId;
        }
    }

    private static final Map<String, Long> TIDS_BY_NAME = new HashMap<>();
    private static final Map<Long, Terminal> TERMINALS = new HashMap<>();
    private static long lastId;

    private TrackServer() {
    }

    static synchronized QueryTerminalResponse queryTerminal(QueryTerminalRequest request) {
        Long tid = TIDS_BY_NAME.get(request.serviceId + "/" + request.terminalName);
        return new QueryTerminalResponse(tid == null ? 0 : tid, null);
    }

    static synchronized AddTerminalResponse addTerminal(AddTerminalRequest request) {
        String key = request.serviceId + "/" + request.terminalName;
        if (TIDS_BY_NAME.containsKey(key)) {
            return new AddTerminalResponse(0, "terminal " + request.terminalName + " already exists");
        }
        long tid = ++lastId;
        TIDS_BY_NAME.put(key, tid);
        TERMINALS.put(tid, new Terminal(request.serviceId));
        return new AddTerminalResponse(tid, null);
    }

    static synchronized AddTrackResponse addTrack(AddTrackRequest request) {
        Terminal terminal = terminal(request.serviceId, request.terminalId);
        if (terminal == null) {
            return new AddTrackResponse(0, "no terminal " + request.terminalId);
        }
        return new AddTrackResponse(++lastId, null);
    }

    /** Points from startTime to endTime in time order; count is all of them, points one page. */
    static synchronized HistoryTrackResponse queryHistoryTrack(HistoryTrackRequest request) {
        Terminal terminal = terminal(request.serviceId, request.terminalId);
        if (terminal == null) {
            return new HistoryTrackResponse(null, "no terminal " + request.terminalId);
        }
        List<Point> inRange = new ArrayList<>();
        for (Point point : terminal.points) {
            if (point.getTime() >= request.startTime && point.getTime() <= request.endTime) {
                inRange.add(point);
            }
        }
        int from = Math.min(inRange.size(), (request.page - 1) * request.pageSize);
        int to = Math.min(inRange.size(), from + request.pageSize);
        return new HistoryTrackResponse(new HistoryTrack(inRange.size(), new ArrayList<>(inRange.subList(from, to))), null);
    }

    static synchronized boolean terminalExists(long serviceId, long terminalId) {
        return terminal(serviceId, terminalId) != null;
    }

    static synchronized void addPoint(long serviceId, long terminalId, Point point) {
        terminal(serviceId, terminalId).points.add(point);
    }

    private static Terminal terminal(long serviceId, long terminalId) {
        Terminal terminal = TERMINALS.get(terminalId);
        return terminal != null && terminal.serviceId == serviceId ? terminal : null;
    }
}
