/*
 * Shows numbered route-point markers on the map as an overlay whose icons are rendered from a
 * layout with a text label and an image. A single shared instance comes from b(). The array method
 * clears the overlay and, for each point, puts the coordinates and index into a reused Bundle.
 * addMarker then reads the Bundle, logs the point, builds the icon and adds a marker when the icon
 * exists.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.c_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.valtaren.littledoctorb.R;

public class b extends ItemizedOverlay {
	/**
	 * 标注点旁边展示的序号
	 */
	private TextView indexText;
	private View markerView;
	private ImageView iconView;
	private Context context;

	/**
	 * Built lazily on first call through the holder class, with the JVM guaranteeing a single
	 * instance.
	 */
	public static b b() {
		return TextMarkerHolder.instance;
	}

	private b() {
		super(null, c_2.a().t().a());
	}

	private static class TextMarkerHolder {
		static final b instance = new b();
	}

	public void a(Context context, int[] x, int[] y, int[] indexes) {
		this.context = context;
		Bundle bundle = new Bundle();
		// Previous markers are cleared first, so each call replaces the whole set.
		this.removeAll();
		// y and indexes must be at least as long as x. The same Bundle is reused, and each key
		// is overwritten per point.
		for (int i = 0; i < x.length; ++i) {
			bundle.putDouble("x", x[i]);
			bundle.putDouble("y", y[i]);
			bundle.putInt("index", indexes[i]);
			addMarker(context, bundle);
		}
	}

	private void addMarker(Context context, Bundle bundle) {
		double dx = bundle.getDouble("x");
		double dy = bundle.getDouble("y");
		int index = bundle.getInt("index");
		com.baidu.platform.comapi.wnplatform.c.a.a("tag", "addItem:lng:" + dx + "lat:" + dy + "index:" + index);
		// Latitude goes first: x=116, y=39 places the marker at LatLng(39.0, 116.0).
		LatLng point = new LatLng(dy, dx);
		MarkerOptions markerOption = new MarkerOptions();
		BitmapDescriptor des = createMarkerIcon(context, index);
		// When the icon could not be built, the point is skipped without any error.
		if (des != null) {
			markerOption.icon(des);
			markerOption.position(point);
			addItem(markerOption);
		}
	}

	/**
	 * 将序号动态生成图标
	 *
	 * @param index 图标上的序号，数值标识
	 */
	private BitmapDescriptor createMarkerIcon(Context context, int index) {
		BitmapDescriptor des = null;
		try {
			// A context that is not an Activity makes this cast throw; the exception is swallowed
			// and null returned.
			markerView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_index_marker, null);
			indexText = (TextView) markerView.findViewById(R.id.text);
			iconView = (ImageView) markerView.findViewById(R.id.icon);
			// 类型为2时显示序号，否则显示“途”
			if (a_2.a().c() == 2) {
				// Index 3 is shown as the text "3".
				indexText.setText("" + index);
			} else {
				indexText.setText("途");
			}

			markerView.setDrawingCacheEnabled(true);
			// Measure with UNSPECIFIED and lay out at the measured size so the drawing cache has
			// real dimensions to capture.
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
