/*
 * Shows the bound car's live position and status on a Baidu map, together with the phone's own
 * position, and offers map tools around it: zooming, navigation, parking and repair search, fence,
 * track history, mileage entry and screenshot sharing. While the page is in front, a Timer posts
 * to a main-thread Handler every 30 seconds, and the Handler asks the server for the car's status.
 * setCarInfo then chooses a coordinate, redraws the markers, stores the position and starts
 * reverse geocoding; that callback fills carAddress and the address bar. The phone position comes
 * separately from LocationUtil and is kept in mPeopleLatlng for the person marker and for
 * navigation. onResume rebuilds the map wrapper if it was dropped and starts polling, while
 * onPause stops polling, pauses the map view and drops the wrapper.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.LoginAuth;
import cn.velnorex.mobile.owner.widget.ScreenShot;
import cn.velnorex.mobile.owner.widget.ShareDialog;
import cn.velnorex.yl.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>功能描述：</b>APP-服务平台: 车辆管理
 */
public class ActivityCarManager extends Container implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener{

	private final String TAG = "FragmentCarManager";

	/**
	 * <b>功能描述：</b>电源管理对象
	 */
	private PowerManager powerManager = null;
	/**
	 * <b>功能描述：</b>电源锁
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * <b>功能描述：</b>车机信息
	 */
	private String userId, deviceNo;

