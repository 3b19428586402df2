/*
 * Binds each entry of a prediagnosis list to one row of a list view: avatar, name, verification
 * badge, sex/age/disease line, appointment time, address, description, payment state and fee.
 * Tapping the phone icon opens the dialer with the entry's mobile number. Tapping the avatar hands
 * the entry's user id to the handler supplied by the owning screen, which decides what to do with
 * it. The image loader and inflater come from the base adapter.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseAdapter;
import com.valtaren.littledoctorb.bean.PrediagnosisBean;
import com.valtaren.littledoctorb.utils.DataUtils;
import com.valtaren.littledoctorb.view.CircleImageView;

import java.util.List;

public class ServiceAdapter extends MyBaseAdapter {
	private List<PrediagnosisBean.DataBean.ResultBean.ListBean> list;
	/**
	 * Receives avatar taps as messages whose what is 13 and whose obj is the tapped entry's user
	 * id.
	 */
	private Handler handler;

	public ServiceAdapter(Context context, List<PrediagnosisBean.DataBean.ResultBean.ListBean> list, Handler handler) {
		super(context);
		this.list = list;
		this.handler=handler;
	}

	@Override
	public int count() {
		return list.size();
	}

	@Override
	protected View myView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView gets a fresh inflate, otherwise the old row is
		// rebound, so every field and listener below must be set again for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_service, null);
		}
		CircleImageView service_icon = (CircleImageView) convertView
				.findViewById(R.id.service_icon);
		ImageView service_item_phone = (ImageView) convertView
				.findViewById(R.id.service_item_phone);
		TextView service_item_name = (TextView) convertView
				.findViewById(R.id.service_item_name);
		TextView service_item_renzheng = (TextView) convertView
				.findViewById(R.id.service_item_renzheng);
		TextView service_item_age = (TextView) convertView
				.findViewById(R.id.service_item_age);
		TextView service_item_time = (TextView) convertView
				.findViewById(R.id.service_item_time);
		TextView service_item_address = (TextView) convertView
				.findViewById(R.id.service_item_address);
		TextView service_item_descript = (TextView) convertView
				.findViewById(R.id.service_item_descript);
		TextView service_item_fuk = (TextView) convertView
				.findViewById(R.id.service_item_fuk);
		TextView service_item_fee = (TextView) convertView
				.findViewById(R.id.service_item_fee);


		// The listeners are replaced on every bind, so a recycled row always dials or reports the
		// position it currently shows, not the one it was created for.
		service_item_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// For example a mobile of 13800000000 gives the URI tel:13800000000; ACTION_DIAL
				// only fills in the dialer, so no call permission is needed.
				Uri data = Uri.parse("tel:" + list.get(position).getMobile());
				intent.setData(data);
				context.startActivity(intent);
			}
		});

		service_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(13,
						list.get(position).getUserId()));
			}
		});


		bitmapUtils.display(service_icon, list.get(position).getAvatar());
		service_item_name.setText(list.get(position).getUsername());
		// Only "0" and "1" change the badge; any other value leaves the text, color and background
		// that the recycled row showed for its previous entry.
		if ("0".equals(list.get(position).getIdentification())) {
			service_item_renzheng.setText(R.string.yzz);
			service_item_renzheng.setTextColor(context.getResources().getColor(
					R.color.white));
			service_item_renzheng.setBackground(context.getResources()
					.getDrawable(R.drawable.rect_blue01));
		} else if ("1".equals(list.get(position).getIdentification())) {
			service_item_renzheng.setText(R.string.wrz);
			service_item_renzheng.setTextColor(context.getResources().getColor(
					R.color.grey02));
			service_item_renzheng.setBackground(context.getResources()
					.getDrawable(R.drawable.rect_blue));
		}
		// Sex "0" is shown as 男 and "1" as 女; for example sex "1", age 30 and disease cold give 女
		// 30岁  cold, and any other sex value leaves the line unchanged.
		if ("0".equals(list.get(position).getSex())) {
			service_item_age.setText("男" + "  " + list.get(position).getAge() + "岁"
					+ "  " + list.get(position).getDisease());
		} else if ("1".equals(list.get(position).getSex())) {
			service_item_age.setText("女" + "  " + list.get(position).getAge() + "岁"
					+ "  " + list.get(position).getDisease());
		}
		String time = DataUtils.getDateToString(list.get(position).getAppointTime());
		service_item_time.setText(time);
		// Address and detailed address are joined with no separator between them.
		service_item_address.setText(list.get(position).getAddress()
				+ list.get(position).getDetailedAddress());
		service_item_descript.setText(list.get(position).getDescript());
		if ("0".equals(list.get(position).getPayStatus())) {
			service_item_fuk.setText(R.string.yfk);
		} else if ("1".equals(list.get(position).getPayStatus())) {
			service_item_fuk.setText(R.string.dwk);
		}
		// A fee of 50 shows as ￥50; a null fee would show as ￥null through string concatenation.
		service_item_fee.setText("￥" + list.get(position).getPayFee());
		return convertView;
	}

}
