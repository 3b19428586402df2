/*
 * Builds one row per prediagnosis entry with the same fields as an order row, plus a cancel icon
 * and an action button whose text and colour follow the entry's status. Each bind attaches four
 * click listeners. The phone icon opens the dialer, while the cancel icon, the action button and
 * the avatar post messages to the owner's Handler. Unlike the order rows, cancel and action send
 * the row position rather than an id, so the receiver must index the same list this adapter reads.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseAdapter;
import com.valtaren.littledoctorb.bean.PrediagnosisBean;
import com.valtaren.littledoctorb.utils.DataUtils;
import com.valtaren.littledoctorb.view.CircleImageView;

import java.util.List;

public class PrediagnosisAdapter extends MyBaseAdapter {
    private List<PrediagnosisBean.DataBean.ResultBean.ListBean> list;
    /**
     * The owner's Handler; every tap except the phone icon only posts a message to it.
     */
    private Handler handler;
    public PrediagnosisAdapter(Context context, List<PrediagnosisBean.DataBean.ResultBean.ListBean> list, Handler handler) {
        super(context);
        this.list = list;
        this.handler=handler;
    }

    @Override
    public int count() {
        return this.list.size();
    }

    @Override
    protected View myView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_prediagnosis, null);
        }
        CircleImageView prediagnosis_icon = (CircleImageView) convertView.findViewById(R.id.prediagnosis_icon);
        ImageView prediagnosis_item_phone = (ImageView) convertView.findViewById(R.id.prediagnosis_item_phone);
        TextView prediagnosis_item_name = (TextView) convertView.findViewById(R.id.prediagnosis_item_name);
        TextView prediagnosis_item_renzheng = (TextView) convertView.findViewById(R.id.prediagnosis_item_renzheng);
        TextView prediagnosis_item_age = (TextView) convertView.findViewById(R.id.prediagnosis_item_age);
        TextView prediagnosis_item_time = (TextView) convertView.findViewById(R.id.prediagnosis_item_time);
        TextView prediagnosis_item_address = (TextView) convertView.findViewById(R.id.prediagnosis_item_address);
        TextView prediagnosis_item_descript = (TextView) convertView.findViewById(R.id.prediagnosis_item_descript);
        TextView prediagnosis_item_fuk = (TextView) convertView.findViewById(R.id.prediagnosis_item_fuk);
        TextView prediagnosis_item_fee = (TextView) convertView.findViewById(R.id.prediagnosis_item_fee);
        Button prediagnosis_item_ok = (Button) convertView.findViewById(R.id.prediagnosis_item_ok);
        ImageView prediagnosis_quxiao = (ImageView) convertView.findViewById(R.id.prediagnosis_quxiao);


        // Reattached on each bind so that a reused row posts the position it now shows.
        prediagnosis_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message what 12 carries the position, boxed as an Integer, as obj; it is the
                // index at bind time.
                handler.sendMessage(handler.obtainMessage(12,position));
            }
        });
        prediagnosis_item_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.DIAL");
                // The mobile number is read at tap time through the captured position, not at bind
                // time.
                Uri data = Uri.parse("tel:" + list.get(position).getMobile());
                intent.setData(data);
                PrediagnosisAdapter.this.context.startActivity(intent);
            }
        });
        prediagnosis_item_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message what 11 also carries the position as obj rather than an id.
                handler.sendMessage(handler.obtainMessage(11,position));
            }
        });
        prediagnosis_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message what 13 carries the entry's userId, the same code the order rows use for
                // their avatar.
                handler.sendMessage(handler.obtainMessage(13,list.get(position).getUserId()));
            }
        });
        // The avatar URL goes to the bitmapUtils inherited from the base adapter.
        this.bitmapUtils.display(prediagnosis_icon, this.list.get(position).getAvatar());
        prediagnosis_item_name.setText(this.list.get(position).getUsername());
        // "0" is the verified badge; any other value, null included, the unverified one.
        if ("0".equals(this.list.get(position).getIdentification())) {
            prediagnosis_item_renzheng.setText(R.string.yzz);
            prediagnosis_item_renzheng.setTextColor(this.context.getResources().getColor(R.color.white));
            prediagnosis_item_renzheng.setBackground(this.context.getResources().getDrawable(R.drawable.rect_blue01));
        } else {
            prediagnosis_item_renzheng.setText(R.string.wrz);
            prediagnosis_item_renzheng.setTextColor(this.context.getResources().getColor(R.color.grey02));
            prediagnosis_item_renzheng.setBackground(this.context.getResources().getDrawable(R.drawable.rect_blue));
        }
        // Status "1" gives the ksjz text on bulee and every other status, null included, the dwc
        // text on orge. Both branches set text and background, so a reused button is fully reset;
        // a colour resource passed to getDrawable yields a plain colour fill.
        if ("1".equals(this.list.get(position).getStatus())) {
            prediagnosis_item_ok.setText(R.string.ksjz);
            prediagnosis_item_ok.setBackground(this.context.getResources().getDrawable(R.color.bulee));
        } else {
            prediagnosis_item_ok.setText(R.string.dwc);
            prediagnosis_item_ok.setBackground(this.context.getResources().getDrawable(R.color.orge));
        }
        // Sex "0" or "1" chooses the prefix, other values none. For example, age "8" and disease
        // "cough" give "女  8岁  cough" for "1".
        if ("0".equals(this.list.get(position).getSex())) {
            prediagnosis_item_age.setText("男  " + this.list.get(position).getAge() + "岁  " + this.list.get(position).getDisease());
        } else if ("1".equals(this.list.get(position).getSex())) {
            prediagnosis_item_age.setText("女  " + this.list.get(position).getAge() + "岁  " + this.list.get(position).getDisease());
        } else {
            prediagnosis_item_age.setText(this.list.get(position).getAge() + "岁  " + this.list.get(position).getDisease());
        }
        // The appointment time is formatted by DataUtils before display.
        String time = DataUtils.getDateToString(this.list.get(position).getAppointTime());
        prediagnosis_item_time.setText(time);
        // Address parts are joined with no separator, e.g. "X" and "12" give "X12".
        prediagnosis_item_address.setText(this.list.get(position).getAddress() + this.list.get(position).getDetailedAddress());
        prediagnosis_item_descript.setText(this.list.get(position).getDescript());
        // Only pay status "0" and "1" set this text; each maps to one string resource.
        if ("0".equals(this.list.get(position).getPayStatus())) {
            prediagnosis_item_fuk.setText(R.string.yfk);
        } else if ("1".equals(this.list.get(position).getPayStatus())) {
            prediagnosis_item_fuk.setText(R.string.dwk);
        }
        // The fee gets the full-width yen prefix, e.g. payFee "35" shows "￥35".
        prediagnosis_item_fee.setText("￥" + this.list.get(position).getPayFee());

        return convertView;
    }
}
