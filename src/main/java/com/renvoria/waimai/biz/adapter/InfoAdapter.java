/*
 * Binds records to info_item rows, showing title and content joined by a colon, the dateline
 * formatted as year.month.day hour:minute, and an image only for records whose is_read is 0.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.Utils;

public class InfoAdapter extends BaseAdp {
    
    protected Context context;
    private LayoutInflater mInflater;
    /**
     * One holder field is shared across all getView calls and is reassigned on each, so it refers
     * only to the row being bound at that moment.
     */
    private ViewHolder holder;
    
    public InfoAdapter(Context ctx) {
        super(ctx);
        mInflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.info_item, null);
            holder.mTitle = (TextView) convertView.findViewById(R.id.textView);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            holder.mPic = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Data item = datas.get(position);
        
        // An is_read of 0 shows the image; any other value uses INVISIBLE, which keeps the image's
        // space so the text does not shift between read and unread rows.
        if(item.is_read == 0){
            holder.mPic.setVisibility(View.VISIBLE);
        }else{
            holder.mPic.setVisibility(View.INVISIBLE);

        }
        
        // Java string joining turns a title "A" and content "B" into "A:B"; a null part appears as
        // the text "null".
        holder.mTitle.setText(item.title +":"+ item.content);
        String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
        holder.mTime.setText(time);
        return convertView;
    }
    private final class ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private ImageView mPic;
        
    }
}
