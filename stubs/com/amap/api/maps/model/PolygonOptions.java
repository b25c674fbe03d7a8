/* Stand-in for the AMap map SDK: the corners of a polygon to add to a map. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** Ignored: this stand-in draws no map. */
    public PolygonOptions visible(boolean visible) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
