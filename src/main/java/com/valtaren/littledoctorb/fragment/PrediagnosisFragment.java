/*
 * Shows one page-by-page list of a doctor's orders, filtered by the status integer passed in the
 * fragment arguments, and lets the user accept, cancel or open each order. getBillData posts to
 * getOrderByDoctorId and either replaces or extends the shared result list, depending on
 * loadingMore and pageNo, which pull-to-refresh, load-more, cancel and onResume set before calling
 * it. Adapters get the handler and post messages back to it; the handler, and the result from the
 * detail activity, lead to setJieZhen, setQuXiao or an activity chosen by the stored "expert"
 * value. loadView must store the arguments before initView reads status, and initView creates the
 * loading dialog that every request callback dismisses.
 */
package com.valtaren.littledoctorb.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.telbelio.library.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.activity.AccompanyLengthActivity;
import com.valtaren.littledoctorb.activity.NurseFinishActivity;
import com.valtaren.littledoctorb.activity.PersonalDetailsActivity;
import com.valtaren.littledoctorb.activity.PrediagnosisDetailsActivity;
import com.valtaren.littledoctorb.activity.StartReceivingActivity;
import com.valtaren.littledoctorb.adapter.PrediagnosisAdapter;
import com.valtaren.littledoctorb.adapter.ServiceAdapter;
import com.valtaren.littledoctorb.base.MyBaseFragment;
import com.valtaren.littledoctorb.bean.PrediagnosisBean;
import com.valtaren.littledoctorb.bean.ReceptionBean;
import com.valtaren.littledoctorb.bean.TiXianBean;
import com.valtaren.littledoctorb.utils.DataUtils;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.view.ListView;

import java.util.ArrayList;
import java.util.List;

public class PrediagnosisFragment extends MyBaseFragment {

