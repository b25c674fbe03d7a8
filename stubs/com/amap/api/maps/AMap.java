/* Stand-in for the AMap map SDK: a map that draws nothing; addPolygon gives the polygon of the options. */
package com.amap.api.maps;

import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

public class AMap {
    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options.getPoints());
    }
}
