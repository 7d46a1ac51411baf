/*
 * Turns evaluation records from the inherited datas list into evaluat_item rows showing reviewer
 * name and face image, two star ratings, content, a delivery-time label, the date, any reply, and
 * a grid of attached photos. Rows are recycled through a ViewHolder kept in the view tag, so every
 * bind rewrites text, visibility and listeners for the current record. The reply button opens
 * EvaluateReplyActivity for the order. Tapping a photo opens PreviewImage with the record's whole
 * photo list and the tapped index.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.activity.EvaluateManageActitity;
import com.renvoria.waimai.biz.activity.EvaluateReplyActivity;
import com.renvoria.waimai.biz.activity.PreviewImage;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EvaluateAdapter  extends BaseAdp {
    
    protected Context context;
    private LayoutInflater mInflater;
    ArrayList<String> picture_list;
    private GridViewAdapter gridViewAdapter;
    ArrayList<String> photo_list;
    private EvaluateManageActitity actitity;
    
    public EvaluateAdapter(Context ctx) {
        super(ctx);
        mInflater = LayoutInflater.from(ctx);
        this.context = ctx;
        // The context must be an EvaluateManageActitity; any other Context makes this cast throw
        // ClassCastException when the adapter is created.
        actitity = (EvaluateManageActitity) ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        final Data item = datas.get(position);
        // photo_list is a field, so it holds whichever row was bound last; the grid adapter below
        // is fed from it during this same call.
        photo_list = (ArrayList<String>) item.photo_list;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.evaluat_item, null);
            holder.nick = (TextView)convertView.findViewById(R.id.nick);
            holder.pei_time = (TextView)convertView.findViewById(R.id.pei_time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
            holder.face  = (ImageView)convertView.findViewById(R.id.face);
            holder.gridView = (GridView)convertView.findViewById(R.id.gridView);
            holder.fu = (RatingBar)convertView.findViewById(R.id.fu);
            holder.wei = (RatingBar)convertView.findViewById(R.id.wei);
            holder.mReplyLl = (RelativeLayout)convertView.findViewById(R.id.mReplyLl);
            holder.mPicLl = (LinearLayout)convertView.findViewById(R.id.mPicLl);
            holder.button = (TextView)convertView.findViewById(R.id.button);
            holder.dateline = (TextView)convertView.findViewById(R.id.dateline);
           
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nick.setText(item.member.nickname);
        ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+item.member.face, holder.face);
        holder.fu.setRating(item.score_fuwu);
        holder.wei.setRating(item.score_kouwei);
        holder.content.setText(item.content);
        // parseInt throws NumberFormatException if pei_time is null or not a whole number. The
        // thresholds pick one of three labels: 45 gives R.string.准时送达, 90 gives R.string.二小时送达,
        // and 180 or more gives R.string.二小时后送达.
        int time = Integer.parseInt(item.pei_time);
        if(time<60){
            holder.pei_time.setText(context.getString(R.string.准时送达));
        }else if(time<180&&time>=60){
            holder.pei_time.setText(context.getString(R.string.二小时送达));

        }else{
            holder.pei_time.setText(context.getString(R.string.二小时后送达));
        }
        holder.dateline.setText(Utils.convertDate(item.dateline, "yyyy-MM-dd HH:mm"));
        // The listener is replaced on each bind because the row may be recycled; it captures the
        // final item, so the order_id sent is the one now shown.
        holder.button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EvaluateReplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("order_id", item.order_id);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        
        // Each branch sets all three visibilities, so a recycled row never keeps the reply layout
        // or reply texts of the record it showed before. A null or empty reply counts as no reply.
        if(item.reply!=null&&item.reply.length()>0){
            holder.mReplyLl.setVisibility(View.GONE);
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply_time.setVisibility(View.VISIBLE);
            holder.reply.setText(item.reply);
            holder.reply_time.setText(item.reply_time);
        }else{
            holder.mReplyLl.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.GONE);
            holder.reply_time.setVisibility(View.GONE);
        }
        // A have_photo of 0 hides the photo area; any other value builds a new GridViewAdapter
        // over this record's photo list and stores it in the shared gridViewAdapter field.
        if(item.have_photo==0) {
            holder.mPicLl.setVisibility(View.GONE);
        } else {
            holder.mPicLl.setVisibility(View.VISIBLE);
            gridViewAdapter = new GridViewAdapter(context);
            gridViewAdapter.setDatas(photo_list);
            holder.gridView.setAdapter(gridViewAdapter);
            // The row position is stored in the grid's tag and read back through parent.getTag()
            // on tap, so the lookup uses the record currently bound to this recycled grid. The
            // click's own position parameter shadows the outer one; it is the tapped picture's
            // index and is sent as "index".
            holder.gridView.setTag(position);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Integer pos = (Integer) parent.getTag();
                    final Data item = datas.get(pos);
                    picture_list = (ArrayList<String>) item.photo_list;
                    Intent intent = new Intent(context, PreviewImage.class);
                    intent.putExtra("data", picture_list);
                    intent.putExtra("index", position); 
                    context.startActivity(intent);
                    
                }
            });
        }
       
        


        return convertView;
    }
    private final class ViewHolder {
        private TextView nick;
        private TextView pei_time;
        private TextView content;
        private TextView dateline;
        private TextView reply;
        private TextView reply_time;
        private TextView button;
        ImageView[] imgview = new ImageView[4];
        private ImageView face;
        private GridView gridView;
        private RatingBar fu;
        private RatingBar wei;
        private  RelativeLayout mReplyLl;
        private  LinearLayout mPicLl;
        GridLayout gridview;
        
    }
}
