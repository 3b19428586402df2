/* Stand-in for the walk navigation's guide icon table (com.baidu.platform.comapi.walknavi.f.a; not
   served by any registry): the two icons of a guide marker for a kind, {upper: the kind's sign,
   lower: a pointer down to the spot}, from Android's own drawables. */
package com.baidu.platform.comapi.walknavi.f.a;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;

public class c {
    public static int[] a(RouteGuideKind kind) {
        int up;
        switch (kind) {
            case TURN_LEFT:
                up = android.R.drawable.ic_media_rew;
                break;
            case TURN_RIGHT:
                up = android.R.drawable.ic_media_ff;
                break;
            case TURN_BACK:
                up = android.R.drawable.ic_menu_revert;
                break;
            case DESTINATION:
                up = android.R.drawable.star_big_on;
                break;
            default:
                up = android.R.drawable.arrow_up_float;
        }
        return new int[]{up, android.R.drawable.arrow_down_float};
    }
}
