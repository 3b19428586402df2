/*
 * Shows guide-point markers on the map as an overlay, each icon drawn from a layout that holds an
 * up image and a down image. A single shared instance comes from b(), and its constructor passes
 * c_2.a().t().a() to the overlay superclass. The array method clears the overlay and, for each
 * point, fills a reused Bundle with the coordinates and the two resource ids from the array c.a
 * returns for that point's kind. It then hands the Bundle to the Bundle method, which snapshots
 * the inflated layout into a bitmap and adds the marker.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.walknavi.f.a.c;
import com.valtaren.littledoctorb.R;

/**
 * 诱导点标注层及诱导信息显示
 */
public class a extends ItemizedOverlay {

	private View markerView;
	private ImageView upIcon;
	private ImageView downIcon;
	private Context context;

	/**
	 * The holder class loads on the first call, so the single instance is built lazily, once,
	 * under the JVM's class-initialization lock.
	 */
	public static a b() {
		return GuideMarkerHolder.instance;
	}

	private a() {
		super(null, c_2.a().t().a());
	}

	private static class GuideMarkerHolder {
		static final a instance = new a();
	}

	/**
	 * 清除标注
	 */
	public void c() {
		removeAll();
	}

	/**
	 * 导航信息
	 *
	 * @param context
	 * @param x          经纬度集合
	 * @param y          经纬度集合
	 * @param kinds 类型集合
	 */
	public void a(Context context, int[] x, int[] y, int[] kinds) {
		this.context = context;
		Bundle bundle = new Bundle();
		this.removeAll();
		// y and kinds must be at least as long as x. One Bundle is reused, and every key is
		// overwritten before each marker is added.
		for (int i = 0; i < x.length; ++i) {
			bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			// Kinds at or past the count of RouteGuideKind values are skipped, so that point gets
			// no marker.
			if (kinds[i] < RouteGuideKind.values().length) {

				int[] resId = c.a(RouteGuideKind.values()[kinds[i]]);
				bundle.putInt("upResId", resId[0]);
				bundle.putInt("downResId", resId[1]);
				a(context, bundle);
			}


		}

	}

	public void a(Context context, Bundle bundle) {

		double dx = bundle.getDouble("x");
		double dy = bundle.getDouble("y");
		int upResId = bundle.getInt("upResId");
		int downResId = bundle.getInt("downResId");
		// LatLng takes latitude first, so y is latitude and x is longitude: x=116, y=39 gives
		// LatLng(39.0, 116.0).
		LatLng point = new LatLng(dy, dx);
		MarkerOptions markerOption = new MarkerOptions();
		BitmapDescriptor des = createMarkerIcon(context, upResId, downResId);
		// A null icon means building it failed; the point is then dropped without notice.
		if (des != null) {
			markerOption.icon(des);
			markerOption.position(point);
			addItem(markerOption);
		}
	}

	private BitmapDescriptor createMarkerIcon(Context context, int upResId, int downResId) {
		BitmapDescriptor des = null;
		try {
			// The context must be an Activity; otherwise the cast throws, the catch below swallows
			// it, and null is returned.
			markerView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_guide_marker, null);
			upIcon = (ImageView) markerView.findViewById(R.id.upIcon);
			upIcon.setImageResource(upResId);
			downIcon = (ImageView) markerView.findViewById(R.id.downIcon);
			downIcon.setImageResource(downResId);

			markerView.setDrawingCacheEnabled(true);
			// UNSPECIFIED lets the view take its natural size, and layout gives it that size,
			// which the drawing cache needs to capture a non-empty bitmap.
			markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
			markerView.buildDrawingCache();
			Bitmap bitmap = markerView.getDrawingCache();
			des = BitmapDescriptorFactory.fromBitmap(bitmap);
		} catch (Exception e) {

		}
		return des;
	}
}
