/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served by any registry): makes marker
   icons from a drawable resource or a bitmap. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    // A copy, as the caller's bitmap may be a view's drawing cache that is reused or recycled later.
    // No bitmap gives no icon.
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(0, bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }
}
