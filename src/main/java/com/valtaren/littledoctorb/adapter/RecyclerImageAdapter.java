/*
 * Displays a list of image URLs in a RecyclerView, one image per item. Images load through a
 * BitmapUtils that caches on disk under the external storage directory. refesh swaps in a new list
 * and redraws every item, and getItemCount and onBindViewHolder always read whichever list is
 * current.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.bean.ImagesBean;

import java.util.List;

public class RecyclerImageAdapter extends RecyclerView.Adapter<RecyclerImageAdapter.ViewHolder> {
 
  /**
   * Replaced as a whole by refesh; never edited in place here.
   */
  private List<ImagesBean.DataBean.ResultBean.ImgsBean> imgs;
  private LayoutInflater inflater;
  private final BitmapUtils bitmapUtils;


  public static class ViewHolder extends RecyclerView.ViewHolder {
    ImageView image;

    public ViewHolder(View itemView) {
      super(itemView);
      // Looked up once per holder, so binding only hands a URL to the loader.
      image = (ImageView) itemView.findViewById(R.id.rec_images);
    }
  }

  public RecyclerImageAdapter(Context context, List<ImagesBean.DataBean.ResultBean.ImgsBean> imgs) {
    this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.imgs = imgs;

    String sdPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    // One loader per adapter instance, caching under <external storage>/documents; disk caching is
    // enabled right after.
    bitmapUtils = new BitmapUtils(context, sdPath + "/documents", 10240, 10240);
    bitmapUtils.configDiskCacheEnabled(true);

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.adapter_sosimage,parent,false);
    ViewHolder vh=new ViewHolder(itemView);
    return vh;
  }

  /**
   * Takes the new list as is, with no copy or merge, and reports a full change so every visible
   * item is bound again from it.
   */
  public void refesh(List<ImagesBean.DataBean.ResultBean.ImgsBean> newImgs) {
    this.imgs  = newImgs;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    // The image URL of the entry at this position goes straight to the loader; no placeholder is
    // set here.
    bitmapUtils.display(holder.image,imgs.get(position).getImgurl());
  }

  @Override
  public int getItemCount() {
    return imgs.size();
  }
 
}
