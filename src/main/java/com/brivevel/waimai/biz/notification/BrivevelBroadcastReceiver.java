/*
 * Polls the order-reminder endpoint each time the broadcast arrives and turns the reply into app
 * broadcasts. Each poll sends a dateline cursor; a successful reply stores the next cursor and the
 * new-order and urge counts. Any non-zero count is re-sent as a MESSAGE_RECEIVED_ACTION intent
 * carrying a tag and the count. The cursor and first-call flag live on the instance, so the chain
 * of cursors only holds while the same receiver object keeps receiving.
 */
package com.brivevel.waimai.biz.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.StatsReq;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpOperation;
import com.renvoria.waimai.biz.untils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivevelBroadcastReceiver extends BroadcastReceiver implements HttpCycleContext, HttpOperation {

    /**
     * True until the first poll is sent; after that, dataline supplies the cursor.
     */
    boolean isFirst = true;
    String dataline;
    String new_order;
    String cui_order;
    Context context;

    public BrivevelBroadcastReceiver(){
        Log.e("BroadcastReceiver","BrivevelBroadcastReceiver");
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.e(context.getString(R.string.广播接收),"BrivevelBroadcastReceiver");
        // Kept so that onSuccesOperation, which runs later when the HTTP reply arrives, has a
        // Context to broadcast from.
        this.context = context;
        // The first call sends the current time. Later calls send the dateline returned by the
        // last response.
        if (isFirst) {
            // Whole seconds since the epoch, as text: milliseconds divided by 1000 with integer
            // division.
            String time = System.currentTimeMillis() / 1000 + "";
            Log.e("time = ", "time = " + time);
            requestRemind("biz/order/tixing", time);
            isFirst = false;
        }else {
            requestRemind("biz/order/tixing", dataline);
        }

    }

    private void requestRemind(String api, String time) {
        // The receiver acts as its own HttpCycleContext; getHttpTaskKey returns null.
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("dateline", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body carries a single "data" parameter whose value is the JSON text {"dateline":
        // time}.
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }
    @Override
    public String getHttpTaskKey() {
        return null;
    }

    @Override
    public void onSuccesOperation(String api, ApiResponse apiResponse) {
        switch (api) {

            case "biz/order/tixing":
                // Only a "success" message updates the state; any other reply leaves dataline
                // unchanged, so the next broadcast resends the same cursor.
                if (apiResponse.message.equals("success")) {
                    dataline = apiResponse.data.dateline;
                    new_order = apiResponse.data.new_order;
                    cui_order = apiResponse.data.cui_order;
                    Log.e("++++", "cui_order=" + cui_order);
                    Log.e("++++", "new_order=" + new_order);
                    if (!new_order.equals("0")) {
                        sendMessage(context, "new_order", new_order);
                    }
                    if (!cui_order.equals("0")) {
                        sendMessage(context, "cui_order", cui_order);
                    }

                }
        }
    }

    /**
     * A failed request changes nothing, so the next broadcast retries with the previous cursor.
     */
    @Override
    public void onFailureOperation(String api) {

    }
    /**
     * These two callbacks serve HttpUtil.postSourse, which this receiver never calls.
     */
    @Override
    public void onSucces(String api, StatsReq statsReq) {

    }
    @Override
    public void onFailure(String api) {

    }


    /**
     * The tag is either "new_order" or "cui_order", and the message is the count string from the
     * reply.
     */
    private void sendMessage(Context context, String Tag, String message) {
        Intent msgIntent = new Intent("com.example.jinghu.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", message);
        msgIntent.putExtra("tag", Tag);
        context.sendBroadcast(msgIntent);
    }

}
