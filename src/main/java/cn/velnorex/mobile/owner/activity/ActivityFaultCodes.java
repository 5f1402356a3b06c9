/*
 * Lists a car's fault codes from the server, shows the dealer hotline, and offers one-tap clearing
 * and a web search per code. onCreate reads carId, userId and deviceNo from preferences and the
 * phone number from the intent, then calls loadFaultCodes. The load builds one list row per code
 * and appends the code to codeList in the same order, so a tapped position maps to its code for
 * the search. The clear button sends a "ca" command through clearWarn and shows the first reply
 * text.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFaultCodes extends Container {
	/**
	 * Hides any inherited mContext; assigned in onCreate before the request callbacks use it.
	 */
	private Context mContext;
	@SuppressWarnings("unused") private final String TAG = ActivityFaultCodes.class.getSimpleName();
	private String telephone;// 电话
	private String carId;
	private String userId;
	private String deviceNo;
	private Button btn_call;
	private ListView lv_fault;
	/**
	 * Filled in the same loop as the adapter rows, so index i is row i's code.
	 */
	private List<String> codeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_fault_codes);
		MyActivityManager.getInstance().addActivity(this); //加入队列
		
		((TextView)findViewById(R.id.tv_header)).setText("故障码");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { onBackPressed(); }});
		
		Button btn_clear = (Button)findViewById(R.id.btn_common);
		btn_clear.setText("一键清除故障码");
		btn_clear.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){
				showProgress("正在清除故障码!");
				clearWarn(); 
			} });
		
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo=UtilPreference.getStringValue(mContext, "deviceNo");
		// Comes from the launching intent; the call button does nothing when it is blank.
		telephone = getIntent().getStringExtra("telephone");// 电话
		TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText("请联系经销商客服清除故障码，热线电话:" + telephone);

		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(myOnClickListener);

		lv_fault = (ListView) findViewById(R.id.lv_fault_codes);
		lv_fault.setOnItemClickListener(myOnItemClickListener);
		codeList = new ArrayList<String>();
		loadFaultCodes();
	}

	/** 加载故障码 */
	private void loadFaultCodes() {
		final String url = "http://api.carowner.example/loadAppCarObdDtcData.do";
		RequestParams params = new RequestParams();
		// Requests only the first page of up to 10 codes.
		params.add("page", "1");
		params.add("rows", "10");
		params.add("car_id", carId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					// getJSONArray throws if "rows" is absent, which the catch below logs; an
					// empty array leaves the list without an adapter.
					JSONArray results = json.getJSONArray("rows");
					if (results == null || results.length() <= 0) {
						return;
					}
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					for (int i = 0; i < results.length(); i++) {
						JSONObject data = results.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// Each row map holds labelled description and name texts for the row
						// layout.
						map.put("desc", "描述:" + data.getString("DTC_DESC"));
						map.put("name", "编码:" + data.getString("DTC_NAME"));
						codeList.add(data.getString("DTC_NAME"));
						list.add(map);
					}
					SimpleAdapter adapter = new SimpleAdapter(mContext, list,
							R.layout.item_fault_codes, new String[] { "desc",
									"name" }, new int[] { R.id.tv_fault_name,
									R.id.tv_fault_desc });
					lv_fault.setAdapter(adapter);
				} catch (JSONException e) {
					Log.e("ActivityFaultCodes","loadFaultCodes() Exception: "+ e.getMessage());
				} catch (Exception e) {
					Log.e("ActivityFaultCodes","loadFaultCodes() Exception: "+ e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	/** 点击拨打电话 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_CALL dials directly rather than opening the dialer, and only for a non-blank
			// number.
			if (StringUtil.isBlank(telephone) == false) {
				startActivity(new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + telephone)));
			}
		}
	};
	
	/** 系统提示：清除一键故障码 */
	private void clearWarn() {
		final String url = "http://api.carowner.example/appOtherSet.do";
		RequestParams params = new RequestParams();
		// Command type "ca" is sent with the stored device and user ids.
		String commandtype = "ca";
		params.add("commandtype", commandtype);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		HttpUtil.get(url, params,new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						disShowProgress();
						try {
							// Expects a JSON array; the first element's "reply" text is shown
							// through showErrorMsg whatever it says.
							JSONArray obj=new JSONArray(response);
							if(obj!=null&&obj.length()>0){
								JSONObject data = obj.getJSONObject(0);
								if (data.has("reply")) {
									showErrorMsg(data.getString("reply"));
								}
							}
						} catch (JSONException e) {
							Log.e("ActivityFaultCodes", "doRequest() Exception: "+ e.getMessage());
						} catch (Exception e) { 
							Log.e("ActivityFaultCodes", "doRequest() Exception: "+ e.getMessage());
						}
					}
					@Override
					public void failed(Throwable error) {
						disShowProgress();
						showErrorMsg("清除告警失败：" + error.getMessage());
					}
				});
	}
	
	/** 点击详细 */
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// 打开百度。搜索故障码
			String code = "";
			// Rows and codes are added together, so arg2 is within codeList whenever the row
			// exists.
			if (codeList != null && codeList.get(arg2) != null) code = codeList.get(arg2);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The code is appended after a fixed search term; an empty code searches that term
			// alone.
			Uri uri = Uri.parse("http://www.baidu.com/s?wd=故障码" + code);
			intent.setData(uri);
			startActivity(intent);
		}
	};
	
}
