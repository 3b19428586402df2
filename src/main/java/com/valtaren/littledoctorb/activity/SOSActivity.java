/*
 * Runs an emergency rescue screen that pairs a Baidu map with a Rong chat room. Startup shows a
 * loading dialog and starts Baidu location. The first location fix either creates a room on the
 * server from the device coordinates or reuses the room id passed in the intent, then adds that
 * room's conversation fragment into the chat container. Joining the room, and every received
 * message, re-query the room's users: their avatars refresh Rong's user cache and their positions
 * are redrawn as map markers. Sent image messages are uploaded, and the image grid is fetched each
 * time it is opened; leaving records in preferences whether the rescue is kept.
 */
package com.valtaren.littledoctorb.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.adapter.GalleryAdapter;
import com.valtaren.littledoctorb.adapter.RecyclerImageAdapter;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.ImagesBean;
import com.valtaren.littledoctorb.bean.JinjiBean;
import com.valtaren.littledoctorb.bean.LiaoTiaoBean;
import com.valtaren.littledoctorb.service.FloatViewService;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.NToast;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class SOSActivity extends MyBaseActivity implements View.OnClickListener {

    private MapView bd_map;
    private BaiduMap mBaiduMap;
    private Marker marker;
    private BDLocationListener mBDLocationListener;
    private LocationClient mLocationClient;
    private LinearLayout titlt_back;
    private TextView cen_title;
    private RecyclerView mRecyclerView, sos_recycler;
    private RecyclerImageAdapter imageAdapter;
    private RelativeLayout sos_title, temp1;
    private ImageView open_message, sos_image;
    /**
     * xuanze tracks whether the chat panel (temp1 plus sos_title) is shown, and imagetan whether
     * the image grid is shown. Each click flips one of them and swaps the matching icon.
     */
    private boolean xuanze = false, imagetan = false;
    private double latitude, longitude;
    /**
     * chatroomid is the room id from the intent, while currentRoomId is the room actually in use.
     * currentRoomId is set either from chatroomid or from the createChatRoom response, and every
     * later request sends it as chatroomId.
     */
    private String address, city, chatroomid, currentRoomId;
    private Loading loading;


    @Override
    protected void loadView() {
        setContentView(R.layout.activity_sos);
    }

    @Override
    protected void initView() {
        // The dialog stays up through the location and room chain. It is dismissed by a null
        // location, by the createChatRoom response, by openChatRoom when Rong is not connected, or
        // by the queryUser response after joining.
        loading = new Loading(this, null);
        loading.show();

        //传入的会话id
        chatroomid = getIntent().getStringExtra("chatroomid");

        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        open_message = (ImageView) findViewById(R.id.chat_change);
        sos_image = (ImageView) findViewById(R.id.sos_image);
        temp1 = (RelativeLayout) findViewById(R.id.temp1);

        bd_map = (MapView) findViewById(R.id.bd_map);

        sos_title = (RelativeLayout) findViewById(R.id.sos_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.recy_hor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        sos_recycler = (RecyclerView) findViewById(R.id.sos_recycler);
        // Two-column staggered grid for the room images. GAP_HANDLING_NONE stops the manager from
        // shifting items around to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        sos_recycler.setLayoutManager(layoutManager);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The floating view service is stopped whenever this screen becomes visible; stopService
        // on a service that is not running does nothing.
        Intent intent = new Intent(this, FloatViewService.class);
        stopService(intent);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.zzwnjz);
        //获取百度地图对象
        mBaiduMap = bd_map.getMap();
        //设置地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map object must exist before location starts, because the listener writes location
        // data to mBaiduMap and animates it.
        mBaiduMap.setTrafficEnabled(true);

        //定位客户端
        mLocationClient = new LocationClient(this);

        //定位监听
        mBDLocationListener = new MyBDLocationListener();
        // The listener is registered before getLocation starts the client, so the first fix is
        // delivered to it.
        mLocationClient.registerLocationListener(mBDLocationListener);

        //开启定位
        getLocation();
        //打开聊天状态
        open_message.setOnClickListener(this);
        titlt_back.setOnClickListener(this);
        sos_image.setOnClickListener(this);

        //监听聊天室
        RongIMClient.getInstance().setChatRoomActionListener(new RongIMClient.ChatRoomActionListener() {

            @Override
            public void onJoining(String chatRoomId) {
            }

            @Override
            public void onJoined(String chatRoomId) {
                // The queryUser response both draws the members and dismisses the startup loading
                // dialog.
                getQueryUser();

            }

            @Override
            public void onQuited(String chatRoomId) {
            }

            @Override
            public void onError(String chatRoomId, RongIMClient.ErrorCode code) {
                // The toast is posted to the UI thread of whichever activity is in front, using
                // the captured error code. Network errors get their own message, and all other
                // codes get the generic join-failure text.
                MyBaseActivity.getForegroundActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (code == RongIMClient.ErrorCode.RC_NET_UNAVAILABLE || code == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                            NToast.shortToast(MyBaseActivity.getForegroundActivity(), getString(R.string.network_not_available));
                        } else {
                            NToast.shortToast(MyBaseActivity.getForegroundActivity(), getString(R.string.fr_chat_room_join_failure));
                        }

                    }
                });
            }
        });

        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                // Only image messages are uploaded. The local URI is converted to a File through
                // java.net.URI; if parsing throws, file stays null and is still passed on.
                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    File file = null;
                    try {
                        file = new File(new URI(imageMessage.getLocalUri().toString()));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    setImageData(file);
                }
                return false;
            }
        });

        // Any received message, of any type, triggers a fresh user query, so member markers and
        // avatars are refreshed whenever chat traffic arrives.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                getQueryUser();
                return false;
            }
        });
    }



    /********
     * 上传图片
     */
    private void setImageData(File file) {
        // Credentials come from preferences with defaults of "" and 0. userId is sent as a decimal
        // string, so 42 becomes "42".
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);

        RequestParams params = new RequestParams();

        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("file", file);
        params.addBodyParameter("chatroomId", currentRoomId);

        // Both outcomes of the upload are ignored; the server copy only shows up the next time the
        // grid is opened.
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("saveImg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /*********
     * 获取图片
     */
    private void getImagesData() {
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);

        RequestParams params = new RequestParams();

        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("chatroomId", currentRoomId);

        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("getImg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                ImagesBean imagesBean = gson.fromJson(responseInfo.result, ImagesBean.class);

                // Code "200" fills the grid, "303" opens ShowExitDialog, and any other code toasts
                // the server's reason. The loading dialog is dismissed on every path, including
                // failure.
                if ("200".equals(imagesBean.getData().getCode())) {
                    setAdapterData(imagesBean.getData().getResult().getImgs());

                } else if ("303".equals(imagesBean.getData().getCode())) {
                    new ShowExitDialog(SOSActivity.this);
                } else {
                    ToastUtils.showToast(SOSActivity.this, imagesBean.getData().getReason());
                }

                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {

                loading.dismiss();
            }
        });
    }

    /****
     * 图片RecyclerView
     *
     * @param imgs
     */
    private void setAdapterData(List<ImagesBean.DataBean.ResultBean.ImgsBean> imgs) {
        // The first response creates and attaches the adapter. Later responses call refesh on that
        // same adapter instead of rebinding the grid.
        if (imageAdapter == null) {
            imageAdapter = new RecyclerImageAdapter(this, imgs);
            sos_recycler.setAdapter(imageAdapter);
        } else {
            imageAdapter.refesh(imgs);
        }
    }

    /*******
     * 获取用户数据
     */
    private void getQueryUser() {
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);

        RequestParams params = new RequestParams();

        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("chatroomId", currentRoomId);

        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("queryUser"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LiaoTiaoBean liaoTiaoBean = gson.fromJson(responseInfo.result, LiaoTiaoBean.class);

                if ("200".equals(liaoTiaoBean.getData().getCode())) {

                    for (int i = 0; i < liaoTiaoBean.getData().getResult().getUsers().size(); i++) {

                        // Each member is cached with userId as both id and display name, and the
                        // avatar string is parsed as a Uri, so chat bubbles can show the avatar.
                        UserInfo newUserInfo = new UserInfo(liaoTiaoBean.getData().getResult().getUsers().get(i).getUserId(), liaoTiaoBean.getData().getResult().getUsers().get(i).getUserId(), Uri.parse(liaoTiaoBean.getData().getResult().getUsers().get(i).getAvatar()));
                        RongIM.getInstance().refreshUserInfoCache(newUserInfo);
                    }
                    setRecData(liaoTiaoBean.getData().getResult().getUsers());
                } else if ("303".equals(liaoTiaoBean.getData().getCode())) {
                    new ShowExitDialog(SOSActivity.this);
                } else {
                    ToastUtils.showToast(SOSActivity.this, liaoTiaoBean.getData().getReason());
                }

                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {

                loading.dismiss();
            }
        });
    }

    /**********
     * 接收数据，设置点位数据。
     *
     * @param users
     */
    private void setRecData(List<LiaoTiaoBean.DataBean.ResultBean.UsersBean> users) {
        // A new GalleryAdapter replaces the horizontal strip on every query.
        GalleryAdapter mAdapter = new GalleryAdapter(this, users);
        mRecyclerView.setAdapter(mAdapter);

        // Clearing removes every overlay before redrawing, so repeated queries do not stack
        // duplicate markers.
        mBaiduMap.clear();

        for (int i = 0; i < users.size(); i++) {

            // LatLng takes latitude first, so y is latitude and x is longitude. This matches
            // setCreateRoom, which sends latitude as y and longitude as x.
            LatLng latLng = new LatLng(users.get(i).getY(), users.get(i).getX());
            BitmapDescriptor bitmap = null;

            // Expert values "0" to "3" get the doctor icon, "4" the people icon and "5" the
            // location icon. Any other value leaves bitmap null.
            if ("0".equals(users.get(i).getExpert()) || "1".equals(users.get(i).getExpert()) || "2".equals(users.get(i).getExpert()) || "3".equals(users.get(i).getExpert())) {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.chat_doctor);

            } else if ("4".equals(users.get(i).getExpert())) {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.chat_people);

            } else if ("5".equals(users.get(i).getExpert())) {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.chat_location);

            }

            MarkerOptions markerOptions = new MarkerOptions().icon(bitmap).position(latLng);
            // Only the last added marker is kept in the field; the rest are reachable only through
            // the map.
            marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        }

    }

    @Override
    protected void setAllClick() {

    }

    @Override
    protected void onDestroy() {

        // Stops location first and then detaches the global Rong listeners. The MapView is
        // destroyed after super.onDestroy and the reference is dropped.
        mLocationClient.stop();
        //清除全局的聊天室和消息监听，不再持有本页面
        RongIMClient.getInstance().setChatRoomActionListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setOnReceiveMessageListener(null);
        //禁用自身所在位置功能
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();
        bd_map.onDestroy();
        bd_map = null;
    }

    /**
     * 定位监听
     */
    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix ends the startup chain with nothing else running, so the loading dialog
            // is dismissed here.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                address = location.getAddrStr();
                city = location.getCity();

                // The client scans every 5000 ms, and stopping it on the first fix means the room
                // is created or opened once per start.
                if (mLocationClient.isStarted()) {
                    //结束定位
                    mLocationClient.stop();

                }
                // 定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);


                // Centres the map on the fix at zoom level 19.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 19);
                mBaiduMap.animateMapStatus(u);


                // An empty intent room id starts a new rescue room at the fixed coordinates.
                // Otherwise the passed room is resumed directly.
                if (TextUtils.isEmpty(chatroomid)) {
                    setCreateRoom(latitude, longitude);
                } else {
                    currentRoomId = chatroomid;
                    openChatRoom();
                }


            } else {
                loading.dismiss();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    /**
     * 开始位置
     */
    public void getLocation() {
        //Location Client option
        LocationClientOption option = new LocationClientOption();
        //高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll asks for Baidu's own latitude/longitude system, which the Baidu map expects. The
        // scan span is 5000 ms, but the listener stops after the first result.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);

        // 开启定位
        mLocationClient.start();
    }


    /********
     * 创建会话
     *
     * @param y
     * @param x
     */
    private void setCreateRoom(double y, double x) {
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);

        RequestParams params = new RequestParams();

        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("name", "紧急救助");
        params.addBodyParameter("y", y + "");
        params.addBodyParameter("x", x + "");

        // The 50000 ms (50 s) socket timeout is set on the shared http object, so it also applies
        // to later requests sent through it.
        http.configSoTimeout(50000);

        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("createChatRoom"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                JinjiBean jinjiBean = gson.fromJson(responseInfo.result, JinjiBean.class);

                if ("200".equals(jinjiBean.getData().getCode())) {

                    // The server-assigned room id becomes currentRoomId, which later image and
                    // user requests send.
                    currentRoomId = jinjiBean.getData().getResult().getId();

                    openChatRoom();

                } else if ("303".equals(jinjiBean.getData().getCode())) {
                    new ShowExitDialog(SOSActivity.this);
                } else {
                    ToastUtils.showToast(SOSActivity.this, jinjiBean.getData().getReason());
                }


                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
            }
        });

    }

    /********
     * 打开会话
     */
    private void openChatRoom() {
        // The conversation fragment is only added while Rong reports CONNECTED.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {

            if (TextUtils.isEmpty(currentRoomId)) {

            } else {

                enterFragment(Conversation.ConversationType.CHATROOM, currentRoomId);

            }
        } else {
            // 未连接时进不了聊天室，也就等不到onJoined去关加载框
            loading.dismiss();
        }
    }

    /**
     * 加载会话页面 ConversationFragment
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added into temp1, the chat container that the chat_change button shows
        // and hides.
        transaction.add(R.id.temp1, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlt_back:

                // The back arrow in the title bar goes through the same close-or-background dialog
                // as the back key.
                showExitDialog();

                break;
            case R.id.chat_change:
                // Closing hides both the chat container and its title and restores the map-chat
                // icon. Opening shows them and swaps in the map icon.
                if (xuanze) {
                    xuanze = false;
                    temp1.setVisibility(View.GONE);
                    sos_title.setVisibility(View.GONE);
                    open_message.setBackground(getResources().getDrawable(R.mipmap.group_map_chat));
                } else {
                    xuanze = true;
                    temp1.setVisibility(View.VISIBLE);
                    sos_title.setVisibility(View.VISIBLE);
                    open_message.setBackground(getResources().getDrawable(R.mipmap.chat_map));

                }
                break;

            case R.id.sos_image:

                // Closing the grid makes no request. Each opening shows the loading dialog and
                // fetches the images again, and the response dismisses it.
                if (imagetan) {
                    imagetan = false;
                    sos_recycler.setVisibility(View.GONE);
                    sos_image.setImageDrawable(getResources().getDrawable(R.mipmap.rescue_display));
                } else {
                    imagetan = true;
                    sos_recycler.setVisibility(View.VISIBLE);
                    sos_image.setImageDrawable(getResources().getDrawable(R.mipmap.rescue_hide));

                    loading.show();
                    getImagesData();
                }

                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isExit;
        // Only the back key's down event is consumed. It first closes an open chat panel,
        // otherwise it opens the exit dialog; all other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

            if (xuanze) {
                xuanze = false;
                temp1.setVisibility(View.GONE);
                sos_title.setVisibility(View.GONE);
                open_message.setBackground(getResources().getDrawable(R.mipmap.group_map_chat));
            } else {
                showExitDialog();
            }
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    private void showExitDialog() {
        // The dialog is shown before its window is customised. setContentView then replaces the
        // default content with the custom layout, and a ColorDrawable with no colour gives a
        // transparent background.
        final AlertDialog dialog = new AlertDialog.Builder(SOSActivity.this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        //设置弹框内容
        TextView tvtitle = (TextView) window.findViewById(R.id.dialog_title);
        tvtitle.setText("确定关闭此次救援？");
        TextView tvmessage = (TextView) window.findViewById(R.id.dialog_message);
        tvmessage.setText("关闭后您将退出此次救援并无法再次进入，点击进入后台我们将为您保留此次救援。");

        //第一个按钮
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确认关闭");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Confirm close stores sostype false and clears chatroomid before finishing.
                sp.putBoolean("sostype", false);
                sp.putString("chatroomid", "");
                finish();
            }
        });
        //第二个按钮
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("进入后台");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Going to the background stores sostype true together with the current room id
                // before finishing.
                sp.putBoolean("sostype", true);
                sp.putString("chatroomid", currentRoomId);

                finish();
            }
        });
    }
}
