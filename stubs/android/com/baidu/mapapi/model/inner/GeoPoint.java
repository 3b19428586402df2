/* Stand-in for the Baidu map SDK's internal GeoPoint (not served by any registry): a point, latitude first. */
package com.baidu.mapapi.model.inner;

public class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
