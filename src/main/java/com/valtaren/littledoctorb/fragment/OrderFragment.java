/*
 * Lists orders near the device and lets the user accept them. A Baidu LocationClient gets a fix,
 * and its listener saves the coordinates to preferences, stops the client and calls getOrder().
 * getOrder() posts them with the page number to getOrderByWhere, and the response fills or extends
 * the shared result list. Accepting an order runs setJieDan(), from OrderDetailsActivity returning
 * RESULT_OK or from adapter messages through handler. setJieDan() reuses the sessionId and userId
 * that getOrder() last read, so an order request has to have run first; onResume() runs one.
 */
package com.valtaren.littledoctorb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telbelio.library.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.MainActivity;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.activity.OrderDetailsActivity;
import com.valtaren.littledoctorb.activity.PersonalDetailsActivity;
import com.valtaren.littledoctorb.adapter.OrderAdapter;
import com.valtaren.littledoctorb.base.MyBaseFragment;
import com.valtaren.littledoctorb.bean.JieDanBean;
import com.valtaren.littledoctorb.bean.OrderBean;
import com.valtaren.littledoctorb.utils.DataUtils;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.view.ListView;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends MyBaseFragment {
	private final String TAG = "OrderFragment";
	private ListView order_item;
	private TextView order_wudingdan;
	/**
	 * Hold 0.0 until the first location fix, so an order request made before then sends zeros.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private String city;
	private int pageNo = 1;
	private boolean loadMore;
	private List<OrderBean.DataBean.ResultBean.ListBean> result = new ArrayList<>();
	private XRefreshView order_fresh;
	private Loading loading;
	/**
	 * Filled in by getOrder() and read by setJieDan().
	 */
	private String sessionId;
	private int userId;
	private LocationClient mLocationClient;
	private BDLocationListener mBDLocationListener;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child that returns RESULT_OK must
		// include an "orderid" extra.
		switch (resultCode) {
			case Activity.RESULT_OK:
				String orderid = data.getExtras().getString("orderid");
				loading.show();
				setJieDan(orderid);
				break;
		}
	}

	//接单
	private void setJieDan(String orderid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("id", orderid);
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("doReceive"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JieDanBean jieDanBean = gson.fromJson(responseInfo.result, JieDanBean.class);
				if ("200".equals(jieDanBean.getData().getCode())) {
					ToastUtils.toast(context, jieDanBean.getData().getReason());
					((MainActivity) getActivity()).setJieDan();
				} else if ("303".equals(jieDanBean.getData().getCode())) {
					new ShowExitDialog(context);
				} else {
					ToastUtils.toast(context, jieDanBean.getData().getReason());
				}
				loading.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loading.dismiss();
			}
		});
	}

	@Override
	protected View loadView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		return view;
	}

	@Override
	protected void initView(View view) {
		loading = new Loading(context, null);
		// Shown before locating starts. It is dismissed by the order callbacks, or by the listener
		// when the location is null.
		loading.show();
		order_item = (ListView) view.findViewById(R.id.order_item);
		order_fresh = (XRefreshView) view.findViewById(R.id.order_fresh);
		order_wudingdan = (TextView) view.findViewById(R.id.order_wudingdan);
		order_fresh.setPullLoadEnable(true);
		order_fresh.setAutoRefresh(false);
		mLocationClient = new LocationClient(context);
		mBDLocationListener = new MyBDLocationListener();
		// The listener is registered once here and removed in onDestroy().
		mLocationClient.registerLocationListener(mBDLocationListener);
		getLocation();
	}

	@Override
	protected void process() {
		order_fresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				// Refresh gets a fresh fix first; the orders reload only when the listener fires.
				loadMore = false;
				pageNo = 1;
				getLocation();
			}

			@Override
			public void onRelease(float direction) {

			}

			@Override
			public void onLoadMore() {
				loadMore = true;
				pageNo++;
				// Load-more skips locating and reuses the last coordinates.
				getOrder(latitude, longitude);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		pageNo = 1;
		loadMore = false;
		getOrder(latitude, longitude);
	}
//获取经纬度
	public void getLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Asks for a fix every 5000 ms, but the listener stops the client after the first non-null
		// fix, so each start() yields one order request.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops locating and removes the listener so no callback reaches this fragment after it is
		// destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
		}
	}

	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();
				city = location.getCity();
				Log.i(TAG, "address:" + address + " latitude:" + latitude + " longitude:" + longitude + "---");
				// Stored as strings so other screens can read the last position.
				sp.putString("latitude", latitude + "");
				sp.putString("longitude", longitude + "");
				if (mLocationClient.isStarted()) {
					//当前为开启定位
					mLocationClient.stop();
				}
				getOrder(latitude, longitude);
			} else {
				// With no fix no request goes out, so only the spinner is cleared, and a pending
				// refresh animation keeps running.
				loading.dismiss();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}
