/*
 * Adapter that turns each case entry into one adapter_personaldetails row, showing the formatted
 * accept time, doctor name, prescription and guidance text. The row count is the size of the list
 * it was given.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseAdapter;
import com.valtaren.littledoctorb.bean.BingLiBean;
import com.valtaren.littledoctorb.utils.DataUtils;

import java.util.List;

public class PersonalDetailsAdapter extends MyBaseAdapter {
    /**
     * The list object passed in by the activity is kept as-is, so the activity's later appends to
     * it change what this adapter shows.
     */
    private List<BingLiBean.DataBean.ResultBean.ListBean> result;//查询结果容器
    public PersonalDetailsAdapter(Context context,List<BingLiBean.DataBean.ResultBean.ListBean> result) {
        super(context);
        this.result=result;
    }

    @Override
    public int count() {
        return result.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and a row is inflated only when none is supplied; the child
        // views are looked up again on every call.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_personaldetails,null);
        }
        //初始化控件
        TextView ad_pds_times= (TextView) convertView.findViewById(R.id.ad_pds_times);//时间
        TextView ad_pds_name= (TextView) convertView.findViewById(R.id.ad_pds_name);//医生姓名
        TextView ad_pds_chufang= (TextView) convertView.findViewById(R.id.ad_pds_chufang);//处方
        TextView ad_pds_zhenduan= (TextView) convertView.findViewById(R.id.ad_pds_zhenduan);//诊断
        //设置值
        String time= DataUtils.getDateToString01(result.get(position).getAcceptTime());//时间
        ad_pds_times.setText(time);
        ad_pds_name.setText(result.get(position).getDoctorName());//医生姓名
        ad_pds_chufang.setText(result.get(position).getPrescription());//处方
        // The diagnosis field of the row shows the entry's guidance value.
        ad_pds_zhenduan.setText(result.get(position).getGuidance());


        return convertView;
    }
}
