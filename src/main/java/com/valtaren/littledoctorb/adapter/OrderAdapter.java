/*
 * Builds one order row per entry: avatar, name, verification badge, a sex, age and disease line,
 * appointment time, address, description, payment state and fee. Three click listeners are
 * attached on each bind. The phone icon opens the dialer with the entry's mobile number. The
 * confirm button and the avatar post messages to the owner's Handler, with message what 10 and 13
 * and an id as obj. Inflater, context and bitmapUtils come from the base adapter.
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
import com.valtaren.littledoctorb.bean.OrderBean;
import com.valtaren.littledoctorb.utils.DataUtils;
import com.valtaren.littledoctorb.view.CircleImageView;

import java.util.List;

public class OrderAdapter extends MyBaseAdapter {
    private List<OrderBean.DataBean.ResultBean.ListBean> list;
    /**
     * The owner's Handler; the confirm and avatar taps only post messages to it, so it must be set
     * before either is tapped.
     */
    private Handler handler;

    public OrderAdapter(Context context, List<OrderBean.DataBean.ResultBean.ListBean> list, Handler handler) {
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
            convertView = this.inflater.inflate(R.layout.adapter_order, null);
        }
        CircleImageView order_icon = (CircleImageView) convertView.findViewById(R.id.order_icon);
        ImageView order_item_phone = (ImageView) convertView.findViewById(R.id.order_item_phone);
        TextView order_item_name = (TextView) convertView.findViewById(R.id.order_item_name);
        TextView order_item_renzheng = (TextView) convertView.findViewById(R.id.order_item_renzheng);
        TextView order_item_age = (TextView) convertView.findViewById(R.id.order_item_age);
        TextView order_item_time = (TextView) convertView.findViewById(R.id.order_item_time);
        TextView order_item_address = (TextView) convertView.findViewById(R.id.order_item_address);
        TextView order_item_descript = (TextView) convertView.findViewById(R.id.order_item_descript);
        TextView order_item_fuk = (TextView) convertView.findViewById(R.id.order_item_fuk);
        TextView order_item_fee = (TextView) convertView.findViewById(R.id.order_item_fee);
        Button order_item_ok = (Button) convertView.findViewById(R.id.order_item_ok);

        // Listeners are set anew on each bind, each capturing this call's final position, so a
        // reused row acts on the entry it now shows and not on the one it showed before.
        order_item_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and places no call, so it
                // needs no call permission; a null mobile gives "tel:null".
                Intent intent = new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:" + OrderAdapter.this.list.get(position).getMobile());
                intent.setData(data);
                OrderAdapter.this.context.startActivity(intent);
            }
        });
        order_item_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message what 10 carries the order's id as obj; the row position itself is not
                // sent.
                handler.sendMessage(handler.obtainMessage(10,list.get(position).getId()));
            }
        });
        order_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message what 13 carries the entry's userId, the same code and payload the
                // prediagnosis rows send from their avatar.
                handler.sendMessage(handler.obtainMessage(13,list.get(position).getUserId()));
            }
        });
        // bitmapUtils is inherited from the base adapter and loads the avatar URL into the
        // circular view.
        bitmapUtils.display(order_icon, this.list.get(position).getAvatar());
        order_item_name.setText(this.list.get(position).getUsername());
        // Identification "0" sets the verified label, text colour and background; any other value,
        // null included, the unverified ones, so a reused row keeps nothing of the previous order.
        if ("0".equals(this.list.get(position).getIdentification())) {
            order_item_renzheng.setText(R.string.yzz);
            order_item_renzheng.setTextColor(this.context.getResources().getColor(R.color.white));
            order_item_renzheng.setBackground(this.context.getResources().getDrawable(R.drawable.rect_blue01));
        } else {
            order_item_renzheng.setText(R.string.wrz);
            order_item_renzheng.setTextColor(this.context.getResources().getColor(R.color.grey02));
            order_item_renzheng.setBackground(this.context.getResources().getDrawable(R.drawable.rect_blue));
        }
        // Sex "0" and "1" pick the prefix. For example, age "30" and disease "flu" give "男  30岁
        // flu". Other values give no prefix.
        if ("0".equals(this.list.get(position).getSex())) {
            order_item_age.setText("男  " + this.list.get(position).getAge() + "岁  " + this.list.get(position).getDisease());
        } else if ("1".equals(this.list.get(position).getSex())) {
            order_item_age.setText("女  " + this.list.get(position).getAge() + "岁  " + this.list.get(position).getDisease());
        } else {
            order_item_age.setText(this.list.get(position).getAge() + "岁  " + this.list.get(position).getDisease());
        }
        String time = DataUtils.getDateToString(this.list.get(position).getAppointTime());
        order_item_time.setText(time);
        // Address and detailed address are joined with no separator, e.g. "A" and "B" give "AB".
        order_item_address.setText(this.list.get(position).getAddress() + this.list.get(position).getDetailedAddress());
        order_item_descript.setText(this.list.get(position).getDescript());
        // Pay status "0" and "1" each pick one string resource; other values leave this view unset
        // by this bind.
        if ("0".equals(this.list.get(position).getPayStatus())) {
            order_item_fuk.setText(R.string.yfk);
        } else if ("1".equals(this.list.get(position).getPayStatus())) {
            order_item_fuk.setText(R.string.dwk);
        }
        // The fee is prefixed with the full-width yen sign, e.g. payFee "50" shows "￥50".
        order_item_fee.setText("￥" + this.list.get(position).getPayFee());
        return convertView;
    }
}