//获取订单
	private void getOrder(double latitude, double longitude) {
		sessionId = sp.getString("sessionId", "");
		userId = sp.getInt("userId", 0);
		// The stored "expert" value is sent as the order type filter.
		String expert = sp.getString("expert", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("type", expert);
		// Longitude is sent as x and latitude as y.
		params.addBodyParameter("x", longitude + "");
		params.addBodyParameter("y", latitude + "");
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("getOrderByWhere"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				OrderBean orderBean = gson.fromJson(responseInfo.result, OrderBean.class);
				if ("200".equals(orderBean.getData().getCode())) {
					List<OrderBean.DataBean.ResultBean.ListBean> list = orderBean.getData().getResult().getList();
					if (loadMore) {
						result.addAll(list);
					} else {
						// Replaces the rows on page 1; load-more appends instead.
						result.clear();
						result = list;
					}
					setOrderAdapter(result);
				} else if ("303".equals(orderBean.getData().getCode())) {
					new ShowExitDialog(context);
				} else {
					ToastUtils.toast(context, orderBean.getData().getReason());
				}
				loading.dismiss();
				if (loadMore) {
					order_fresh.stopLoadMore();
				} else {
					order_fresh.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loading.dismiss();
				if (loadMore) {
					// Undoes the increment from onLoadMore, so a retry asks for the same page.
					pageNo--;
					order_fresh.stopLoadMore();
				} else {
					order_fresh.stopRefresh();
				}
			}
		});
	}

	private void setOrderAdapter(final List<OrderBean.DataBean.ResultBean.ListBean> orders) {
		// handler is given to the adapter, which posts messages 10 and 13 back to it.
		final OrderAdapter orderAdapter = new OrderAdapter(context, orders,handler);
		order_item.setAdapter(orderAdapter);
		order_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A field of the listener: a sex value other than "0" or "1" keeps whatever the last
			// click set (null on the first click).
			private String age;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("0".equals(orders.get(position).getSex())) {
					age = "男" + "  " + orders.get(position).getAge() + "岁" + "  " + orders.get(position).getDisease();
				} else if ("1".equals(orders.get(position).getSex())) {
					age = "女" + "  " + orders.get(position).getAge() + "岁" + "  " + orders.get(position).getDisease();
				}
				// appointTime is formatted by DataUtils before it is passed on.
				String time = DataUtils.getDateToString(orders.get(position).getAppointTime());
				Intent intent = new Intent(context, OrderDetailsActivity.class);
				intent.putExtra("startx", orders.get(position).getX());
				intent.putExtra("starty", orders.get(position).getY());
				// The device position is the route end; the order's x and y are the start.
				intent.putExtra("endx", longitude);
				intent.putExtra("endy", latitude);
				intent.putExtra("age", age);
				intent.putExtra("time", time);
				intent.putExtra("name", orders.get(position).getUsername());
				intent.putExtra("icon", orders.get(position).getAvatar());
				intent.putExtra("renzheng", orders.get(position).getIdentification());
				intent.putExtra("phone", orders.get(position).getMobile());
				// Address and detailed address are joined with no separator.
				intent.putExtra("adress", (orders.get(position).getAddress()) + orders.get(position).getDetailedAddress());
				intent.putExtra("descript", orders.get(position).getDescript());
				intent.putExtra("status", orders.get(position).getPayStatus());
				intent.putExtra("fee", orders.get(position).getPayFee()+"");
				intent.putExtra("orderid", orders.get(position).getId());
				// The request code 55 is not checked in onActivityResult.
				startActivityForResult(intent, 55);
			}
		});
		// An empty page shows order_wudingdan in place of the list.
		if (orders.size() > 0) {
			order_item.setVisibility(View.VISIBLE);
			order_wudingdan.setVisibility(View.GONE);
		} else {
			order_item.setVisibility(View.GONE);
			order_wudingdan.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setAllClick() {

	}
	// what 10: accept the order in obj; what 13: open the details of the patient in obj
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				String orderid = (String) msg.obj;
				loading.show();
				setJieDan(orderid);
			} else if (msg.what == 13) {
				String suffererId = (String) msg.obj;
				Intent intent = new Intent(context, PersonalDetailsActivity.class);
				intent.putExtra("suffererId", suffererId);
				context.startActivity(intent);
			}
		}
	};
}
