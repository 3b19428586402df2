/*
 * Shows the user's balance and a paged list of bill entries, and starts the withdrawal screen
 * after a server check. process() attaches the pull-to-refresh listener and fires the first page
 * request, and onResume() resets paging and runs process() again. getBillData() posts the session,
 * user id and pageNo to financialSettlement; its callback either replaces or extends the shared
 * result list, depending on loadMore, and rebuilds the adapter. Tapping finance_tixian posts to
 * checkTransfer, and only a 200 reply opens WithdrawActivity, carrying the balance kept from the
 * last successful bill load.
 */
package com.valtaren.littledoctorb.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbelio.library.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.activity.WithdrawActivity;
import com.valtaren.littledoctorb.adapter.FinanceAdapter;
import com.valtaren.littledoctorb.base.MyBaseFragment;
import com.valtaren.littledoctorb.bean.CueBean;
import com.valtaren.littledoctorb.bean.XfmmBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.view.ListView;

import java.util.ArrayList;
import java.util.List;

public class FinanceFragment extends MyBaseFragment implements View.OnClickListener {
	private String balance;
	private Button finance_tixian;
	private XRefreshView finance_fresh;
	/**
	 * Paging state shared by the refresh listener and the request callbacks: loadMore picks append
	 * versus replace, and pageNo is the page requested next.
	 */
	private boolean loadMore = false;
	private int pageNo = 1;
	private TextView finance_yue;
	private ListView finance_item;
	/**
	 * Rows shown in finance_item. A refresh swaps in the list from the response rather than
	 * copying into this one.
	 */
	private List<CueBean.DataBean.ResultBean.ListBean> result = new ArrayList<>();
	private Loading loading;

	@Override
	protected View loadView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_finance, null);
		return view;
	}

	@Override
	protected void initView(View view) {
		loading = new Loading(context, null);
		finance_tixian = (Button) view.findViewById(R.id.finance_tixian);
		finance_fresh = (XRefreshView) view.findViewById(R.id.finance_fresh);
		finance_yue = (TextView) view.findViewById(R.id.finance_yue);
		finance_item = (ListView) view.findViewById(R.id.finance_item);
	}

	@Override
	protected void process() {
		finance_tixian.setOnClickListener(this);
		finance_fresh.setPullLoadEnable(true);
		// Nothing loads on its own; the first page is requested explicitly just below.
		finance_fresh.setAutoRefresh(false);
		loading.show();
		getBillData();
		finance_fresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down starts over from page 1 and replaces the list.
				loadMore = false;
				pageNo = 1;
				getBillData();

			}

			@Override
			public void onRelease(float direction) {
			}

			@Override
			public void onLoadMore() {
				// pageNo is advanced before the request; onFailure undoes it.
				loadMore = true;
				pageNo++;
				getBillData();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets paging and runs process() again, so every resume refetches page 1 and sets the
		// listeners again.
		pageNo = 1;
		loadMore = false;
		process();
	}

	private void getBillData() {
		// Missing preferences send an empty sessionId and user id 0.
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		// The same user id goes out as doctorId too.
		params.addBodyParameter("doctorId", userId + "");
		params.addBodyParameter("pageNo", pageNo + "");
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("financialSettlement"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CueBean cueBean = gson.fromJson(responseInfo.result, CueBean.class);
				if ("200".equals(cueBean.getData().getCode())) {
					// Kept in a field so the withdrawal flow can pass it on.
					balance = cueBean.getData().getResult().getSumMoney();//余额
					finance_yue.setText(balance);
					List<CueBean.DataBean.ResultBean.ListBean> list = cueBean.getData().getResult().getList();
					// Load-more appends the new page. Otherwise the old rows are cleared and the
					// response list becomes the backing list.
					if (loadMore) {
						result.addAll(list);
					} else {
						result.clear();
						result = list;
					}
					setFinanceAdapter(result);
				} else if ("303".equals(cueBean.getData().getCode())) {
					new ShowExitDialog(context);
				} else {
					ToastUtils.toast(context, cueBean.getData().getReason());
				}
				// Ends whichever animation started this request, load-more or refresh, so the view
				// does not stay spinning.
				loading.dismiss();
				if (loadMore) {
					finance_fresh.stopLoadMore();
				} else {
					finance_fresh.stopRefresh();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				loading.dismiss();
				if (loadMore) {
					// Rolls back the increment: if loading page 3 fails, pageNo returns to 2, and
					// the next load-more asks for page 3 again.
					pageNo--;
					finance_fresh.stopLoadMore();
				} else {
					finance_fresh.stopRefresh();
				}
			}
		});
	}

	private void setFinanceAdapter(List<CueBean.DataBean.ResultBean.ListBean> result) {
		// A new adapter is built on every response, which resets the list's scroll state.
		FinanceAdapter adapter = new FinanceAdapter(context, result);
		finance_item.setAdapter(adapter);
	}

	@Override
	protected void setAllClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.finance_tixian:
				loading.show();
				setFinanceData();
				break;
		}
	}

	private void setFinanceData() {
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		// The type is fixed at "2" for this check.
		params.addBodyParameter("type", "2");
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("checkTransfer"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				XfmmBean xfmmBean = gson.fromJson(responseInfo.result, XfmmBean.class);
				if ("200".equals(xfmmBean.getData().getCode())) {
					Intent intent = new Intent(context, WithdrawActivity.class);
					//余额
					intent.putExtra("balance", balance);
					context.startActivity(intent);
				} else if ("303".equals(xfmmBean.getData().getCode())) {
					new ShowExitDialog(context);
				} else if ("404".equals(xfmmBean.getData().getCode())) {
					ToastUtils.toast(context, xfmmBean.getData().getReason());
				} else {
					ToastUtils.toast(context, xfmmBean.getData().getReason());
				}
				// Dismissed for every reply code, so the spinner never outlives the request.
				loading.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loading.dismiss();
			}
		});
	}
}
