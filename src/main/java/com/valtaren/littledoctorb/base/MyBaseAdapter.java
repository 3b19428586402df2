/*
 * Base for the app's list adapters: the constructor stores the context and creates a preferences
 * wrapper, a layout inflater and an image loader whose disk cache lives under the documents folder
 * of external storage. Subclasses supply the row count through count() and each row through
 * myView(), which getCount and getView forward to.
 */
package com.valtaren.littledoctorb.base;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.valtaren.littledoctorb.utils.PreferencesUtils;

/**
 * 该类作为{@link android.widget.Adapter}的基类使用。
 *
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 保存读取类
     */
    public PreferencesUtils sp;
    /**
     * 加载器,具有加载网络图片、本地sd卡图片的功能
     */
    public BitmapUtils bitmapUtils;
    /**
     * 布局填充器
     */
    public LayoutInflater inflater;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MyBaseAdapter(Context context) {
        //初始化上下文
        this.context = context;
        //初始化保存读取类
        this.sp = new PreferencesUtils(context);
        //获取SD卡存储路径
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //根据sd卡路径将图片文件缓存在文件夹documents/下
        bitmapUtils = new BitmapUtils(context, sdPath + "/documents", 10 * 1024, 10 * 1024);
        // 开启磁盘缓存，图片加载过一次后就缓存下来了
        bitmapUtils.configDiskCacheEnabled(true);
        //初始化填充器
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取适配器的长度
     */
    @Override
    public int getCount() {
        //返回count()方法里的数据
        return count();
    }

    /**
     * Returns the position as an Integer rather than the data item, so callers of getItem must
     * look the entry up in the subclass's own list.
     */
    @Override
    public Object getItem(int position) {
        //直接返回其下标
        return position;
    }

    @Override
    public long getItemId(int position) {
        //直接返回其下标
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view-recycling contract passes straight through: myView receives the same
        // convertView and must return a fully bound row.
        return myView(position, convertView, parent);
    }

    /**
     * 子类必须设置方法，用于返回数据集长度
     *
     * @return 数据集长度
     */
    public abstract int count();

    /**
     * 子类必须实现布局方法
     *
     * @param position    下标
     * @param convertView view容器
     * @param parent      父容器
     * @return view布局
     */
    protected abstract View myView(int position, View convertView,
                                   ViewGroup parent);

}
