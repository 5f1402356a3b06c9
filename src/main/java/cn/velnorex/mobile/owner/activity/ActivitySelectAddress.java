/*
 * Lets the user pick a point on a map and returns its latitude, longitude and address to the
 * calling screen as result extras. On creation it either places a marker at the lat/lon passed in,
 * or, if either is blank, asks LocationUtil for a device fix whose callback drops the marker.
 * Adding a marker or finishing a drag starts reverse geocoding through BaiduMapView, and a keyword
 * search returns a chosen POI; both results arrive in mapCallBack. The fields lat, lon and
 * selectAddress are the shared selection: the intent and both callbacks write them, and the OK
 * button reads them.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.yl.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

public class ActivitySelectAddress extends Container{
	private Context mContext;
	private EditText et_city;
	private EditText et_address;
	private TextView tv_address;
	private Marker marker;
	/**
	 * Current selection, kept as strings because they come from and go back into intent extras;
	 * blank until the intent, reverse geocoding or a POI search fills them.
	 */
	String lat;
	String lon;
	String selectAddress;
	 /**
	  * Chooses the class set on the result intent: 1 and 2 name specific screens, and 0 is what
	  * getIntExtra gives when the extra is absent.
	  */
	 int returnType=0;
	Button btn_common,btn_search,btn_OK;
	/**
	 * Map helper that places markers, moves the camera, reverse-geocodes and runs POI searches;
	 * the searches report back through mapCallBack, not by return value.
	 */
	private BaiduMapView baiduMap = new BaiduMapView();
	private final String TAG = ActivitySelectAddress.class.getSimpleName();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_address);
		MyActivityManager.getInstance().addActivity(this);

		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("选择地址");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		
		btnBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mContext=this;
		Intent intent = getIntent();
		returnType = intent.getIntExtra("returnType", 0);
		// Must be assigned before initMap/setMapView and before any addMarker, which reads
		// mMapView to register the drag listener.
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		baiduMap.initMap(this);
		baiduMap.setMapView(mMapView, 16);
		
		tv_address=textView(R.id.tv_address);
		btn_common = (Button)findViewById(R.id.btn_common);
		btn_common.setText("添加");
		btn_common.setOnClickListener(clickListener);
		btn_search = (Button)findViewById(R.id.btn_search);
		btn_OK = (Button)findViewById(R.id.btn_OK);
		btn_search.setOnClickListener(clickListener);
		btn_OK.setOnClickListener(clickListener);
		et_city = (EditText) findViewById(R.id.et_city);
		// Restores the city and keyword saved by the last search; when a preference is missing the
		// field stays empty.
		String city = UtilPreference.getStringValue(mContext, "city");
		if (city != null) {
			et_city.setText(city);
		}
		et_address = (EditText) findViewById(R.id.et_address);
		String poi = UtilPreference.getStringValue(mContext, "poi");
		if (poi != null) {
			et_address.setText(poi);
		}
		
		// The catch also covers getExtras() returning null for an intent without extras and
		// Double.parseDouble failing on a non-numeric string; in both cases the screen opens with
		// no marker.
		try {
			lat = intent.getExtras().getString("lat");
			lon = intent.getExtras().getString("lon");
			selectAddress = intent.getExtras().getString("address");
			if(StringUtil.isBlank(lat) || StringUtil.isBlank(lon)){
				LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
					
					@Override
					public void onLocationResult(LocationVO locationResult) {
						// The fix sets only the labels; lat and lon are filled later, when the
						// reverse geocoding started by addMarker reports back.
						et_city.setText(locationResult.getCity());
						tv_address.setText(locationResult.getAddress());
						LatLng latLng=new LatLng(locationResult.getLatitude(),locationResult.getLontitude());
						addMarker(latLng);
					}
				});
				LocationUtil.getInstance(mContext).startLocation(false);
			}else{
				// The passed-in values make OK usable at once; the reverse geocoding started by
				// addMarker then overwrites them with the geocoder's own location and address.
				tv_address.setText(selectAddress);
				LatLng latLng=new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
				addMarker(latLng);
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles the marker: with none it is placed at the current map centre, otherwise it
			// is removed. Removing does not clear lat/lon, so OK still returns the last point.
			if(btn_common.equals(v)){
				if(marker==null){//地图上没有点
					showErrorMsg("按住可拖动哦");
					//获取地图中心点，在该处添加标注
					LatLng latLng=mMapView.getMap().getMapStatus().target;
					addMarker(latLng);
				}else{
					removeMarker();
				}
			}else if (btn_search.equals(v)) {//搜索
				EditText et_city = (EditText) findViewById(R.id.et_city);
				EditText et_address = (EditText) findViewById(R.id.et_address);
				// Only an exactly empty string is rejected, so a field holding just spaces passes
				// on to the search.
				if (et_city.getText().toString().equals("")) {
					showErrorMsg("您必需输入城市名（例如：北京）！");
					et_city.requestFocus();
				} else if (et_address.getText().toString().equals("")) {
					showErrorMsg("您必需输入兴趣点（例如：4s店）！");
					et_address.requestFocus();
				} else {
					// Saved before searching so that the next opening of this screen pre-fills
					// both fields.
					UtilPreference.saveString(mContext, "city", et_city
							.getText().toString());
					UtilPreference.saveString(mContext, "poi", et_address
							.getText().toString());

					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_address.getWindowToken(), 0);
					// The chosen POI comes back asynchronously in mapCallBack.interestSearch,
					// which updates the selection.
					baiduMap.interestSearch(et_city.getText().toString(), et_address.getText().toString(), mapCallBack, true);
				
				}
			}else if (btn_OK.equals(v)) {
					Intent intent = new Intent();  
					// For any other returnType the intent has no target class and only carries the
					// result extras.
					if(returnType==1){
						intent.setClass(mContext, ActivityRefuelInfo.class);  
					}else if(returnType==2){
						intent.setClass(mContext, ActivitySettingPrivacy.class);  
					}
					//并将所需要的参数传递过去  
					if (StringUtil.isBlank(lon) || StringUtil.isBlank(lat)) {
						showErrorMsg("请先添加一个点或搜索进行定位获取经纬度!");
						return;
					}
					intent.putExtra("lon", lon);  
					intent.putExtra("lat", lat);  
					intent.putExtra("address", selectAddress);
					// setResult must come before onBackPressed finishes the activity, or the
					// caller would not receive these extras.
					setResult(RESULT_OK, intent);  
					onBackPressed();  
			}
		}
	};
	
	//   ---------------------------百度地图控件调用Start-----------------------------
	//地图控件
	private MapView mMapView = null;

	
	/**
	 * Creates a marker only when none exists: it places it, centres the camera on it, makes it
	 * draggable and starts reverse geocoding. A second call leaves the existing marker where it is
	 * and only resets the button label.
	 */
	private void addMarker(LatLng latLng){
		if(marker==null){
			marker = baiduMap.setMarker(latLng, R.drawable.navigation_location_icon);
			baiduMap.moveLatLng(latLng);
		    marker.setDraggable(true);
		    mMapView.getMap().setOnMarkerDragListener(onMarkerDragListener);
		    Log.i(TAG, "添加标注成功，准备解析地址...");
		    baiduMap.parsingTheAddress(latLng, mapCallBack);
		    btn_common.setText("移除");
		}else{
			btn_common.setText("移除");
		}
	}
	
	/**
	 * Drops the marker reference so that the next add creates a fresh marker; the selected lat/lon
	 * are kept.
	 */
	private void removeMarker(){
		if(marker!=null){
			marker.remove();
			marker=null;
		    btn_common.setText("添加");
		}else{
		    btn_common.setText("移除");
		}
	}
	//标注拖动事件
	private BaiduMap.OnMarkerDragListener onMarkerDragListener = new BaiduMap.OnMarkerDragListener() {
		@Override
		public void onMarkerDragStart(Marker arg0) {
			AZUtil.vibrator(mContext);//震动
		}

		@Override
		public void onMarkerDragEnd(Marker arg0) {
			Log.i(TAG, "拖曳结束，准备解析地址...");
			baiduMap.parsingTheAddress(arg0.getPosition(), mapCallBack);//解析地址
		}

		@Override
		public void onMarkerDrag(Marker arg0) {
			
		}
	};

	//地图回调
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
		
		@Override
		public void telephoneLocation(BDLocation latLocation) {
			
		}
		
		@Override
		public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {
		}
		
		@Override
		public void interestSearch(PoiResult poiResults, int index)
				throws Exception {//兴趣点
			
			// The index chosen by BaiduMapView picks one POI; concatenating with "" turns a double
			// such as 39.9 into the string "39.9".
			lat=""+poiResults.getAllPoi().get(index).location.latitude;
			lon=""+poiResults.getAllPoi().get(index).location.longitude;
			selectAddress=""+poiResults.getAllPoi().get(index).address;
			tv_address.setText(selectAddress);
		}
		
		@Override
		public void carInfo(DevicestatusVO rs) throws Exception {
		}
		
		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
			// Takes the location reported by the geocoder rather than the marker's, and the
			// address replaces any earlier POI or passed-in text.
			LatLng latLng = result.getLocation();//经纬度
			lat=""+latLng.latitude;
			lon=""+latLng.longitude;
			selectAddress=result.getAddress();
			tv_address.setText(selectAddress);
		}
		
		@Override
		public void address(BDLocation location) throws Exception {
		}

		@Override
		public void navigationStatus(Boolean bool) {
			
		}
	};

	@Override
	protected void onPause() {
		//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		//在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//在activity执行onDestroy时执行mMapView.onDestroy(),实现地图生命周期管理
		mMapView.onDestroy();
		super.onDestroy();
	}
	//   --------------------------百度地图控件调用End---------------------------------
}
