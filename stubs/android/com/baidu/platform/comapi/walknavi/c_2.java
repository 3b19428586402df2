/* Stand-in for the walk navigation's engine entry (com.baidu.platform.comapi.walknavi; not served by any
   registry): only the way to the map view the walk-navigation overlays sit on. This app runs no walk
   navigation, so there is no such map view (null). */
package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MapView;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private final MapHolder mapHolder = new MapHolder();

    public static c_2 a() {
        return INSTANCE;
    }

    public MapHolder t() {
        return mapHolder;
    }

    public static class MapHolder {
        public MapView a() {
            return null;
        }
    }
}
