/*
 * Base for the app's screens: onCreate hides the title bar and builds the shared helpers (an HTTP
 * client with a 10-second cache, Gson, an image loader and a preferences wrapper). It then
 * registers the activity with the app's activity manager, initialises RongIM, and calls the four
 * subclass hooks in a fixed order: loadView, initView, Process, setAllClick. httpPost sends a POST
 * and routes the reply to httpSuccess, httpFail or httpException, which subclasses override. Each
 * resume records the activity in a static field readable through getForegroundActivity. Each stop
 * stops FloatViewService once the app's process is no longer in the foreground.
 */
package com.valtaren.littledoctorb.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.manager.ActivityManager;
import com.valtaren.littledoctorb.service.FloatViewService;
import com.valtaren.littledoctorb.utils.PreferencesUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity基类
 *
 */
public abstract class MyBaseActivity extends FragmentActivity {
    /**
     * bitmapUtils加载图片
     */
    public BitmapUtils bitmapUtils;
    /**
     * http网络请求
     */
    public HttpUtils http;
    /**
     * sp保存文件
     */
    public PreferencesUtils sp;
    /**
     * 保存数据，用于activity销毁重新运行读取
     */
    public Bundle save;
    /**
     * json解析，与服务器属性一一对应
     */
    public Gson gson;
    /**
     * 前台activity对象
     */
    private static Activity mForegroundActivity = null;
    /**
     * 判断app是否在前台
     */
    private boolean isCurrentRunningForeground;

    /**
     * 程序开始
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before any content is set, hence before super.onCreate
        // and the loadView hook; the helpers are created next so that all four hooks, which run in
        // this order, can already use http, gson, bitmapUtils, sp and save.
        super.onCreate(savedInstanceState);
        // 实例化网络请求类
        http = new HttpUtils();
        // 设置网络请求缓存时间
        http.configCurrentHttpCacheExpiry(10 * 1000);
        // 实例化json解析类
        gson = new Gson();
        // 实例化bitmap加载类,传入上下文
        bitmapUtils = new BitmapUtils(getApplicationContext());
        // 实例化sp保存类
        sp = new PreferencesUtils(getApplicationContext());
        // 将Bundle赋值
        save = savedInstanceState;
        // 将该类加入到activity管理类中，方便容器销毁
        ActivityManager.getInstance().addActivity(this);
        // 实例化融云
        RongIM.init(this);
        //加载布局
        loadView();
        //初始化view
        initView();
        //业务逻辑处理
        Process();
        //设置点击事件
        setAllClick();

    }

    /**
     * 判断是否登录过
     */
    @Override
    protected void onStart() {
        if (sp.getBoolean("login", false)) {
        }
        super.onStart();
    }

    /**
     * 页面回到前台时记下前台activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only this line writes the static field, and no method here clears it, so it names the
        // last activity of this type to resume, even after that activity stops.
        mForegroundActivity = this;
    }

    /**
     * 程序停止
     */
    @Override
    protected void onStop() {
        // When the user moves between the app's own screens another of its activities is in front,
        // so the process stays foreground and the float service keeps running; it is stopped only
        // when the app as a whole leaves the foreground, such as after pressing Home.
        super.onStop();
        //判断程序是否在前台，返回的为true还是false
        isCurrentRunningForeground = isRunningForeground();
        //如果为false
        if (!isCurrentRunningForeground) {
            //悬浮窗口的服务
            Intent intent = new Intent(this, FloatViewService.class);
            //停止服务
            stopService(intent);
        }

    }

    /**
     * 程序退出时判断运行的程序是否在后台或者前台
     */
    public boolean isRunningForeground() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Every running process is checked; the app counts as foreground only if a process with
        // its own process name has importance IMPORTANCE_FOREGROUND.
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        //遍历正在运行的进程
        for (android.app.ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            //判断是否为本程序的前台进程
            if (appProcessInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }
        // Reached when no process matches, including when the app's process is merely visible or
        // in the background.
        return false;
    }

    /**
     * 加载view布局
     */
    protected abstract void loadView();

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 业务逻辑处理
     */
    protected abstract void Process();

    /**
     * 设置点击事件
     */
    protected abstract void setAllClick();

    /**
     * 网络请求方法,只有状态值为1时会调用httpSuccess,为反时调用httpFail
     *
     * @param url   网络地址
     * @param param 网络请求参数集
     */
    public void httpPost(String url, RequestParams param) {
        //发送post请求
        http.send(HttpRequest.HttpMethod.POST, url, param,
                new RequestCallBack<String>() {
                    //请求失败时回调的方法
                    @Override
                    public void onFailure(HttpException e, String s) {
                        //当发生异常时，处理异常
                        httpException();
                        //弹出土司提醒
                        Toast.makeText(getApplicationContext(), "网络不好哦~",
                                Toast.LENGTH_SHORT).show();
                    }

                    //请求成功时回调的方法
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //获取请求地址的整个json字符串
                        String json = responseInfo.result;
                        // org.json's getString converts non-string values, so both {"state":"1"}
                        // and {"state":1} reach httpSuccess, while {"state":0} or {"state":"2"} go
                        // to httpFail; both hooks get the full response text, not the parsed
                        // object.
                        try {
                            //转换为json数据
                            JSONObject object = new JSONObject(json);
                            //获取整个请求网络的状态
                            String state = object.getString("state");
                            //判断状态是否为1
                            if ("1".equals(state)) {
                                //执行请求成功的方法
                                httpSuccess(json);
                            } else {
                                //请求失败，执行请求失败的方法
                                httpFail(json);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON or has no "state" goes to httpFail too.
                            e.printStackTrace();
                            httpFail(json);
                        }
                    }
                });

    }

    /**
     * 请求成功时调用该方法
     *
     * @param json 整个请求数据的json字符串
     */
    public void httpSuccess(String json) {

    }

    /**
     * 请求失败时调用该方法
     *
     * @param json
     */
    protected void httpFail(String json) {

    }

    /**
     * 发生异常时处理该方法
     */
    protected void httpException() {
    }

    //获取前台activity

    public static Activity getForegroundActivity() {
        // Null until an activity of this type has resumed at least once.
        return mForegroundActivity;
    }

}
