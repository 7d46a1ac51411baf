/*
 * Binds order records to order_item rows: contact name, mobile, order id, the formatted order time
 * with the R.string.下单 text appended, the note and the address. setdata swaps in a new list and
 * status and triggers a redraw, and getView then reads from the replaced datas. Rows reuse a
 * ViewHolder kept in the view tag. The cached distance, delivery-time, button and layout views
 * keep their layout values, since nothing here sets them.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.Utils;

import java.util.List;

public class OrderAdapter extends BaseAdp {
    
    protected Context context;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    
    public OrderAdapter(Context ctx) {
        super(ctx);
        mInflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }
    /**
     * Stores the given list itself rather than a copy and replaces the inherited status.
     * notifyDataSetChanged then makes the list call getView again for every visible row.
     */
    public void setdata(List<Data> datas, int status ){
        this.status = status;
        this.datas = datas;
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local holder shadows the holder field, which getView never touches.
        ViewHolder holder;
        
        final Data item = datas.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_item, null);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
            holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
            holder.order_time = (TextView) convertView.findViewById(R.id.ordertime);
            holder.sendto_time = (TextView) convertView.findViewById(R.id.sendto_time);
            holder.order_content = (TextView) convertView.findViewById(R.id.order_content);
            holder.order_address = (TextView) convertView.findViewById(R.id.order_address);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.wait_order = (TextView) convertView.findViewById(R.id.wait_order);
            holder.giveup_order = (TextView) convertView.findViewById(R.id.giveup_order);
            holder.get_order = (TextView) convertView.findViewById(R.id.get_order);
            holder.wait_order_layout = (RelativeLayout) convertView.findViewById(R.id.wait_order_layout);
            holder.already_order_layout = (RelativeLayout) convertView.findViewById(R.id.already_order_layout);
            holder.end_order_layout = (RelativeLayout) convertView.findViewById(R.id.end_order_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }        
        holder.username.setText(item.contact);
        holder.userphone.setText(item.mobile);
        // order_id is an int converted to its decimal text, so 1024 shows as "1024".
        holder.orderid.setText(Integer.toString(item.order_id));
        String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
        // The formatted time and the R.string.下单 text are joined with no separator between them.
        holder.order_time.setText(time+context.getString(R.string.下单));
        holder.order_content.setText(item.note);
        holder.order_address.setText(item.addr);
        return convertView;
    }
    /**
     * Caches a row's child views so recycled rows skip findViewById; one instance lives in each
     * row's tag.
     */
    private final class ViewHolder {
        private TextView username;
        private TextView userphone;
        private TextView orderid;
        private TextView order_time;
        private TextView sendto_time;
        private TextView order_content;
        private TextView order_address;
        private TextView distance;   
        private TextView wait_order;
        private TextView get_order;
        private TextView giveup_order;
        private RelativeLayout wait_order_layout;
        private RelativeLayout already_order_layout;
        private RelativeLayout end_order_layout;
    }

}
