/*
 * Binds message entries to rows showing title, content and creation time. myView reuses a passed
 * convertView or inflates the message row layout. It then looks up the three text views and fills
 * them from the entry at that position, with the time formatted by DataUtils.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseAdapter;
import com.valtaren.littledoctorb.bean.MessageBean;
import com.valtaren.littledoctorb.utils.DataUtils;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter {
    /**
     * Held by reference; count() returns its size and myView reads it by position, so both always
     * see the same list.
     */
    private List<MessageBean.DataBean.ResultBean.ListBean> result;

    public MessageAdapter(Context context, List<MessageBean.DataBean.ResultBean.ListBean> result) {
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
            convertView = this.inflater.inflate(R.layout.adapter_message, null);
        }
        TextView message_title = (TextView) convertView.findViewById(R.id.message_title);
        TextView message_neirong = (TextView) convertView.findViewById(R.id.message_neirong);
        TextView message_time = (TextView) convertView.findViewById(R.id.message_time);
        message_title.setText(this.result.get(position).getTitle());
        message_neirong.setText(this.result.get(position).getContent());
        String time = DataUtils.getDateToString(this.result.get(position).getCreatetime());
        message_time.setText(time);
        return convertView;
    }
}
