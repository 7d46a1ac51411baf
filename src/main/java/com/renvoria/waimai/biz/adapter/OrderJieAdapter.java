/*
 * Binds order records to order_jie_item rows and posts get or give-up requests for them. Each row
 * shows the order details and the distance from the Global location, and offers call, get and
 * give-up buttons. Get and give-up both store the row's position in Global.position and then post
 * JSON to the server, passing OrderJieFragment.instance as both the request owner and the response
 * callback. That fragment instance must therefore exist before either button is tapped.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.dialog.ConfirmDialog;
import com.renvoria.waimai.biz.fragment.OrderJieFragment;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderJieAdapter extends BaseAdp {
    
    protected Context context;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    
    public OrderJieAdapter(Context ctx) {
        super(ctx);
        mInflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // The item is final, so the click listeners below capture the record of this bind; they
        // are replaced on each bind, so a recycled row always acts on the record it now shows.
        final Data item = datas.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_jie_item, null);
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
            holder.call = (ImageView) convertView.findViewById(R.id.call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }       
        holder.username.setText(item.contact);
        holder.userphone.setText(item.mobile);
        holder.orderid.setText(Integer.toString(item.order_id));
        String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
        holder.order_time.setText(time+context.getString(R.string.下单));
        String distance = Utils.getShortDistance(item.lat, item.lng, Global.latitude, Global.longitude);
        holder.distance.setText(distance); 
        // The position goes in the call button's tag and is read back on click, so the dialed
        // number comes from the current datas entry for this row.
        holder.call.setTag(position);
        holder.call.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                Data data = datas.get(pos);
                dialPhone(context.getString(R.string.确定拨打客户电话), data.mobile);
            }
        });
        holder.order_content.setText(item.note);
        holder.order_address.setText(item.addr);
        holder.get_order.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only the get button shows this loading message; give-up sends its request
                // without one.
                ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
                // Global.position holds a single index, so a later tap on any row replaces the
                // index stored by an earlier tap.
                Global.position = position;
                RequestParams params = new RequestParams(OrderJieFragment.instance);
                JSONObject obj = new JSONObject();
                try {
                    // The body is a JSON object sent as one string under the "data" parameter, for
                    // example {"order_id":1024} plus pei_type taken from Global.pei_type. A
                    // JSONException is only printed, and the request still goes out with whatever
                    // was added.
                    obj.put("order_id", item.order_id);
                    obj.put("pei_type", Global.pei_type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = obj.toString();
                params.put("data", data);
                HttpUtil.post("biz/order/jiedan", params, OrderJieFragment.instance); 
                
            }
        });
        
        holder.giveup_order.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Global.position = position;
                RequestParams params = new RequestParams(OrderJieFragment.instance);
                JSONObject obj = new JSONObject();
                try {
                    // Give-up sends only order_id, for example {"order_id":1024}, to
                    // biz/order/cancel.
                    obj.put("order_id", item.order_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = obj.toString();
                params.put("data", data);
                HttpUtil.post("biz/order/cancel", params, OrderJieFragment.instance); 
            }
        });

        
        return convertView;
    }
    /**
     * Asks for confirmation with a caption of title, number and a question mark; only the positive
     * button places the call, through ACTION_CALL, which needs the CALL_PHONE permission.
     */
    private void dialPhone(String title, final String mobile) {
        
        new ConfirmDialog(context).setCaption(title+mobile+"?").setNegativeButton(context.getString(R.string.取消空格), null)
                .setPositiveButton(context.getString(R.string.确认空格), new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
                        context.startActivity(intent);
                    }
                }).show();
    }
    /**
     * Holds the child views of one recycled row, kept in its tag so findViewById runs only when a
     * row is first inflated.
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
        private ImageView call;
    }

}
