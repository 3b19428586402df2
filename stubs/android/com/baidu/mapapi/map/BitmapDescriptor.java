/* Stand-in for the Baidu map SDK's BitmapDescriptor (not served by any registry): a marker icon, kept
   as the drawable resource id or the bitmap it was made from (nothing is drawn). */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final int resId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    // Read-only, there for tests to observe: the resource id (0 when made from a bitmap).
    public int getResId() {
        return resId;
    }

    // Read-only, there for tests to observe: the bitmap (null when made from a resource).
    public Bitmap getBitmap() {
        return bitmap;
    }
}
