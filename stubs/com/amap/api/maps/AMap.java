/* Stand-in for the AMap map SDK: the map keeps the polygons added to it. */
package com.amap.api.maps;

import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    final List<Polygon> polygons = new ArrayList<>();

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options.getPoints(), polygons);
        polygons.add(polygon);
        return polygon;
    }
}
