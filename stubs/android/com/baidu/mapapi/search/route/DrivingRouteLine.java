/* Stand-in for the Baidu search SDK's DrivingRouteLine (not served by any registry): one planned route
   as its points, from the start to the terminal. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {
    private final List<LatLng> points;

    DrivingRouteLine(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
