/*
 * Renders each finance record as one row with a label or user name, a coloured amount, an optional
 * status and a formatted time. The list given to the constructor is held by reference and read by
 * position on each call to myView. myView reuses the convertView it is handed and inflates the row
 * layout only when none is passed.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseAdapter;
import com.valtaren.littledoctorb.bean.CueBean;
import com.valtaren.littledoctorb.utils.DataUtils;

import java.util.List;

public class FinanceAdapter extends MyBaseAdapter {
    /**
     * Held as given, not copied, so the caller's later changes to this list show on the next bind;
     * count() returns its size.
     */
    private List<CueBean.DataBean.ResultBean.ListBean> result;

    public FinanceAdapter(Context context, List<CueBean.DataBean.ResultBean.ListBean> result) {
        super(context);
        this.result = result;
    }

    @Override
    public int count() {
        return this.result.size();
    }

    @Override
    protected View myView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_finance, null);
        }
        // The four views are looked up on every call, for new and reused rows alike, so each bind
        // writes into the row it returns.
        TextView ad_fin_name = (TextView) convertView.findViewById(R.id.ad_fin_name);
        TextView ad_fin_money = (TextView) convertView.findViewById(R.id.ad_fin_money);
        TextView ad_fin_status = (TextView) convertView.findViewById(R.id.ad_fin_status);
        TextView ad_fin_time = (TextView) convertView.findViewById(R.id.ad_fin_time);
        // Type codes are compared as strings, so a null type matches no branch. Type "1" shows the
        // withdrawal label and the unsigned amount, and hides the status.
        if ("1".equals(this.result.get(position).getType())) {
            ad_fin_name.setText(R.string.tixian);
            // The money colour is set in each branch rather than once, because type "3" uses red
            // and a reused row must not keep that colour.
            ad_fin_money.setTextColor(this.context.getResources().getColor(R.color.bulee));
            ad_fin_money.setText(this.result.get(position).getMoney());
            ad_fin_status.setVisibility(View.GONE);
        } else if ("2".equals(this.result.get(position).getType())) {
            // A refund, like a withdrawal, goes out: unsigned amount, no status.
            ad_fin_name.setText(R.string.tuikuan);
            ad_fin_money.setTextColor(this.context.getResources().getColor(R.color.bulee));
            ad_fin_money.setText(this.result.get(position).getMoney());
            ad_fin_status.setVisibility(View.GONE);
        } else if ("3".equals(this.result.get(position).getType())) {
            // Type "3" shows the user's name and a signed amount, e.g. money "20" becomes "+ 20",
            // with the status visible.
            ad_fin_name.setText(this.result.get(position).getUsername());
            ad_fin_money.setTextColor(this.context.getResources().getColor(R.color.red));
            ad_fin_money.setText("+ " + this.result.get(position).getMoney());
            ad_fin_status.setVisibility(View.VISIBLE);
            // Status "0" and "1" each map to one string resource; only type "3" shows the status
            // view at all.
            if ("0".equals(this.result.get(position).getStatus())) {
                ad_fin_status.setText(R.string.yzf);
            } else if ("1".equals(this.result.get(position).getStatus())) {
                ad_fin_status.setText(R.string.wzf);
            }
        }
        // Every row's time is formatted by DataUtils after the type branches, whatever the type.
        String time = DataUtils.getDateToString(this.result.get(position).getTime());
        ad_fin_time.setText(time);
        return convertView;
    }
}
