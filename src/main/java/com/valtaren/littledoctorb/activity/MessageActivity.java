/*
 * Shows the user's messages page by page, with pull-to-refresh and load-more. The first load and
 * both gestures call getMessageData, which posts pageNo with the session to getMessages. The
 * shared loadMore flag tells the callback whether to append the returned list to result or replace
 * it, and which stop method to call on the refresh view. pageNo is advanced before a load-more
 * request and stepped back if that request fails, so the next attempt asks for the same page.
 */
package com.valtaren.littledoctorb.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.adapter.MessageAdapter;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.MessageBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;
import com.valtaren.littledoctorb.view.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private ListView message_list;
    private XRefreshView message_fresh;
    /**
     * Set by the listener just before each request and read in the callback; it stays false for
     * the first load.
     */
    private boolean loadMore = false;
    /**
     * One-based page index sent to the server; a refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Backing rows for the adapter. A refresh replaces this with the list object from the reply,
     * and load-more appends to whatever list it currently holds.
     */
    private List<MessageBean.DataBean.ResultBean.ListBean> result = new ArrayList<>();
    private TextView message_kong;
    private Loading loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        message_list = (ListView) findViewById(R.id.message_list);
        message_fresh = (XRefreshView) findViewById(R.id.message_fresh);
        message_kong = (TextView) findViewById(R.id.message_kong);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.xx_xiaoxi);
        titlt_back.setOnClickListener(this);
        message_fresh.setPullLoadEnable(true);
        message_fresh.setAutoRefresh(false);
        // Only the first load shows the blocking dialog; later gestures rely on the refresh view's
        // own indicator.
        loading.show();
        getMessageData();
        message_fresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                loadMore = false;
                pageNo = 1;
                getMessageData();
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onLoadMore() {
                // Example: on page 1, load-more sets pageNo to 2 before the request; if the
                // request fails, the callback brings it back to 1.
                loadMore = true;
                pageNo++;
                getMessageData();
            }
        });
    }

    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlt_back:
                finish();
                break;
        }
    }

    private void getMessageData() {
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("pageNo", pageNo + "");
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("getMessages"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MessageBean bean = gson.fromJson(responseInfo.result, MessageBean.class);
                if ("200".equals(bean.getData().getCode())) {
                    List<MessageBean.DataBean.ResultBean.ListBean> list = bean.getData().getResult().getList();
                    // With loadMore true the new rows go after the existing ones; otherwise this
                    // reply's list becomes the whole content.
                    if (loadMore) {
                        result.addAll(list);
                    } else {
                        result = list;
                    }
                    // The empty-state label shows only when no rows remain after merging.
                    message_kong.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                    // A fresh MessageAdapter over result is set on every successful reply, so the
                    // list is rebuilt from the full data each time.
                    message_list.setAdapter(new MessageAdapter(MessageActivity.this, result));
                } else if ("303".equals(bean.getData().getCode())) {
                    new ShowExitDialog(MessageActivity.this);
                } else {
                    ToastUtils.showToast(MessageActivity.this, bean.getData().getReason());
                }
                loading.dismiss();
                // The flag picks which of the two progress indicators to end.
                if (loadMore) {
                    message_fresh.stopLoadMore();
                } else {
                    message_fresh.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
                if (loadMore) {
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // next time.
                    pageNo--;
                    message_fresh.stopLoadMore();
                } else {
                    message_fresh.stopRefresh();
                }
            }
        });
    }
}
