/* Stand-in for the overlayutil DrivingRouteOverlay helper (not served by any registry; written from
   the app's use): puts a route line with start and terminal markers on a map and moves the map to the
   route. */
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Overlay> overlays = new ArrayList<>();
    private DrivingRouteLine route;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public int getLineColor() {
        return Color.BLUE;
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(android.R.drawable.star_on);
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(android.R.drawable.star_off);
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public void addToMap() {
        if (route == null || route.getPoints().isEmpty()) {
            return;
        }
        List<LatLng> points = route.getPoints();
        overlays.add(map.addOverlay(new PolylineOptions().points(points).color(getLineColor())));
        overlays.add(map.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker())));
        overlays.add(map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker())));
    }

    // Centres the map on the route's bounds, at the zoom level where the bounds span about two 256 px
    // tiles (a tile spans 360 / 2^zoom degrees), kept within the map's levels 3 to 21.
    public void zoomToSpan() {
        if (route == null || route.getPoints().isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : route.getPoints()) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        float zoom = span <= 0 ? 21 : (float) Math.floor(Math.log(720 / span) / Math.log(2));
        LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, Math.max(3, Math.min(21, zoom))));
    }

    // A click on one of this route's markers is taken here.
    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
