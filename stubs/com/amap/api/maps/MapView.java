/* Stand-in for the AMap map SDK: a plain view holding one AMap; it draws no map. */
package com.amap.api.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    /** Nothing to release: the map keeps no overlays. */
    public void onDestroy() {
    }
}
