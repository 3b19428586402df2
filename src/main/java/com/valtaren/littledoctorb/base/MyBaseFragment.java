/*
 * Base for the app's fragments, mirroring the activity base: onCreateView takes the host activity
 * as context and builds a preferences wrapper, an HTTP client with a 10-second cache, Gson and an
 * image loader. It then calls loadView, initView, process and setAllClick in that order and
 * returns the view loadView produced. The helpers are rebuilt each time the view is created, and
 * http stays null until the first onCreateView, so httpPost must not run before then. httpPost
 * routes a POST reply to the overridable httpSuccess, httpFail or httpException hooks.
 */
package com.valtaren.littledoctorb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Fragment的基类
 *
 */
public abstract class MyBaseFragment extends Fragment {
    /**
     * 上下文
     */
    public Context context;
    /**
     * xUtils框架的http加载类
     */
    public HttpUtils http;
    /**
     * xUtils框架的bitmap加载类
     */
    public BitmapUtils bitmapUtils;
    /**
     * sharedPreferences保存类
     */
    public PreferencesUtils sp;
    /**
     * json解析类
     */
    public Gson gson;

    /**
     * fragment开始
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载上下文
        this.context = getActivity();
        //加载保存类
        this.sp = new PreferencesUtils(context);
        //加载网络请求
        this.http = new HttpUtils();
        //设置缓存时间
        http.configCurrentHttpCacheExpiry(10 * 1000);
        // 实例化json解析类
        gson = new Gson();
        // 实例化图片下载工具类，传入上下文
        bitmapUtils = new BitmapUtils(context);
        //加载布局
        View view = loadView(inflater);
        //初始化view
        initView(view);
        //业务逻辑处理
        process();
        //设置点击事件
        setAllClick();
        // Whatever loadView returned becomes the fragment's view, after initView, process and
        // setAllClick have already run against it.
        return view;
    }

    /**
     * 子类必须实现的加载布局方法
     *
     * @param inflater 填充器
     * @return
     */
    protected abstract View loadView(LayoutInflater inflater);

    /**
     * 初始化view
     *
     * @param v 布局view
     */
    protected abstract void initView(View v);

    /**
     * 业务逻辑处理
     */
    protected abstract void process();

    /**
     * 设置点击事件
     */
    protected abstract void setAllClick();

    /**
     * 网络请求方法,只有状态值为1时会调用httpSuccess,为反时调用httpFail
     *
     * @param url            网络地址
     * @param requestParams  网络请求参数集
     */
    public void httpPost(String url, RequestParams requestParams) {
        //设置网络请求参数集,post请求
        http.send(HttpRequest.HttpMethod.POST, url, requestParams,
                new RequestCallBack<String>() {
                    //请求失败时回调的方法
                    @Override
                    public void onFailure(HttpException e, String s) {
                        //弹出土司
                        Toast.makeText(context, "网络不好哦~", Toast.LENGTH_SHORT)
                                .show();
                        //对异常进行处理
                        httpException();
                    }

                    //成功时回调的方法
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        //获取json字符串
                        String result = responseInfo.result;
                        // If the body is not JSON or lacks "state", the toast is shown and
                        // httpFail still receives the raw text.
                        try {
                            //转换成json对象
                            JSONObject object = new JSONObject(result);
                            //获取json对象里面的状态值
                            String state = object.getString("state");
                            // Only a state equal to "1" counts as success; org.json's getString
                            // turns a numeric 1 into "1" as well, while "0", "2" or any other
                            // value go to httpFail. Both hooks receive the raw response text
                            // rather than the parsed object. Unlike the activity base, a network
                            // failure here shows the toast before httpException runs.
                            if ("1".equals(state)) {
                                //回调成功方法
                                httpSuccess(result);
                            } else {
                                //回调失败方法
                                httpFail(result);
                            }
                        } catch (JSONException e) {
                            //弹出土司
                            Toast.makeText(context, "网络不好哦~", Toast.LENGTH_SHORT)
                                    .show();
                            //回调失败方法
                            httpFail(result);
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
     * @param result
     */
    protected void httpFail(String result) {

    }

    /**
     * 发生异常时处理该方法
     */
    public void httpException() {
    }

}