	/**
	 * <b>功能描述：</b>百度地图相关
	 */
	private BaiduMapView baiduMap = null;
	/**
	 * Car position used for markers, camera and navigation; null until the first status reply,
	 * then taken from GPS when both GPS coordinates are non-zero, otherwise from the LBS pair.
	 */
	private LatLng latLng = null;
	private boolean trafficFlag = true;
	private MapView mMapView = null;
	private Timer timer;
	private TimerTask timertask;
	private boolean mToggle = true;
	private boolean mInfoToggle = true;
	/**
	 * Zoom applied whenever the car marker is redrawn; it starts at 19 and onMapStatusChangeFinish
	 * overwrites it, so a zoom the user picks survives the 30-second refreshes.
	 */
	private float mapDefault = 19f;
	/**
	 * Last status object from the server; setCarInfo sets it before reverse geocoding starts, so
	 * the geocode callback and the marker info window can read its time and state.
	 */
	private CarDeviceStatusVO vo;
	/**
	 * Lock state as last reported; doCarLock sends "disarm" when true and "arm" when false, and
	 * both reply listeners overwrite or flip it.
	 */
	private boolean isLock = false;
	/**
	 * Checked by requestListener1: only the value 1 lets a successful reply toggle isLock;
	 * setMileage resets it to 0.
	 */
	private int commandType = 0;
	private ImageView iv_car_lock;
	//「百度地图导航」相关
	private String carAddress;
	/**
	 * Phone address and position from LocationUtil; both stay null until a location result with a
	 * non-null address arrives.
	 */
	private String mPeopleAddress;
	private LatLng melatLng = null;
	private LatLng mPeopleLatlng;
	/**
	 * Handle to the person marker, kept so the previous one can be removed before a new one is
	 * added.
	 */
	private Overlay mOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_car_manager);
		
		// A blank deviceNo makes requestLocation skip the status request, so the map then shows
		// only the position saved earlier.
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		userId = UtilPreference.getStringValue(mContext, "userId");
		initTitle("我的车辆");
		initPower();
		initViews();
		initBaiduMap();
	}
	
	private void initPower(){
		powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen lit; onResume acquires it and onPause releases it, so it
		// is held only while the page is in front.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
	}
	
	private void initBaiduMap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		// Restores the last car position that setCarInfo saved, so the map opens there before the
		// first poll; if either value is blank the map keeps its initial view.
		String lat = UtilPreference.getStringValue(mContext, "latLng.latitude");
		String lon = UtilPreference.getStringValue(mContext, "latLng.longitude");
		if (!StringUtil.isBlank(lat) && !StringUtil.isBlank(lon)) {
			baiduMap.zoomTo(mapDefault);
			baiduMap.moveLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
		}
		baiduMap.setTraffic(trafficFlag);
		// Marker taps reach this handler; the info window opens only after reverse geocoding has
		// produced carAddress, and by then vo is also set.
		baiduMap.setMakerListener(new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (!StringUtil.isBlank(carAddress)) {
					baiduMap.showMarkerInfoWindow(vo);
				}
			};
		});
		// Zoom changes reach this activity so that mapDefault follows the user's zoom.
		mMapView.getMap().setOnMapStatusChangeListener(this);
	}
	
	/**
	 * Applies one status reply: keeps it in vo, chooses the coordinate, starts reverse geocoding,
	 * redraws markers and stores the position, then fills the speed and ignition text. An
	 * exception anywhere inside is logged and the remaining steps are skipped, so those fields
	 * keep their previous values.
	 */
	@SuppressLint("NewApi")
	private void setCarInfo(CarDeviceStatusVO carStatus) {
		if (carStatus == null) {
			Log.d(TAG, "没有收到定位与路况");
		} else {
			try {
				vo = carStatus;
				Log.i(TAG, "设备的GPS状态(0 否，1 是):  " + carStatus.getGpsStatus() + "\n  gps经纬度：" + carStatus.getLat() + ":" + carStatus.getLon()
						+ "\n  lbs经纬度：" + carStatus.getLbsLat() + ":" + carStatus.getLbsLon());
				// GPS is used only when both coordinates are non-zero; for example lat 30.5 with
				// lon 0 falls back to the LBS pair.
				if (carStatus.getLat() != 0 && carStatus.getLon() != 0) {
					latLng = new LatLng(carStatus.getLat(), carStatus.getLon());
				} else {
					latLng = new LatLng(carStatus.getLbsLat(), carStatus.getLbsLon());
				}
				//逆地理编码获取街道地址
				baiduMap.parsingTheAddress(latLng, mapCallBack);
				// Geocoding has already been started, and its answer arrives later through
				// mapCallBack. If either chosen coordinate is 0, the markers, the camera and the
				// saved position keep their earlier state.
				if (latLng.latitude != 0 && latLng.longitude != 0) {
					// The person marker is drawn after the car marker, and the camera moves to the
					// car last, because setPeopleMarker moves the camera to the phone.
					setCarMarker();
					setPeopleMarker();
					baiduMap.moveLatLng(latLng);
					//保存车辆位置信息
					UtilPreference.saveString(mContext, "latLng.latitude", String.valueOf(latLng.latitude));
					UtilPreference.saveString(mContext, "latLng.longitude", String.valueOf(latLng.longitude));
				}
				String categoryId = UtilPreference.getStringValue(mContext, "categoryId");
				boolean isObd = carStatus.isOBD(mContext);
				Log.i(TAG, "设备类型：" + categoryId + "\n设备状态位：" + carStatus.getdStatus());
				// OBD devices show the OBD speed unless it is 0, in which case the GPS speed is
				// shown; other devices always show the GPS speed, formatted by
				// StringUtil.getZeroDouble.
				textView(R.id.tv_speed).setText((StringUtil.getZeroDouble(isObd ? (carStatus.getObdSpeed()==0?carStatus.getSpeed():carStatus.getObdSpeed()) : carStatus.getSpeed())) + "km/h");
				textView(R.id.tv_acc).setText("1".equals(carStatus.getAcc()) ? "启动" : "熄火");
				// Offline overrides both fields; otherwise an acc other than "1" forces 0km/h
				// whatever speed was reported.
				if (carStatus.getOnline() == 0) {
					textView(R.id.tv_speed).setText("--km/h");
					textView(R.id.tv_acc).setText("离线");
				} else if (!"1".equals(carStatus.getAcc())) {
					textView(R.id.tv_speed).setText("0km/h");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "setCarInfo() 方法解析出错!");
			}
		}
	}

	/**
	 * Clears the wrapper's markers and reapplies the current zoom. It then places the icon that
	 * CarAzimuthAndColor derives from vo, centres on the car and adds this point to the drawn
	 * trajectory; vo and latLng must be set first.
	 */
	private void setCarMarker() {
		baiduMap.removeAllMarks();
		baiduMap.zoomTo(mapDefault);
		CarAzimuthAndColor azi = new CarAzimuthAndColor(vo);
		baiduMap.setMarker(latLng, azi.getIcon());
		baiduMap.moveLatLng(latLng);
		baiduMap.drawTrajectory(latLng);
	}
	
	/**
	 * Does nothing until a phone position exists; otherwise it replaces the earlier person overlay
	 * with one drawn above the base markers (zIndex 1) and centres on it.
	 */
	private void setPeopleMarker(){
		if(mPeopleLatlng!=null){
			if(mOverlay != null){
				mOverlay.remove();
			}
			BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(R.drawable.people_location);
			OverlayOptions coverlay = new MarkerOptions().position(mPeopleLatlng).icon(marka).zIndex(1);
			mOverlay = mMapView.getMap().addOverlay(coverlay);
			baiduMap.moveLatLng(mPeopleLatlng);
		}
	}

	private void initViews() {
		findViewById(R.id.iv_fence).setOnClickListener(this);
		findViewById(R.id.iv_rescue).setOnClickListener(this);
		findViewById(R.id.iv_park).setOnClickListener(this);
		findViewById(R.id.iv_car_navi).setOnClickListener(this);
		findViewById(R.id.ll_car_logo).setOnClickListener(this);
		findViewById(R.id.iv_track).setOnClickListener(this);
		findViewById(R.id.iv_share_location).setOnClickListener(this);
		findViewById(R.id.iv_toggle).setOnClickListener(this);
		imageView(R.id.iv_share).setOnClickListener(this);
		imageView(R.id.iv_car).setOnClickListener(this);
		imageView(R.id.iv_people).setOnClickListener(this);
		imageView(R.id.iv_magnify).setOnClickListener(this);
		imageView(R.id.iv_shrink).setOnClickListener(this);
		
		//显示车标
		String imgPath = UtilPreference.getStringValue(mContext, "logoPath");
		// The stored logo path is relative and is appended to the server host before loading.
		if(!StringUtil.isBlank(imgPath)){
			ImageLoader.getInstance().displayImage("http://api.carowner.example"+imgPath , imageView(R.id.iv_car_logo));
		}
		
		//获取当前位置
		LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
			@Override
			public void onLocationResult(LocationVO locationResult) {
				// Any location result closes the progress dialog, even one without an address,
				// which is then ignored.
				disShowProgress();
				if(locationResult.getAddress() != null){
					mPeopleAddress = locationResult.getAddress();
					mPeopleLatlng = new LatLng(locationResult.getLatitude() ,locationResult.getLontitude());
					setPeopleMarker();
				}
			}
		});
		LocationUtil.getInstance(mContext).startLocation(false);//开始定位
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:break;
		case R.id.iv_car://查看车辆位置
			baiduMap.moveLatLng(latLng);
			break;
		case R.id.tv_mileage://设置里程数
			setMileage();
			break;
		case R.id.iv_shrink://缩小地图
			// Zooms in or out by half a level; the resulting level reaches mapDefault through
			// onMapStatusChangeFinish.
			baiduMap.zoomToDel(0.5f);
			break;
		case R.id.iv_magnify://放大地图
			baiduMap.zoomToAdd(0.5f);
			break;
		case R.id.iv_people://查看我的位置
			// Requests a fresh phone fix; the result goes to whichever location listener is
			// currently set.
			LocationUtil.getInstance(mContext).startLocation(false);
			break;
		case R.id.iv_share_location://设置定时共享位置
			startActivity(new Intent(mContext,ActivityShareTimeSetting.class));
			break;
		case R.id.iv_share://分享车辆位置
			// The map view is hidden and a still image shown in its place before the snapshot;
			// mapScreenShot restores both after the file is written.
			findViewById(R.id.iv_screen_shot).setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			mapScreenShot(mMapView);//地图截屏并进行分享
			break;
		case R.id.iv_toggle://地图右侧按钮集展开/合
			// Flips the right-hand button group; the toggle icon is selected while the group is
			// hidden, and INVISIBLE keeps its space in the layout.
			mToggle = mToggle ? false : true;
			imageView(R.id.iv_toggle).setSelected(mToggle ? false : true);
			linearLayout(R.id.car_common_group1).setVisibility(mToggle ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.ll_car_logo://地图若全屏操作地址栏与时速显示隐藏
			// Hides or shows the address bar, the status row and their divider together.
			mInfoToggle = mInfoToggle ? false : true;
			toggleStateView(mInfoToggle);
			break;
		case R.id.iv_track://历史轨迹
			startActivity(new Intent(mContext,ActivityCarTrace1 .class));
			break;
		case R.id.iv_navigation_mycar://导航到我的车辆位置
			doNavigationToMyCar();
			break;
		case R.id.iv_rescue://道路救援
			Intent repairIntent = new Intent(mContext,ActivityPark.class);
			repairIntent.putExtra("value", "repair");
			startActivity(repairIntent);
			break;
		case R.id.iv_car_navi://地图导航
			// Navigation is refused until a status and its address exist; without a phone fix the
			// start is passed as empty coordinate strings and a null address.
			if(vo==null||StringUtil.isBlank(carAddress)){
				showErrorMsg("没有找到车的位置");
				return;
			}
			NavigationUtil.getInstance(this).navigate(mPeopleLatlng==null?"":mPeopleLatlng.latitude+""
				, mPeopleLatlng==null?"":mPeopleLatlng.longitude+""
				, mPeopleAddress
				, latLng.latitude+"", latLng.longitude+""
				, carAddress);
			break;
		case R.id.iv_fence://电子围栏
			// Reads deviceNo from preferences again at click time instead of using the field
			// loaded in onCreate.
			if(StringUtil.isBlank(UtilPreference.getStringValue(mContext, "deviceNo"))){
				showErrorMsg("尚未绑定设备号");
			}else{
				Intent fenceintent = new Intent(mContext,ActivityElectronicEnclosure.class);
				startActivity(fenceintent);
			}
			break;
		case R.id.iv_park://停车场查找
			Intent parkIntent = new Intent(mContext,ActivityPark.class);
			parkIntent.putExtra("value", "park");
			startActivity(parkIntent);
			break;
		}
	}

	/**
	 * <b>功能描述：</b>地图活动部分展示与隐藏设置效果
	 * 
	 * @param visibility
	 */
	private void toggleStateView(Boolean visibility) {
		linearLayout(R.id.ll_location).setVisibility(visibility ? View.VISIBLE : View.GONE);
		linearLayout(R.id.ll_status).setVisibility(visibility ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_location_line).setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the share dialog for the saved image. Choices 1 and 2 call the same image-share method
	 * with 0 and 1, choice 3 calls a different one, and any other value does nothing.
	 */
	private void showShareDialog(final String path) {
		final LoginAuth loginAuth = new LoginAuth().init(ActivityCarManager.this);
		ShareDialog dialog = new ShareDialog(ActivityCarManager.this);
		dialog.show();
		dialog.setOnChooseCallBack(new ShareDialog.OnChooseCallBack() {
			@Override
			public void chooseCallBack(int choose) {
				switch (choose) {
				case 1:// 微信
					loginAuth.doWeChatShareImage(0, path);
					break;
				case 2:// 朋友圈
					loginAuth.doWeChatShareImage(1, path);
					break;
				case 3:// QQ好友
					loginAuth.doQQShareImage(path);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * <b>功能描述：</b>导航到我的车辆
	 */
	private void doNavigationToMyCar(){
		// Vibrates as touch feedback, then needs both the car position and its address; otherwise
		// it shows a retry message and stops.
		AZUtil.vibrator(mContext);
		if (latLng == null || StringUtil.isBlank(carAddress)) {
			showErrorMsg("正在解析车辆位置信息，请稍候再试～");
			return;
		}
		//定位我的位置
		showProgress("正在努力定位...");
		LocationUtil locationUtil = LocationUtil.getInstance(mContext);
		// Sets a listener on the shared LocationUtil and then starts location; the confirm dialog
		// opens from the result.
		locationUtil.setLocationListener(new LocationUtil.OnLocationListener() {
			@Override
			public void onLocationResult(LocationVO locationResult) {
				disShowProgress();
				// Start and end are copied into finals when the fix arrives, so the confirm button
				// uses exactly the values shown in the dialog even if a later poll changes latLng
				// or carAddress.
				final double sLatitude = locationResult.getLatitude();
				final double sLongitude = locationResult.getLontitude();
				final String sAddress = locationResult.getAddress();
				final double eLatitude = latLng.latitude;
				final double eLongitude = latLng.longitude;
				final String eAddress = carAddress;
				AlertUtils.alert("导航", "起点：我的位置\n"+sAddress+"\n\n终点：我的汽车\n"+eAddress, mContext, "导航", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the confirm button starts navigation; cancel just closes the
						// dialog.
						baiduMap.launchNavigatorWithInit(sLatitude, sLongitude, sAddress, eLatitude, eLongitude, eAddress);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
		locationUtil.startLocation(false);
	}
	
	/**
	 * <b>功能描述：</b>道路救援
	 */
	@SuppressWarnings("unused")
	private void showRescueDialog(){
		// The first button opens the repair search page with "repair" as its value, and the second
		// opens the claims page.
		AlertUtils.alert(mContext, "救援服务", "附近汽修", "客服援助", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(mContext , ActivityPark.class);
				intent.putExtra("value", "repair");
				startActivity(intent);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(mContext , ActivityClaimsRscue.class));
				dialog.dismiss();
			}
		});
	}

	/**
	 * <b>功能描述：</b>地图截屏并进行分享
	 * 
	 * @param baiduMap
	 */
	private void mapScreenShot(final MapView baiduMap) {
		baiduMap.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
			// 百度地图截屏回调接口，使用前提是代码已经进入地图页面
			public void onSnapshotReady(Bitmap snapshot) {
				imageView(R.id.iv_screen_shot).setImageBitmap(snapshot);
				// The file has a fixed name in a folder under external storage, so each share
				// overwrites the previous image.
				String localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String screenImgPath = localPath + "/heiche/heiche_share.png";
				File filePath = new File(screenImgPath);
				// The bitmap shown in iv_screen_shot stands in for the hidden map while
				// ScreenShot.shoot writes to the file. Only after that is the image hidden and the
				// map shown again, and the dialog receives the file's absolute path.
				ScreenShot.shoot(ActivityCarManager.this, filePath);
				imageView(R.id.iv_screen_shot).setVisibility(View.GONE);
				baiduMap.setVisibility(View.VISIBLE);
				showShareDialog(filePath.getAbsolutePath());
			}
		});
	}
	
	/**
	 * <b>功能描述：</b>本地手动设置总里程数
	 */
	@SuppressLint("InflateParams")
	private void setMileage(){
		// The dialog body is inflated without a parent and limited to number input.
		final View edittext = LayoutInflater.from(mContext).inflate(R.layout.alert_edittext, null);
		final EditText maintain_value = (EditText) edittext.findViewById(R.id.et_alert);
		maintain_value.setHint("请输入里程数");
		maintain_value.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertUtils.editAlert(mContext, "输入总里程（KM）"
			, edittext
			, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Blank input, values that are too large and non-numbers are rejected; for
					// example "120" passes and is sent as "120000" metres.
					final String mileage = maintain_value.getText().toString();
					if(StringUtil.isBlank(mileage)){
						showErrorMsg("里程不能为空");
					}else if(!isValidMileage(mileage)){
						showErrorMsg("里程数值无效");
					}else{
						commandType = 0;
						doSetMileage(Integer.valueOf(mileage)*1000+"");
					}
				}
			});
	}

	/**
	 * Accepts only values whose metre form fits in an int: Integer.MAX_VALUE / 1000 is 2147483, so
	 * "2147483" passes and "2147484" fails. Text that cannot be parsed as an int, such as
	 * "99999999999", returns false instead of throwing.
	 */
	private boolean isValidMileage(String mileage) {
		try {
			return Integer.parseInt(mileage) <= Integer.MAX_VALUE / 1000;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * <b>功能描述：</b>车辆锁车与解锁
	 */
	private void doCarLock(){
		// Sends "disarm" when the car is thought locked and "arm" otherwise; the icon changes only
		// when requestListener1 handles the reply.
		RequestParams params = new RequestParams();
		String commandtype = isLock ? "disarm" : "arm";
		params.add("commandtype", commandtype);
		sendCommand(params);
	}

	/**
	 * <b>功能描述：</b>设置总里程数
	 * 
	 * @param mileage
	 *            总里程数(单位：米)
	 */
	private void doSetMileage(final String mileage){
		// mileage is in metres; the device id goes with it, and the progress dialog is closed in
		// both outcomes.
		String url = "http://api.carowner.example/carapp/activity/setMileage";
		RequestParams params = new RequestParams();
		params.add("mile", mileage);
		params.add("deviceId", deviceNo);
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// Only status "success" updates the label, converting metres back to km, so
					// "120000" shows "120km". Other statuses show the server message in an alert,
					// and a reply that is not JSON is only logged.
					if("success".equals(result.optString("status"))){
						showErrorMsg(result.optString("message"));
						textView(R.id.tv_mileage).setText((Integer.valueOf(mileage)/1000)+"km");
					}else{
						AlertUtils.alert(result.optString("message"), mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				showE404();
				disShowProgress();
			}
		});
	}
	
	/**
	 * <b>功能描述：</b>向设备发送指令
	 * 
	 * @param params
	 */
	private void sendCommand(RequestParams params) {
		// Device and user ids are added here, so callers supply only the command fields; the reply
		// goes to requestListener1.
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		showProgress("加载中...");
		HttpUtil.getVirtual(mContext,10,"http://api.carowner.example/appSendCommand.do", params, requestListener1);
	}
	
	/**
	 * <b>功能描述：</b>车辆锁车与解锁回调监听
	 */
	private HttpUtil.RequestListener requestListener1 = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				disShowProgress();
				// The reply is a JSON array whose first element carries the text reply, which is
				// shown when the array is not empty.
				JSONArray obj = new JSONArray(response);
				if (obj != null && obj.length() > 0) {
					String reply = obj.getJSONObject(0).getString("reply");
					showErrorMsg(reply);
					// The lock state flips only when commandType is 1 and the reply contains "成功";
					// any other reply leaves isLock and the icon unchanged.
					if(commandType==1 && reply.contains("成功")){
						isLock = isLock ? false : true;
						if(isLock){
							iv_car_lock.setImageResource(R.drawable.car_lock);
						}else{
							iv_car_lock.setImageResource(R.drawable.car_unlock);
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			// On failure it closes the progress dialog, calls showE404 and logs the error message.
			disShowProgress();
			showE404();
			Log.e(TAG, error.getMessage());
		}
	};
	
	/**
	 * Tears down the map and stops the polling timer when the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		baiduMapDestory();
		stopRealTimeLocation();
		Log.i("onDestroyView", "退出车辆管理页面");
	}

	/**
	 * Resumes the map, restarts polling and keeps the screen awake while the page is in front.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		resume();
		wakeLock.acquire();
	}

	/**
	 * Each step undoes one from onResume: the map is paused and its wrapper dropped, polling stops
	 * and the wake lock is released.
	 */
	@Override
	public void onPause() {
		super.onPause();
		baiduMapPause();
		stopRealTimeLocation();
		wakeLock.release();
	}
	
	/**
	 * Shows and resumes the map view and recreates the wrapper if onPause dropped it, then
	 * restarts polling; on the first resume after onCreate the wrapper from initBaiduMap is kept.
	 */
	private void resume() {
		if (mMapView != null) {
			mMapView.setVisibility(View.VISIBLE);
			mMapView.onResume();
			Log.d(TAG, "重启百度地图===>成功");
		}
		if (baiduMap == null) {
			baiduMap = new BaiduMapView();
			baiduMap.setBaiduMap(mMapView.getMap());
			baiduMap.initMap(mContext);
		}
		startRealTimeLocation();
	}
	
	/**
	 * Pausing destroys the wrapper and nulls it instead of pausing it, so resume builds a new one.
	 */
	private void baiduMapPause() {
		if (mMapView != null) {
			mMapView.onPause();
			Log.d(TAG, "Pause百地地图===>成功");
		}
		if (baiduMap != null) {
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		try {
			finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the pause path, this path leaves the wrapper field set after calling onDestory.
	 */
	private void baiduMapDestory() {
		if (mMapView != null) {
			mMapView.onDestroy();
			Log.d(TAG, "卸载百地地图===>成功");
		}
		if (baiduMap != null) {
			baiduMap.onDestory();
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		try {
			finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位相关
	 */
	Handler handlerBanner = new Handler() {
		// The Handler is created while the activity is being built on the main thread, so each
		// timer tick's status request starts on the main looper. Any exception from
		// requestLocation is logged under the "timer" tag.
		public void handleMessage(android.os.Message msg) {
			try {
				requestLocation();
			} catch (Exception e) {
				Log.e("timer", e.getMessage());
			}
		};
	};

	/**
	 * 获取车辆当前状态
	 */
	private void requestLocation() {
		// Skips without a message when no device is bound; otherwise it fetches the status,
		// decodes the "obj" string with Gson and passes the result to setCarInfo.
		Log.i(TAG, "开始车辆定位");
		if (!StringUtil.isBlank(deviceNo)) {
			String url = "http://api.carowner.example/carapp/travel/getCarCurrentStatus";
			RequestParams params = new RequestParams();
			params.add("deviceId", deviceNo);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject result = new JSONObject(response);
						// A missing "obj" key and an obj that decodes to null both show the
						// no-data message; a body that is not JSON shows the data-error message.
						if (result.has("obj")) {
							String obj = result.getString("obj");
							Gson gson = new Gson();
							CarDeviceStatusVO data = gson.fromJson(obj, new TypeToken<CarDeviceStatusVO>() {
							}.getType());
							if (data != null) {
								setCarInfo(data);
							} else {
								showErrorMsg("暂无相关车辆设备数据！");
							}
						} else {
							showErrorMsg("暂无相关车辆设备数据！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showErrorMsg("数据异常，车辆设备定位失败！");
					}
				}

				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showErrorMsg("网络异常，车辆设备定位失败！");
				}
			});
		}
	}

	/**
	 * Cancels the task and the timer and clears both fields, so a second call or a call before any
	 * start has no effect.
	 */
	private void stopRealTimeLocation() {
		if (timertask != null) {
			timertask.cancel();
			timertask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Stops any earlier timer first so that repeated resumes never leave two pollers; the first
	 * request runs after 1 second, then every 30 seconds.
	 */
	private void startRealTimeLocation() {
		stopRealTimeLocation();
		timer = new Timer();
		timertask = new TimerTask() {
			public void run() {
				// The task runs on the Timer thread, so it only posts a message and leaves the
				// work to handlerBanner on the main thread.
				Message msg = new Message();
				handlerBanner.sendMessage(msg);
			}
		};
		timer.schedule(timertask, 1 * 1000L, 30 * 1000L);
	}
	
	/**
	 * 百度地图变化状态监听
	 */
	@Override
	public void onMapStatusChange(MapStatus mapstatus) {}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapstatus) {
		// Remembers the zoom the map settled on, for use by the next setCarMarker.
		mapDefault = mapstatus.zoom;
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus mapstatus) {}

	/**
	 * 百度地图回调监听
	 */
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {

		@Override
		public void address(ReverseGeoCodeResult result) {
			// Stores the street address only when both it and a car position exist, and shows it
			// together with the time from vo.
			String address = result.getAddress();
			if (address != null && latLng != null) {
				carAddress = address;
				textView(R.id.tv_time).setText(vo.getTime());
				textView(R.id.tv_address).setText(address);
			}
		}

		@Override
		public void carInfo(DevicestatusVO carstatus) {}

		@Override
		public void address(BDLocation location) throws Exception {}

		@Override
		public void interestSearch(PoiResult poiResults, int totalPoiNum) throws Exception {}
		
		@Override
		public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {}

		@Override
		public void navigationStatus(Boolean result) {}

		@Override
		public void telephoneLocation(BDLocation location) {
			// Only logs; the other callbacks on this object have empty bodies.
			Log.e("gg", "手机定位");
		}
	};

	/**
	 * 车辆锁定状态回调监听
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				// Reads body.dstatus: "0" means unlocked and any other string means locked, and
				// the icon and isLock are set to match; parse errors are only logged.
				JSONObject result = new JSONObject(response);
				JSONObject body = result.getJSONObject("body");
				String code = body.getString("dstatus");
				if (code.equals("0")) {//未锁
					iv_car_lock.setImageResource(R.drawable.car_unlock);
					isLock = false;
				} else {//已锁
					iv_car_lock.setImageResource(R.drawable.car_lock);
					isLock = true;
				}
			} catch (JSONException e) {
				Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {

		}
	};

	
}
