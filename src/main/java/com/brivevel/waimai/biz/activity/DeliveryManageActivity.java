/*
 * Loads and edits a shop's delivery settings: the minimum order, freight, a fee field, the
 * delivery type and the delivery range. init fills the two spinners, wires their listeners to
 * pei_type and pei_distance, and posts biz/info. The reply fills the three text fields and selects
 * spinner positions, and those selections update the stored indices. The button posts the text
 * fields with the current indices to biz/shop/pei, and a success reply closes the screen. Both
 * replies arrive in onSuccesOperation, which picks its branch by the api path.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DeliveryManageActivity
 * @Description: 配送管理
 */
public class DeliveryManageActivity extends BaseActivity implements View.OnClickListener{
		
	private TextView title_name;
	private ImageView title_back;
	
	private EditText mQisongEdt;
	private EditText mPeisongEdt;
	private EditText mQisongfeiEdt;
	private Spinner spinner;
	private Spinner spinner2;
	private Button button;
	/**
	 * adapter backs the type spinner (spinner) and adapter2 backs the range spinner (spinner2).
	 */
	private DropAdapter adapter;
	private DropAdapter adapter2;
	/**
	 * Fee section. It is visible only while the type spinner shows the third-party delivery entry.
	 */
	private LinearLayout peisonglay;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_manage);
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.配送管理);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		peisonglay = (LinearLayout) findViewById(R.id.peisonglay);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		
		mQisongEdt = (EditText) findViewById(R.id.qisong);
		mPeisongEdt = (EditText) findViewById(R.id.peisong);
		mQisongfeiEdt = (EditText) findViewById(R.id.peisongfei);
		
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
	
		adapter = new DropAdapter(this);
		adapter2 = new DropAdapter(this);
		
		spinner.setAdapter(adapter);
		spinner2.setAdapter(adapter2);
		
		// 配送范围
		range.add(getString(R.string.全程送));
		// Index 0 is the whole-range entry and index i, from 1 to 10, reads i followed by the
		// kilometre text. So position 3 is the 3-kilometre entry, and pei_distance 3 is sent for
		// it.
		for (int i = 1; i <= 10; i++) {
			range.add(i + getString(R.string.公里));
		}
		adapter2.setDatas(range);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // pei_distance keeps the entry's position, as it is loaded, and is sent as-is; it
                // stays 0 until this listener fires.
                pei_distance = position;
                parent.setVisibility(View.VISIBLE);
            }
 
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
 
        });
		// 配送类型
		cate.add(getString(R.string.自己送));
		cate.add(getString(R.string.第三方代送));
		cate.add(getString(R.string.配送员代购));
		adapter.setDatas(cate);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The fee section is chosen by the entry's text rather than its position; in the
                // list built below, the third-party entry is at position 1.
                String type = cate.get(position);
            	if(type.equals(getString(R.string.第三方代送))){
            		peisonglay.setVisibility(View.VISIBLE);
            	}else{
            		peisonglay.setVisibility(View.GONE);
            	}
            	pei_type=position;
                parent.setVisibility(View.VISIBLE);
            }
 
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
 
        });
		
		request("biz/info");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// The three fields are trimmed and sent without any check, so an empty field is sent
			// as an empty string.
			String min_amount = mQisongEdt.getText().toString().trim();
			String freight = mPeisongEdt.getText().toString().trim();
			String pei_amount = mQisongfeiEdt.getText().toString().trim();
			request("biz/shop/pei",min_amount,freight,pei_amount);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}
	/**
	 * pei_type starts at 0, the first entry, until the type spinner reports a selection.
	 */
	int pei_type;
    List<String> cate = new ArrayList<>();
    List<String> range = new ArrayList<>();
    private int pei_distance;
    
	/**
	 * Posts with no data field. The reply is handled in onSuccesOperation under the same api
	 * string.
	 */
	private void request(String api) {
		RequestParams params = new RequestParams(DeliveryManageActivity.this);
			HttpUtil.post(api, params, DeliveryManageActivity.this);
	}
	
	private void request(String api,String min_amount,String freight,String pei_amount) {
		// This loading message is dismissed in the biz/shop/pei branch or in onFailureOperation.
		ProgressHUD.showLoadingMessage(DeliveryManageActivity.this, getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(DeliveryManageActivity.this);
		JSONObject obj = new JSONObject();
		// If a JSONException occurs it is printed, and whatever was put before it is still sent.
		try {
			obj.put("min_amount", min_amount);
			obj.put("pei_distance", pei_distance);
			obj.put("freight", freight);
			obj.put("pei_type", pei_type);
			obj.put("pei_amount", pei_amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
			HttpUtil.post(api, params, DeliveryManageActivity.this);
	}
	
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		// No loading message is shown for this request, so this branch has nothing to dismiss.
		case "biz/info":
			// When setSelection changes a spinner's position, its listener updates pei_type or
			// pei_distance and the fee section to match the loaded data.
			if(apiResponse.message.equals("success")){
				// 最低配送
				mQisongEdt.setText(apiResponse.data.min_amount);
				// 配送范围
				mPeisongEdt.setText(apiResponse.data.freight);
				// 配送费
				mQisongfeiEdt.setText(apiResponse.data.pei_amount);
				
				// 配送类型
				spinner.setSelection(apiResponse.data.pei_type, true);
				// 配送范围
				spinner2.setSelection(apiResponse.data.pei_distance, true);
			}else{
				// A reply other than "success" shows the server's message in a dialog, and the
				// form keeps its current values.
				Utils.tipDialog(DeliveryManageActivity.this, apiResponse.message);
			}
			break;
		case "biz/shop/pei":
			// Dismissed before the result is checked, so the loading message goes away on both
			// outcomes.
			ProgressHUD.dismiss();
			if(apiResponse.message.equals("success")){
			Toast.makeText(getApplicationContext(), getString(R.string.Title_成功), Toast.LENGTH_SHORT).show();
			// The screen closes only on success; on an error the user stays and can edit and
			// resend.
			this.finish();
			}else{
				Utils.tipDialog(DeliveryManageActivity.this, apiResponse.message);
			}
			break;
		}
	}

	
	@Override
	public void onFailureOperation(String url) {
		// Runs for either request. For biz/info no loading message was shown, so the dismiss has
		// nothing to hide there.
		ProgressHUD.dismiss();
		Utils.tipDialog(DeliveryManageActivity.this, getString(R.string.Title_网络异常));
	}
	
}
