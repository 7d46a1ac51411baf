/*
 * Binds one row per order in the delivery list and turns the row's action button into one of three
 * server actions, or into a disabled label, depending on the order's pei_type, order_status and
 * staff_id. setdata supplies the list. getView reuses cached row views and attaches click handlers
 * that record the tapped row in Global.position. Each handler posts {"order_id": n} under the form
 * key "data" and hands the reply to OrderPeiFragment.instance, so that fragment must exist before
 * any button is tapped. The phone icon asks for confirmation before placing a call to the order's
 * mobile number.
 */
package com.brivevel.waimai.biz.adapter;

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
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.dialog.ConfirmDialog;
import com.renvoria.waimai.biz.fragment.OrderPeiFragment;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPeiAdapter extends BaseAdp {

    private LayoutInflater mInflater;

    private ViewHolder holder;
    /**
     * Used to resolve strings, build the confirm dialog and start the call activity, so it must
     * stay an Activity-capable context.
     */
    protected Context context;

    public OrderPeiAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the list and the status in fields inherited from BaseAdp and redraws at once; the
     * list is kept as given, so later changes to it show only after another notify.
     */
    public void setdata(List<Data> datas,int status) {
        this.status = status;
        this.datas = datas;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated and its children cached in a ViewHolder kept
        // as the view's tag, and a reused view returns that same holder.
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_pei_item, null);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
            holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
            holder.order_time = (TextView) convertView.findViewById(R.id.ordertime);
            holder.sendto_time = (TextView) convertView.findViewById(R.id.sendto_time);
            holder.order_content = (TextView) convertView.findViewById(R.id.order_content);
            holder.order_address = (TextView) convertView.findViewById(R.id.order_address);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.pei_order = (TextView) convertView.findViewById(R.id.pei_order);
            holder.already_order_layout = (RelativeLayout) convertView.findViewById(R.id.already_order_layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set again on each bind, because a recycled view still shows the
        // previous order's values.
        final Data item = datas.get(position);

        holder.username.setText(item.contact);
        holder.userphone.setText(item.mobile);
        holder.orderid.setText(Integer.toString(item.order_id));
        // dateline is formatted with the pattern "yyyy.MM.dd HH:mm", and a suffix string resource
        // is appended to it.
        String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
        holder.order_time.setText(time + context.getString(R.string.下单));
        holder.order_content.setText(item.note);
        holder.order_address.setText(item.addr);
        // The distance runs from the order's lat/lng to the device location held in
        // Global.latitude and Global.longitude, so it reflects whatever location was last stored
        // there.
        String distance = Utils.getShortDistance(item.lat, item.lng, Global.latitude, Global.longitude);
        holder.distance.setText(distance);
        // The icon's tag holds the row index, and the click reads it back, so a recycled icon
        // always dials the order it is currently bound to.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                Data data = datas.get(pos);
                dialPhone(context.getString(R.string.确定拨打客户电话), data.mobile);
            }
        });


        // Branches are tested in order and the first match wins: pei_type "0" with status 1 or 2
        // posts biz/order/pei; pei_type "1" with status 1 or 2 and staff_id 0 posts
        // biz/order/qiang; pei_type "0" with status 3 posts biz/order/delivered. For example,
        // pei_type "1", status 2, staff_id 7 falls through to the gray label. pei_type must be
        // non-null, because equals is called on it.
        if (item.pei_type.equals("0") && (item.order_status == 1 || item.order_status == 2)) {//待配送订单
            holder.pei_order.setText(context.getString(R.string.待配送));
            holder.pei_order.setBackgroundResource(R.drawable.orange_btn_bg);
            // setBackgroundResource can replace the view's padding with the drawable's own, so the
            // padding is set again after each background change.
            holder.pei_order.setPadding(30, 20, 30, 20);
            holder.pei_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped index is saved in shared static state before the request, so the
                    // reply handler can tell which row was acted on.
                    Global.position = position;
                    ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
                    RequestParams params = new RequestParams(OrderPeiFragment.instance);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("order_id", item.order_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A JSONException on put only prints a trace, so the body can be posted
                    // without order_id.
                    String data = obj.toString();
                    params.put("data", data);
                    HttpUtil.post("biz/order/pei", params, OrderPeiFragment.instance);
                }
            });
        } else if (item.pei_type.equals("1") &&
                (item.order_status == 1 || item.order_status == 2) &&
                item.staff_id == 0) {//尚未分配配送员，商家自己送
            // Shown only when no staff member is assigned (staff_id 0); the merchant then takes
            // the delivery itself through biz/order/qiang.
            holder.pei_order.setText(context.getString(R.string.自己送));
            holder.pei_order.setBackgroundResource(R.drawable.orange_btn_bg);
            holder.pei_order.setPadding(30, 20, 30, 20);
            holder.pei_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.position = position;
                    RequestParams params = new RequestParams(OrderPeiFragment.instance);
                    ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("order_id", item.order_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = obj.toString();
                    params.put("data", data);
                    HttpUtil.post("biz/order/qiang", params, OrderPeiFragment.instance);
                }
            });
        } else if (item.pei_type.equals("0") && item.order_status == 3) {//已送达
            // This branch never matches pei_type "1", so a self-delivered order with status 3
            // falls through to the gray label.
            holder.pei_order.setText(context.getString(R.string.已送达));
            holder.pei_order.setBackgroundResource(R.drawable.orange_btn_bg);
            holder.pei_order.setPadding(30, 20, 30, 20);
            holder.pei_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped row in Global.position before posting, as the other two
                    // actions do.
                    Global.position = position;
                    ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
                    RequestParams params = new RequestParams(OrderPeiFragment.instance);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("order_id", item.order_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String data = obj.toString();
                    params.put("data", data);
                    HttpUtil.post("biz/order/delivered", params, OrderPeiFragment.instance);
                }
            });
        } else {
            // Any other combination shows the server-provided status label on a gray background
            // with no action.
            holder.pei_order.setBackgroundResource(R.drawable.gray_btn);
            holder.pei_order.setText(item.order_status_label);
            holder.pei_order.setPadding(30, 20, 30, 20);
            // The listener is cleared because a recycled view may still hold a handler from one of
            // the branches above.
            holder.pei_order.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * 拨打电话(确认后直接呼出)
     *
     * @param title  提示文字
     * @param mobile 电话号码
     */
    private void dialPhone(String title, final String mobile) {
        // Builds the caption as title + number + "?"; the negative button has no listener, so it
        // only closes the dialog.
        new ConfirmDialog(context).
                setCaption(title + mobile + "?").
                setNegativeButton(context.getString(R.string.取消空格), null).
                setPositiveButton(context.getString(R.string.确认空格), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which on Android requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        context.startActivity(intent);
                    }
                }).show();
    }

    /**
     * Holds the child views found once at inflation; getView fills only the fields it binds.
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
        private TextView pei_order;
        private TextView zi_pei_order;
        private TextView end_pei_order;
        private TextView giveup_order;
        private RelativeLayout wait_order_layout;
        private RelativeLayout already_order_layout;
        private RelativeLayout end_order_layout;
        private ImageView imageView;
    }

}
