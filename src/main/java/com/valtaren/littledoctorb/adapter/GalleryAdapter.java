/*
 * Shows one avatar per user in a RecyclerView. The constructor builds a single BitmapUtils with
 * disk caching under the external storage directory. onCreateViewHolder inflates an item and finds
 * its image once. onBindViewHolder then loads the user's avatar through that loader or falls back
 * to a bundled placeholder.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.bean.LiaoTiaoBean;
import com.valtaren.littledoctorb.view.CircleImageView;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private final BitmapUtils bitmapUtils;
    private LayoutInflater mInflater;
    private List<LiaoTiaoBean.DataBean.ResultBean.UsersBean> mDatas;

    public GalleryAdapter(Context context, List<LiaoTiaoBean.DataBean.ResultBean.UsersBean> datas) {
        this.mInflater = LayoutInflater.from(context);
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // One loader per adapter, caching under <external storage>/documents, with disk caching
        // switched on on the next line; it serves every bind.
        this.bitmapUtils = new BitmapUtils(context, sdPath + "/documents", 10240, 10240);
        this.bitmapUtils.configDiskCacheEnabled(true);
        this.mDatas = datas;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return this.mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = this.mInflater.inflate(R.layout.activity_recycler_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The image is found once per holder here rather than in the holder's constructor. It is
        // cast to CircleImageView, so the item layout must hold that type at this id.
        viewHolder.mImg = (CircleImageView) view.findViewById(R.id.id_index_gallery_item_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // TextUtils.isEmpty treats null and "" alike, so both get the placeholder, which also
        // replaces the image a recycled holder showed before.
        if (!TextUtils.isEmpty(this.mDatas.get(i).getAvatar())) {
            this.bitmapUtils.display(viewHolder.mImg, this.mDatas.get(i).getAvatar());
        } else {
            viewHolder.mImg.setImageResource(R.mipmap.user_logoin);
        }
    }
}
