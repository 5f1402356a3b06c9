/*
 * Shows a friend's last reported position on a map and offers navigation to it from the phone's
 * own location. onCreate wires the header, sets up the map, its navigation and a phone-location
 * request, then posts the chat user name passed in the Intent to load the friend's position. The
 * response either closes the screen with the server's note or places a marker whose tap opens a
 * confirm dialog. Confirming starts navigation once the phone's position has arrived through
 * mapCallback. The map view follows the Activity's resume, pause and destroy calls.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.chat.widget.BaiduMapView;
import cn.velnorex.yl.chat.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBaiduMap extends Container {
	protected static final String TAG = null;

	private BaiduMapView baiduMap;
	private MapView mMapView;
	
	private String friend_name;
	
	private LatLng friend_latLng;
	
	/**
	 * These are set only by telephoneLocation and stay null until the first phone fix arrives,
	 * which the navigation dialog checks.
	 */
	private Double sLat,sLon;
	private String sAddr;
	
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Only telephoneLocation is used; the other callbacks ignore their input.
	 */
	private BaiduMapView.MapCallBack mapCallback = new BaiduMapView.MapCallBack() {
		
		@Override
		public void address(BDLocation location) throws Exception {
			
		}

		@Override
		public void carInfo(DevicestatusVO carStatus) throws Exception {
		}

		@Override
		public void interestSearch(String lat, String lon, String address)
				throws Exception {
			
		}


		@Override
		public void telephoneLocation(BDLocation location) {
			sLat = location.getLatitude();
			sLon = location.getLongitude();
			sAddr = location.getAddrStr();
		}

		@Override
		public void address(ReverseGeoCodeResult rgc) throws Exception {
			
		}
	};
	private HttpUtil.RequestListener resultInitData = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject object = new JSONObject(response).getJSONObject("body");
				int result = object.getInt("result");
				// A result of 0 means no position is available; any other value lets setBaiduMap
				// read lat and lon from the same body object.
				if(result == 0 ){
					Log.i(TAG, "note:"+ object.getString("note"));
					showErrorMsg(object.getString("note"));
					ActivityBaiduMap.this.finish();
				} else {
					setBaiduMap(object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("获取数据失败！");
				ActivityBaiduMap.this.finish();
			}
		}
		@Override
		public void failed(Throwable error) {
			showErrorMsg("获取数据失败！"+ error.getMessage());
			ActivityBaiduMap.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitybaidumap);
		
		initView();
		
		// initMap runs before initData because the response handler places a marker on baiduMap.
		initMap();
		
		initData();
		
	}
	/**
	 * A missing key and a blank value both give null, so callers test a single case.
	 */
	private String getString(JSONObject object, String key) throws JSONException{
		if(object.has(key) && !StringUtil.isBlank(object.getString(key))){
			return object.getString(key);
		}
		return null;
	}

	private void initMap() {
		mMapView =  (MapView) findViewById(R.id.bmapView);
		baiduMap = new BaiduMapView();
		baiduMap.initMap(mContext);// 初始化百度地图
		baiduMap.initNavigation();// 初始化百度导航类
		baiduMap.telephoneLocation(mContext, mapCallback);
		baiduMap.setBaiduMap(mMapView.getMap());
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// The chat user name passed as "toChatUsername" is sent as channelId; the Intent has to
		// carry extras for this call.
		String channelId = getIntent().getExtras().getString("toChatUsername");
		params.add("channelId", channelId);
		HttpUtil.post("http://api.chatservice.example/appFCLoadOnePersonLocation.do", params, resultInitData);
	}

	private  void initView(){
		findViewById(R.id.backBtn).setOnClickListener(backListener);
		textView(R.id.tv_header).setText("好友位置");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		baiduMap.onDestory();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	
	protected void setBaiduMap(JSONObject object) throws JSONException {
		String lat = getString(object, "lat");
		String lon = getString(object, "lon");
		// Both coordinates have to be present; if either is missing, the screen shows a message
		// and closes.
		if(lat!=null && lon!=null){
			friend_name = getString(object, "cust_name");
			friend_latLng = new LatLng(Double.parseDouble(lat),
									Double.parseDouble(lon));
			baiduMap.setMarker(friend_latLng, R.drawable.icon2, 0);
			baiduMap.moveLatLng(friend_latLng);
			baiduMap.setMakerListener(markerHandler);
			// Zoom level 16 is applied after the map has moved to the marker.
			baiduMap.zoomTo(16);
		}else {
			showErrorMsg("好友的经纬度为空，无法显示出好友的位置，请稍候重试！");
			ActivityBaiduMap.this.finish();
		}
	}
	
	/**
	 * Handles messages from the marker listener registered in setBaiduMap; the message content is
	 * not read, and each message opens the dialog.
	 */
	private Handler markerHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.showDialog(
					mContext, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Navigation needs the phone fix from telephoneLocation; when the
							// friend has no name, a fixed destination label is used.
							if (sLat != null && sLon != null) {
								baiduMap.baiduNavigation(
										sLat, sLon, sAddr, 
										friend_latLng.latitude, friend_latLng.longitude,
										(friend_name==null?"到朋友位置":friend_name));
							}else {
								showErrorMsg("正在获取您手机位置，请稍候重试！");
							}
						}
					}, "导航", "是否导航？");
		}
		
	};


}
