/* Stand-in for the Baidu map SDK's Polyline (not served by any registry): a coloured line through
   points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;

    Polyline(List<LatLng> points, int color) {
        this.points = points;
        this.color = color;
    }

    // Read-only, there for tests to observe.
    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    // Read-only, there for tests to observe.
    public int getColor() {
        return color;
    }
}