    private ListView prediagnosis_item;
    private XRefreshView prediagnosis_fresh;
    /**
     * True while the pending request is a load-more page; the callbacks use it to choose append or
     * replace, to stop the matching indicator, and to roll back pageNo on failure.
     */
    private boolean loadingMore = false;
    /**
     * Orders on screen, and the same list the adapter was built with, so adapter positions sent to
     * the handler index straight into it.
     */
    private List<PrediagnosisBean.DataBean.ResultBean.ListBean> result = new ArrayList<>();
    /**
     * One-based page number sent to the server; reset to 1 on refresh, cancel and resume.
     */
    private int pageNo = 1;
    /**
     * Cached by getBillData and reused by setJieZhen, which does not read preferences itself.
     */
    private String sessionId;
    private int userId;
    /**
     * Taken from the arguments; sent as the server filter and used to pick the adapter (1 or 3).
     */
    private int status;
    private Bundle bundle;
    private TextView prediagnosis_wudingdan;
    private Loading loading;
    /**
     * Messages come from the adapters: what 11 and 12 carry a row position in result, what 13
     * carries a sufferer id string; other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                int position = (int) msg.obj;
                // Order status "1" sends an accept request first, while status "2" opens the
                // working screen directly; any other status does nothing.
                if ("1".equals(result.get(position).getStatus())) {
                    loading.show();
                    setJieZhen(result.get(position).getId());
                } else if ("2".equals(result.get(position).getStatus())) {
                    // Expert "0" or "1" opens StartReceivingActivity, "2" NurseFinishActivity, "3"
                    // AccompanyLengthActivity, and any other value opens nothing; setJieZhen and
                    // onActivityResult use the same mapping.
                    String expert = sp.getString("expert", "");
                    if ("0".equals(expert) || "1".equals(expert)) {
                        Intent intent = new Intent(context, StartReceivingActivity.class);
                        intent.putExtra("id", result.get(position).getId());
                        context.startActivity(intent);
                    } else if ("2".equals(expert)) {
                        Intent intent = new Intent(context, NurseFinishActivity.class);
                        intent.putExtra("id", result.get(position).getId());
                        context.startActivity(intent);
                    } else if ("3".equals(expert)) {
                        Intent intent = new Intent(context, AccompanyLengthActivity.class);
                        intent.putExtra("id", result.get(position).getId());
                        context.startActivity(intent);
                    }
                }
            } else if (msg.what == 12) {
                int position = (int) msg.obj;
                // Asks for confirmation before cancelling the order at that position.
                showExitDialog(result.get(position).getId());
            } else if (msg.what == 13) {
                String suffererId = (String) msg.obj;
                Intent intent = new Intent(context, PersonalDetailsActivity.class);
                intent.putExtra("suffererId", suffererId);
                context.startActivity(intent);
            }
        }
    };

    private void showExitDialog(String orderId) {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when shown and the custom layout must go in after that.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // A ColorDrawable with no color is transparent, so only the custom layout's own background
        // is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        ((TextView) window.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) window.findViewById(R.id.dialog_message)).setText("是否取消该订单？");
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定");
        // Confirm closes the dialog, shows the loading dialog and sends the cancel request; the
        // other button only closes the dialog.
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                loading.show();
                setQuXiao(orderId);
            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("取消");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 取消订单
     */
    private void setQuXiao(String orderId) {
        // Credentials are read fresh from preferences here instead of using the fields cached by
        // getBillData.
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("id", orderId);
        // Code 200 reloads the first page, 303 opens ShowExitDialog, and anything else toasts the
        // server's reason; the loading dialog is dismissed on every path, including network
        // failure.
        http.send(HttpRequest.HttpMethod.POST,
                ServerConfig.api("cancelDoctor"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        TiXianBean tiXianBean = gson.fromJson(responseInfo.result, TiXianBean.class);
                        if ("200".equals(tiXianBean.getData().getCode())) {
                            // Resetting both before reloading makes the reply replace the list
                            // rather than append to it, so the cancelled order's new state
                            // replaces the old rows.
                            pageNo = 1;
                            loadingMore = false;
                            getBillData();
                        } else if ("303".equals(tiXianBean.getData().getCode())) {
                            new ShowExitDialog(context);
                        } else {
                            ToastUtils.toast(context, tiXianBean.getData().getReason());
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loading.dismiss();
                    }
                });
    }

