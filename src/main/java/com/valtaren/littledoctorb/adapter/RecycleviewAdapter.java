/*
 * Shows text items from a string array and keeps one of them coloured as selected, the rest grey.
 * selectedPosition decides the colour on every bind, and highlightPending gives item 0 or 1 a
 * one-time blue on its next bind. Clicks and selectData both change selectedPosition and redraw
 * all items; a click also reports the item to the registered listener.
 */
package com.valtaren.littledoctorb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;

public class RecycleviewAdapter extends RecyclerView.Adapter<RecycleviewAdapter.MyViewHolder> {
    /**
     * Kept by reference; getItemCount is its length and each bind reads the text at its position.
     */
    private String[] values;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * With these start values the first bind of item 1 is coloured blue. Item 6, if present, is
     * blue until another item is selected.
     */
    private int selectedPosition=6;
    private int highlightPending=1;

    public RecycleviewAdapter(Context context, String[] values) {
        this.values = values;
        this.context=context;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_yiliao;
        public MyViewHolder(View view) {
            super(view);
            item_yiliao = (TextView) view.findViewById(R.id.item_yiliao);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycle, parent, false));
        return holder;
    }

    /**
     * Both fields take the position, and that item is blue from its next bind on.
     */
    public void selectData(int position){
        this.highlightPending = position;
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every row except the selected one is greyed; the selected one is blue, also on a view
        // recycled from a grey row.
        if (position != selectedPosition  ){
            holder.item_yiliao.setTextColor(context.getResources().getColor(R.color.black_translucent));

        } else {
            holder.item_yiliao.setTextColor(context.getResources().getColor(R.color.bulee));
        }

        // Setting highlightPending to 8, which neither check matches, makes this colouring
        // one-time. For example, after selectData(0), item 0 is blue here once, and from then on
        // only selectedPosition keeps it blue.
        if (highlightPending == 0&& position == 0) {
            holder.item_yiliao.setTextColor(context.getResources().getColor(R.color.bulee));
            highlightPending = 8;
        }

        if (highlightPending == 1&& position == 1) {
            holder.item_yiliao.setTextColor(context.getResources().getColor(R.color.bulee));
            highlightPending = 8;
        }

        holder.item_yiliao.setText(values[position]);
        // The listener is replaced on each bind and captures this position. A click sets
        // selectedPosition, colours this view at once and calls the listener, which must be set
        // beforehand because it is called without a check. It then redraws so the previous
        // selection turns grey. highlightPending is left as it is, so a still-pending 0 or 1
        // colours its item on that item's next bind.
        holder.item_yiliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                holder.item_yiliao.setTextColor(context.getResources().getColor(R.color.bulee));
                mOnItemClickLitener.onItemClick(holder.item_yiliao, position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    /**
     * Holds a single listener; setting it again replaces the previous one.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
