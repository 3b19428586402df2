/* Stand-in for the Baidu map SDK's ItemizedOverlay (not served by any registry): a layer of items over
   a map view. It keeps its items and puts them on the view's map when there is a view (null is
   allowed). The default marker drawable is not drawn. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemizedOverlay {
    private final MapView mapView;
    private final List<Overlay> items = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.mapView = mapView;
    }

    public void addItem(OverlayOptions options) {
        items.add(mapView != null ? mapView.getMap().addOverlay(options) : options.create());
    }

    public void removeAll() {
        if (mapView != null) {
            for (Overlay item : items) {
                mapView.getMap().remove(item);
            }
        }
        items.clear();
    }

    // Read-only, there for tests to observe: the items (Markers for MarkerOptions), in the order added.
    public List<Overlay> getItems() {
        return Collections.unmodifiableList(items);
    }
}
