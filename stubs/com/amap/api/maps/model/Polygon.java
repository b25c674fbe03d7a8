/*
 * Stand-in for the AMap map SDK: a polygon on a map. contains really tests whether a point lies
 * inside it (even-odd ray casting on longitude/latitude).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<LatLng> points;

    public Polygon(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Nothing to take off: this stand-in draws no map. */
    public void remove() {
    }
}