    /**
     * 接诊请求
     */
    private void setJieZhen(String id) {
        // Uses the sessionId and userId cached by the last getBillData call.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("id", id);
        http.send(HttpRequest.HttpMethod.POST,
                ServerConfig.api("doStart"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ReceptionBean receptionBean = gson.fromJson(responseInfo.result, ReceptionBean.class);
                        // Only a 200 reply moves on to the working screen for the same order id,
                        // chosen by the stored expert value.
                        if ("200".equals(receptionBean.getData().getCode())) {
                            String expert = sp.getString("expert", "");
                            if ("0".equals(expert) || "1".equals(expert)) {
                                Intent intent = new Intent(context, StartReceivingActivity.class);
                                intent.putExtra("id", id);
                                context.startActivity(intent);
                            } else if ("2".equals(expert)) {
                                Intent intent = new Intent(context, NurseFinishActivity.class);
                                intent.putExtra("id", id);
                                context.startActivity(intent);
                            } else if ("3".equals(expert)) {
                                Intent intent = new Intent(context, AccompanyLengthActivity.class);
                                intent.putExtra("id", id);
                                context.startActivity(intent);
                            }
                        } else if ("303".equals(receptionBean.getData().getCode())) {
                            new ShowExitDialog(context);
                        } else {
                            ToastUtils.toast(context, receptionBean.getData().getReason());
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
        View view = inflater.inflate(R.layout.fragment_prediagnosis, null);
        // Kept here because initView reads status from it; if the fragment had no arguments,
        // initView would throw a NullPointerException.
        bundle = getArguments();
        return view;
    }

    @Override
    protected void initView(View view) {
        status = bundle.getInt("status");
        // Created before any request is sent, since every request callback dismisses it.
        loading = new Loading(context, null);
        loading.show();
        prediagnosis_item = (ListView) view.findViewById(R.id.prediagnosis_item);
        prediagnosis_fresh = (XRefreshView) view.findViewById(R.id.prediagnosis_fresh);
        prediagnosis_wudingdan = (TextView) view.findViewById(R.id.prediagnosis_wudingdan);
    }

    @Override
    protected void setAllClick() {

    }

    @Override
    protected void process() {
        prediagnosis_fresh.setPullLoadEnable(true);
        prediagnosis_fresh.setAutoRefresh(false);
        // First load of page 1 with loadingMore still false, so the reply replaces the list.
        getBillData();
        prediagnosis_fresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1 and replaces the list.
                loadingMore = false;
                pageNo = 1;
                getBillData();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // The page is advanced before the request; the failure callback steps it back.
                pageNo++;
                getBillData();
            }

            @Override
            public void onRelease(float v) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, so order changes made in the activities started from here
        // show up on return.
        pageNo = 1;
        loadingMore = false;
        getBillData();
    }

    /**
     * 获取订单数据
     */
    private void getBillData() {
        // Cached for setJieZhen, which sends these fields instead of reading preferences.
        sessionId = sp.getString("sessionId", "");
        userId = sp.getInt("userId", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        // Example: after two successful load-mores from a fresh refresh, pageNo is 3 here.
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("status", status + "");
        http.send(HttpRequest.HttpMethod.POST,
                ServerConfig.api("getOrderByDoctorId"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        PrediagnosisBean prediagnosisBean = gson.fromJson(responseInfo.result, PrediagnosisBean.class);
                        if ("200".equals(prediagnosisBean.getData().getCode())) {
                            List<PrediagnosisBean.DataBean.ResultBean.ListBean> list = prediagnosisBean.getData().getResult().getList();
                            if (loadingMore) {
                                // On load-more the new page is appended to the rows already shown.
                                result.addAll(list);
                            } else {
                                // The old list object is emptied before result is pointed at the
                                // server's list, so the earlier adapter's list is cleared too.
                                result.clear();
                                result = list;
                            }
                            // A new adapter is built over the whole list on every successful
                            // reply.
                            setPrediagnosisAdapter(result);
                        } else if ("303".equals(prediagnosisBean.getData().getCode())) {
                            new ShowExitDialog(context);
                        } else {
                            ToastUtils.toast(context, prediagnosisBean.getData().getReason());
                        }
                        loading.dismiss();
                        // Stops whichever indicator started this request, judged by loadingMore.
                        if (loadingMore) {
                            prediagnosis_fresh.stopLoadMore();
                        } else {
                            prediagnosis_fresh.stopRefresh();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loading.dismiss();
                        if (loadingMore) {
                            // Undoes the increment so the next load-more asks for the same page
                            // again: pageNo 3 fails, drops to 2, and the next load-more requests
                            // 3.
                            pageNo--;
                            prediagnosis_fresh.stopLoadMore();
                        } else {
                            prediagnosis_fresh.stopRefresh();
                        }
                    }
                });
    }

    private void setPrediagnosisAdapter(final List<PrediagnosisBean.DataBean.ResultBean.ListBean> list) {
        // An empty list hides the list view and shows the empty-state text instead.
        if (list.size() > 0) {
            prediagnosis_wudingdan.setVisibility(View.GONE);
            prediagnosis_item.setVisibility(View.VISIBLE);
        } else {
            prediagnosis_wudingdan.setVisibility(View.VISIBLE);
            prediagnosis_item.setVisibility(View.GONE);
        }
        // Status 1 uses PrediagnosisAdapter with item clicks that open details, status 3 uses
        // ServiceAdapter without item clicks; any other status sets no adapter and leaves the
        // empty text unchanged.
        if ("1".equals(status + "")) {
            prediagnosis_wudingdan.setText(R.string.wyz);
            PrediagnosisAdapter adapter = new PrediagnosisAdapter(context, list, handler);
            prediagnosis_item.setAdapter(adapter);
            // Stored coordinates default to "0"; a stored value that is not a number makes
            // Double.valueOf throw NumberFormatException.
            String lat = sp.getString("latitude", "0");
            String lon = sp.getString("longitude", "0");
            final double latitude = Double.valueOf(lat);
            final double longitude = Double.valueOf(lon);
            prediagnosis_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Kept on the listener, so a row whose sex is neither "0" nor "1" reuses the text
                // from an earlier click, or null if there was none.
                private String age;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if ("0".equals(list.get(i).getSex())) {
                        // Example: sex "0", age 34, disease "cold" gives "男  34岁  cold".
                        age = "男  " + list.get(i).getAge() + "岁  " + list.get(i).getDisease();
                    } else if ("1".equals(list.get(i).getSex())) {
                        age = "女  " + list.get(i).getAge() + "岁  " + list.get(i).getDisease();
                    }
                    String time = DataUtils.getDateToString(list.get(i).getAppointTime());
                    Intent intent = new Intent(context, PrediagnosisDetailsActivity.class);
                    // The order's x and y go in as the start point, and the stored longitude and
                    // latitude as endx and endy.
                    intent.putExtra("startx", list.get(i).getX());
                    intent.putExtra("starty", list.get(i).getY());
                    intent.putExtra("endx", longitude);
                    intent.putExtra("endy", latitude);
                    intent.putExtra("age", age);
                    intent.putExtra("time", time);
                    intent.putExtra("name", list.get(i).getUsername());
                    intent.putExtra("icon", list.get(i).getAvatar());
                    intent.putExtra("renzheng", list.get(i).getIdentification());
                    intent.putExtra("phone", list.get(i).getMobile());
                    // The address is the plain join of the address and the detailed address, with
                    // no separator.
                    intent.putExtra("adress", list.get(i).getAddress() + list.get(i).getDetailedAddress());
                    intent.putExtra("descript", list.get(i).getDescript());
                    intent.putExtra("status", list.get(i).getPayStatus());
                    intent.putExtra("typestatus", list.get(i).getStatus());
                    intent.putExtra("fee", "" + list.get(i).getPayFee());
                    intent.putExtra("orderid", list.get(i).getId());
                    // Request code 66 is passed, but onActivityResult checks only the result code.
                    startActivityForResult(intent, 66);
                }
            });
        } else if ("3".equals(status + "")) {
            prediagnosis_wudingdan.setText(R.string.wfw);
            ServiceAdapter adapter = new ServiceAdapter(context, list, handler);
            prediagnosis_item.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, for any request code; other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // RESULT_OK must come with an Intent carrying extras, because getExtras and
                // getString are called without null checks.
                Bundle b = data.getExtras();
                String orderid = b.getString("orderid");
                // This local status shadows the fragment's status field and holds the order status
                // returned by the detail screen.
                String status = b.getString("status");
                // Returned status "1" sends the accept request, as the handler does for a status
                // "1" row.
                if ("1".equals(status)) {
                    loading.show();
                    setJieZhen(orderid);
                } else if ("2".equals(status)) {
                    String expert = sp.getString("expert", "");
                    if ("0".equals(expert) || "1".equals(expert)) {
                        Intent intent = new Intent(context, StartReceivingActivity.class);
                        intent.putExtra("id", orderid);
                        context.startActivity(intent);
                    } else if ("2".equals(expert)) {
                        Intent intent = new Intent(context, NurseFinishActivity.class);
                        intent.putExtra("id", orderid);
                        context.startActivity(intent);
                    } else if ("3".equals(expert)) {
                        Intent intent = new Intent(context, AccompanyLengthActivity.class);
                        intent.putExtra("id", orderid);
                        context.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
