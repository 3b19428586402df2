/*
 * Checks the positions and icons of markers in the overlays returned by a.b() and b.b() after they
 * are filled from parallel longitude, latitude and kind arrays. It also checks that a second fill
 * of b.b() leaves only the new points, and that a.b().c() leaves a.b() with no markers.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.wnplatform.g.a;
import com.baidu.platform.comapi.wnplatform.g.b;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MarkerTest extends AppTestBase {

    /**
     * latLng holds latitude and longitude pairs, one per expected marker, in order; no arguments
     * means the overlay must be empty. Each marker needs an icon bitmap.
     */
    private static void assertMarkers(ItemizedOverlay overlay, double... latLng) {
        List<Overlay> items = overlay.getItems();
        assertEquals(latLng.length / 2, items.size());
        for (int i = 0; i < items.size(); i++) {
            Marker m = (Marker) items.get(i);
            assertEquals(latLng[2 * i], m.getPosition().latitude, 0);
            assertEquals(latLng[2 * i + 1], m.getPosition().longitude, 0);
            assertNotNull(m.getIcon().getBitmap());
        }
    }

    @Test
    public void guideAndIndexMarkersSitAtTheirPoints() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int n = RouteGuideKind.values().length;
        // n is one past the last RouteGuideKind index; the expected markers omit the middle point,
        // the one with kind n.
        a.b().a(activity, new int[]{116, 117, 118}, new int[]{39, 40, 41}, new int[]{0, n, n - 1});
        assertMarkers(a.b(), 39, 116, 41, 118);
        b.b().a(activity, new int[]{120, 121}, new int[]{30, 31}, new int[]{1, 2});
        assertMarkers(b.b(), 30, 120, 31, 121);
        b.b().a(activity, new int[]{122}, new int[]{32}, new int[]{1});
        assertMarkers(b.b(), 32, 122);
        a.b().c();
        assertMarkers(a.b());
    }
}
