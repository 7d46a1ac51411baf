/*
 * Shows one customer's avatar, name and phone from the Data passed in the "item" extra, then loads
 * that customer's order history and totals from "biz/member/detail". The customer's uid and page 1
 * go to the server as a JSON "data" field via HttpUtil. Its callback either fills the
 * DetailAdapter and the totals or swaps the list for an empty-state panel. The send-message row
 * opens the system SMS composer for the displayed phone number.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DetailAdapter;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//客户详情
public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_name;//标题
	private ImageView title_back;//返回
	private ListView listView;
	private ImageView image;
	private TextView name; 
	private TextView phone;
	private TextView total_order; 
	private TextView total_amount; 
	private DetailAdapter adapter;
	List<Data> list; 
	private LinearLayout sentmsg,none;
	private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        init();
    }
    private void init() {
    	// The caller must put a Serializable Data under "item". Its face, nickname, mobile and uid
    	// are read below, so init stops with a NullPointerException when the extra is absent.
    	Data item = (Data) getIntent().getSerializableExtra("item");
    	
    	title_name = (TextView) findViewById(R.id.title_name);
    	title_name.setText(getResources().getString(R.string.客户详情));
    	title_back = (ImageView) findViewById(R.id.title_back);
    	title_back.setOnClickListener(this);
    	
    	listView = (ListView) findViewById(R.id.listView);
    	adapter = new DetailAdapter(this);
    	listView.setAdapter(adapter);
    	none = (LinearLayout) findViewById(R.id.none);
    	total_order = (TextView) findViewById(R.id.total_order);
    	total_amount = (TextView) findViewById(R.id.total_amount);
    	sentmsg = (LinearLayout) findViewById(R.id.sentmsg);
    	sentmsg.setOnClickListener(this);
    	
    	image = (ImageView) findViewById(R.id.image);
    	name = (TextView) findViewById(R.id.name);
    	phone = (TextView) findViewById(R.id.phone);
    	image = (ImageView) findViewById(R.id.image);
    	name = (TextView) findViewById(R.id.name);
    	phone = (TextView) findViewById(R.id.phone);
    	image = (ImageView) findViewById(R.id.image);
    	name = (TextView) findViewById(R.id.name);
    	phone = (TextView) findViewById(R.id.phone);
    	
    	// The avatar URL is Api.IMAGE_ADDRESS with item.face appended, and ImageLoader fills the
    	// view asynchronously.
    	ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+item.face, image);
    	name.setText(item.nickname);
    	phone.setText(item.mobile);
    	
    	// Only page 1 is fetched, once per onCreate; page is not changed anywhere in this class.
    	request("biz/member/detail", item.uid, page);
    }
    
    @Override
    public void onClick(View v) {
	   	 switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.sentmsg:
				// The number is read back from the phone TextView and trimmed, so it is the mobile
				// set in init; the message body is fixed.
				doSendSMSTo(phone.getText().toString().trim(),"hello");
			break;
		}
    }
    private void request(String api, int uid, int page) {
        ProgressHUD.showLoadingMessage(CustomerDetailActivity.this, getResources().getString(R.string.Title_加载), false);
        RequestParams params = new RequestParams(CustomerDetailActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }
    //启动系统发送短信页面
    public void doSendSMSTo(String phoneNumber, String message) {
        // When isGlobalPhoneNumber rejects the string, for example an empty mobile, nothing
        // happens and the user gets no feedback.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            // ACTION_SENDTO with an "smsto:" URI opens the messaging app with the recipient filled
            // in. "sms_body" pre-fills the text, but the user still sends it.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            intent.putExtra("sms_body", message);
            startActivity(intent);
        }
    }
    @Override
    public void onSuccesOperation(String api, ApiResponse apiResponse) {
        switch (api) {
            case "biz/member/detail": {//客户详情
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                	list = apiResponse.data.items;
                	adapter.setDatas(list);
                	//订单数              //总金额
                	total_order.setText(apiResponse.data.custom.total_order);
                	total_amount.setText(apiResponse.data.custom.total_amount);
                	// An empty item list hides the ListView and shows the none panel, while the
                	// totals above are still set. Nothing reverses this, since the request runs
                	// once from init.
                	if (list.size() == 0) {
                		listView.setVisibility(View.GONE);
                        none.setVisibility(View.VISIBLE);
                    }
                }else {
					Utils.tipDialog(CustomerDetailActivity.this, apiResponse.message);
				}
                break;
            }
            default:
                break;
        }
    }

	@Override
	public void onFailureOperation(String api) {
		ProgressHUD.dismiss();
        Utils.tipDialog(CustomerDetailActivity.this, getResources().getString(R.string.Title_网络异常));
	}
}
