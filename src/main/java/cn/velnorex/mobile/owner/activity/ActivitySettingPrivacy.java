/*
 * Manages two per-car privacy toggles, virtual location (isLonLat) and GPS disconnect (isGps), for
 * the car, user and device ids read from preferences. On start, initSettingInfo posts for the
 * current state, where a value of 1 means on, and changeStatus draws each toggle as a checked or
 * empty box. A tap sends the opposite state to the server. Turning virtual location on first
 * routes through ActivitySelectAddress to obtain lon and lat. doRequest flips the local flag only
 * when the server's result text reports success, then redraws and records the value through
 * SettingDao.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnorex.mobile.owner.dao.SettingDao;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySettingPrivacy extends Container implements View.OnClickListener{
	private final String TAG = "ActivitySettingPrivacy";
	private static final int SEARCH_ADDRESS = 1;

	ImageButton ib_lon_lat,ib_gps;
	/**
	 * Read once in onCreate and sent with every toggle request.
	 */
	String deviceNo,carId,userId,custId;
	
	/**
	 * Both flags stay false until initSelect reads the server state. doRequest flips them rather
	 * than setting them, so they must match the server for later requests to ask for the right
	 * state.
	 */
	boolean isLonLat = false;
	boolean isGps = false;
	
	String lat, lon;
	
	SettingDao dao;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_privacy);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(intent.getStringExtra("title"));
		Button btnBack = (Button) findViewById(R.id.backBtn);  
		btnBack.setOnClickListener(new View.OnClickListener() {  
                      
            @Override  
            public void onClick(View v) {  
                onBackPressed();
            }  
        });
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		custId = UtilPreference.getStringValue(mContext, "custId");
		
		dao = new SettingDao(mContext);
		initView();
		initSettingInfo();
	}
	private void initView() {
		ib_lon_lat = (ImageButton) findViewById(R.id.ib_lon_lat);
		ib_lon_lat.setOnClickListener(this);
		ib_gps = (ImageButton) findViewById(R.id.ib_gps);
		ib_gps.setOnClickListener(this);
		TextView tv_privacy_delete = (TextView) findViewById(R.id.tv_privacy_delete);
		tv_privacy_delete.setOnClickListener(this);
	}
	private void initSettingInfo() {
		//得到状态
		RequestParams params = new RequestParams();
		// Reads carId straight from preferences with the same key as the carId field.
		params.add("carId", UtilPreference.getStringValue(mContext,"carId"));
		HttpUtil.post("http://api.example/appGetPersonPrivacyDetail.do", params, initSelect);
	}
	
	private HttpUtil.RequestListener initSelect = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			try {
				JSONObject object = new JSONObject(response).getJSONObject("body");
				// 1 表示已开启
				if(object.has("privacySet")){
					isLonLat = object.getInt("privacySet")==1;
				}
				if(object.has("closeGPS")){
					isGps = object.getInt("closeGPS")==1;
				}
				
				changeStatus();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void failed(Throwable error) {
			showErrorMsg("初始化失败："+error.getMessage());
		}
	};
	
	/**
	 * 改变checked状态
	 */
	private void changeStatus(){
		if (isLonLat) {
			ib_lon_lat.setImageResource(R.drawable.checkbox);
		} else {
			ib_lon_lat.setImageResource(R.drawable.checknull);
		}


		if (isGps) {
			ib_gps.setImageResource(R.drawable.checkbox);
		} else {
			ib_gps.setImageResource(R.drawable.checknull);
		}
	}
	@Override
	public void onClick(View v) {
		// This is the requested new GPS state: "1" when currently off, "0" when on. It is computed
		// on every click but used only by the ib_gps branch.
		String statusId = !isGps?"1":"0";
		switch (v.getId()) {
		case R.id.ib_lon_lat:
			Log.i("======", "虚拟定位状态"+isLonLat);
			// Turning virtual location off needs no coordinates. Turning it on first opens the
			// address picker (returnType 2), and the request is sent from onActivityResult.
			if (isLonLat) {
				doVirtualLocal();
			} else {
				Intent intent = new Intent(this, ActivitySelectAddress.class);
				intent.putExtra("returnType", 2);
				startActivityForResult(intent, SEARCH_ADDRESS);
			}
			break;
		case R.id.ib_gps:
			// 断开GPS
			RequestParams colseGPS = new RequestParams();
			colseGPS.add("carId", carId);
			colseGPS.add("userId", userId);
			colseGPS.add("statusId", statusId);
			doRequest("http://api.example/appColseGPS.do", colseGPS, "setting_privacy_gps",statusId);
			break;
		case R.id.tv_privacy_delete:
			Intent intent = new Intent(this, ActivityCarTrace.class);
			intent.putExtra("permission", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * settingName chooses which flag to flip on success, and settingValue is what gets stored
	 * locally. The progress dialog is closed on both success and failure. The server's result text
	 * is shown whether or not it reports success; a body without "result" shows nothing.
	 */
	private void doRequest(String requestUrl,RequestParams params,final String settingName,final String settingValue){
		showProgress("正在设置，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject object = new JSONObject(response);
					JSONObject data = object.getJSONObject("body");
					if(data.has("result")){
						// Only a result containing the word for success changes local state; any
						// other message is just displayed.
						if(data.getString("result").contains("成功")){
							if(!StringUtil.isBlank(settingName)){
								if(settingName.equals("setting_privacy_gps")){
									isGps = !isGps;
								}
								if(settingName.equals("setting_privacy_position")){
									isLonLat = !isLonLat;
								}
								changeStatus();
								// The local record is keyed by device, user, car and setting name,
								// and holds the requested statusId.
								dao.doCreateOrUpdate(deviceNo, userId, carId, settingName, settingValue);
							}
						}
						showErrorMsg(data.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "onCheckedChanged() Exception: "+e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "onCheckedChanged() Exception: "+e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_ADDRESS:
				// This branch is reached only when virtual location was off, so statusId is
				// normally "1".
				String statusId = !isLonLat?"1":"0";
				// 经纬度
				lon = data.getStringExtra("lon");
				lat = data.getStringExtra("lat");

				// 虚拟定位
				RequestParams params = new RequestParams();
				params.add("carId", carId);
				params.add("userId", userId);
				params.add("statusId", statusId);
				params.add("lon", lon);
				params.add("lat", lat);
				// If either coordinate is blank, no request is sent and the toggle stays off.
				if(!StringUtil.isBlank(lon) && !StringUtil.isBlank(lat)){
					doRequest("http://api.example/appVirtualGPS.do", params,"setting_privacy_position",statusId);
				}
				
				break;

			}
		}
	}
	
	private void doVirtualLocal() {
		// Called only while isLonLat is true, so statusId is "0", and the request carries no
		// coordinates.
		String statusId = !isLonLat?"1":"0";
		// 虚拟定位
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("userId", userId);
		params.add("statusId", statusId);
		doRequest("http://api.example/appVirtualGPS.do", params,"setting_privacy_position",statusId);
	}
	
}
