/*
 * Shows a Baidu map with the user's car, or the phone when there is no car, plus friends'
 * positions, and lets the user chat with, navigate to, or send a text location to a tapped friend.
 * The first location reply to mapCallBack records the phone position and restarts the Timer that
 * onResume also starts. Each tick posts to loadFriendsInfo on the main thread, which may ask for
 * the car position and then calls loadDatas; its HTTP reply feeds updateMap and, for each friend,
 * haveAvatar, which places icon markers. Marker taps pass through onMarkerClick into handler,
 * which treats the marker as a friend or a search result. onPause, onStop and onDestroy cancel the
 * timer.
 */
package cn.velnorex.mobile.chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.chat.model.GoodFriendsMap;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.chat.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.mobile.chat.widget.ViewGoodFriendMenu;
import cn.velnorex.yl.chat.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Container, whose mContext field and helpers such as showErrorMsg and imageView are used
 * throughout. Implementing OnGetPoiSearchResultListener lets mPoiSearch deliver keyword search
 * results to onGetPoiResult.
 */
public class ActivityGoodFriends extends Container implements OnGetPoiSearchResultListener {
	
 	/**
 	 * Log tag used by the Log calls in this activity.
 	 */
 	protected static final String TAG = "好友圈";
 	//刷新地图间隔(毫秒)
 	private final int SECOND = 30000;
 	/**
 	 * Lifecycle events are forwarded to it in onPause, onStop, onResume and onDestroy. Its
 	 * BaiduMap receives the map-click listener, the POI overlays and info windows.
 	 */
 	private MapView mMapView;//地图显示
 	/**
 	 * Wrapper that handles markers, camera moves, location requests and navigation. It is released
 	 * in onDestroy.
 	 */
 	private BaiduMapView baiduMap = new BaiduMapView();//封装
 	//小车位置定位
 	private LatLng carLatLng;
 	//好友信息弹出框
 	private LinearLayout dialogLL;
 	//手机位置定位
 	private LatLng telephoneLatLng;
 	//手机位置地址
 	private String myAddress;
 	//地图搜索类
 	private PoiSearch mPoiSearch = null;
 	// 搜索结果标记的层级
 	private final int POI_ZINDEX = -2;
 	/**
 	 * Built in initViews for the friend panel's buttons. All three act on clickVO, the friend
 	 * whose marker was tapped last.
 	 */
 	private View.OnClickListener navigation,chat,sharelocation;
 	//用户obd实体类
 	private DevicestatusVO carStatus;
 	//小车在地图上的显示的marker
 	private Marker carMarker;
 	//用户点击好友图标关联数据
 	private GoodFriendsMap clickVO;
 	//好友列表
 	private List<GoodFriendsMap> goodFriends;
 	//好友marker集合
 	private Hashtable<Integer, Marker> goodFriendsMarkers = new Hashtable<Integer, Marker>();
 	
 	/**
 	 * Created together with mRefreshTimer in startRefreshTimer, because a cancelled Timer or
 	 * TimerTask cannot be scheduled again.
 	 */
 	private TimerTask mRefreshTask;
 	
 	private Timer mRefreshTimer; 
 	
 	public static interface callBack{
 		public void callDates();
 	}
 	
	/***用户个人信息*/
	private TextView carName, carTelephone, carChepai,carSpeed,tv_carStatus;
	/**
	 * Brand logo in the friend panel. It is hidden in setCarMasterInfo and shown again only when
	 * setBrankLogo finishes loading an image.
	 */
	private ImageView iv_logo;
	/**定位**/
	private ImageButton ib_locate;
	/**
	 * whetherShare is true while the friend panel is showing. userStatus mirrors the server's
	 * location-sharing flag. isTimerRun stays true until a location callback has restarted the
	 * timer. initCarLocate stays true until the first camera fit in updateMap. isBandObd comes
	 * from the "isBandObd" preference.
	 */
	private boolean whetherShare,userStatus = false,isTimerRun = true,initCarLocate = true,isBandObd = true;
	//情侣亲密度
	private ImageView intimacy;
	
	/**
	 * Created on the main thread with the activity, so RefreshTimer's background thread hands each
	 * tick to the UI thread through this handler.
	 */
	private Handler loadFriendsInfo = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a user with a bound OBD device asks for the car position. The reply reaches
			// mapCallBack.carInfo, which stores carStatus and redraws.
			if(isBandObd){
				baiduMap.requestOneCarLocation(mapCallBack);
			}
			// Runs on every tick. It returns at once until a location callback has set
			// telephoneLatLng.
			loadDatas();
		}
		
	};
	
 	
 	
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initMap and initViews, because both look views up by id.
		super.onCreate(savedInstanceState);
		// Listeners, dialogs and HTTP callbacks below use mContext as their Context.
		this.mContext = this;
		setContentView(R.layout.activity_dating_friends);
		MyActivityManager.getInstance().addActivity(this);
		
		
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("好友圈");
		//结束当前Activity
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// initMap prepares the map wrapper and POI search before bandObd asks that wrapper for a
		// location. Location replies go to mapCallBack.
		initMap();
		bandObd();
		initViews();
		//获取用户分享状态
		loadUserStatus();
		initWakeLock();
	}
	
	// 防止睡眠，保持屏幕常亮
	private void initWakeLock() {
		Window w = this.getWindow();
		// FLAG_KEEP_SCREEN_ON applies only while this window is visible, so the screen may sleep
		// again once the activity leaves the screen.
		w.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	//是否绑定obd，如果没有绑定手机持续定位
	private void bandObd(){
		String _isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		// Only the exact value "1" counts as bound. A null or any other value takes the phone-only
		// branch.
		if(_isBandObd != null && _isBandObd.equals("1")){
			Log.i(TAG, "如果用户有绑定车辆OBD");
			isBandObd = true;
			// Asks for a phone fix through the telephoneLocation callback, which also supplies the
			// address string.
			this.baiduMap.telephoneLocation(mContext, mapCallBack);
		}else{
			Log.i(TAG, "NO OBD");
			isBandObd = false;
			// Asks for the device position. The reply comes back through mapCallBack, which
			// records telephoneLatLng and may start reverse geocoding.
			this.baiduMap.myLocation(mapCallBack);
			
		}
	}
	
	//启动刷新定时器
	private void startRefreshTimer() {	
		// onResume and the first location callback both call this, so the old task and timer are
		// cancelled first. Without that, two timers would each post refreshes.
		if (mRefreshTask != null) {
			mRefreshTask.cancel();
		}
		if (mRefreshTimer != null) {
			mRefreshTimer.cancel();
		}
		mRefreshTimer = new Timer();
		mRefreshTask = new RefreshTimer();
		// Zero delay makes the first refresh happen at once; later runs follow every 30000 ms. A
		// run only posts a message, so slow network calls never block the timer thread.
		mRefreshTimer.schedule(mRefreshTask,0, SECOND);
		
		Log.i(TAG, "定时器启动成功！");
	}
	
	
	/** 初始化界面控件 */
	private void initViews() {
		// Reassigns the same value set in onCreate.
		mContext = this;
		carName = (TextView) findViewById(R.id.carname);
		carTelephone = (TextView) findViewById(R.id.cartelephone);
		carChepai = (TextView) findViewById(R.id.carchepai);
		carSpeed = (TextView) findViewById(R.id.carspeed);
		tv_carStatus = (TextView) findViewById(R.id.carstatus);
		dialogLL = (LinearLayout)findViewById(R.id.ll);
		ib_locate = (ImageButton)findViewById(R.id.locate);
		LinearLayout headLL = (LinearLayout)findViewById(R.id.view_head_goodfriend_ll);
		// Alpha 100 out of 255 makes the header background about 39% opaque, so the map shows
		// through.
		headLL.getBackground().setAlpha(100);
		
		this.sharelocation = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A text share needs the reverse-geocoded address. Until mapCallBack fills
				// myAddress, the user only gets a wait message.
				if(myAddress == null){
					showErrorMsg("正在获取手机地址，请稍候分享~");
				}else{
					
					if(clickVO.getChannel_id() == null){
						showErrorMsg("您的好友聊天帐号为空，不能分享给他信息！");
						return;
					}
					//图像
					String nickname,imagePath;
					// A missing preference becomes an empty string, so the message never carries
					// null sender details.
					if(UtilPreference.getStringValue(mContext, "nickName") == null){
						nickname = "";
					}else{
						nickname = UtilPreference.getStringValue(mContext, "nickName");
					}
					if(UtilPreference.getStringValue(mContext, "head_path") == null){
						imagePath = "";
					}else{
						imagePath = UtilPreference.getStringValue(mContext, "head_path");
					}
					// Sends a plain chat text with the current address to the friend's channel id,
					// along with this user's nickname and avatar path.
					EaseMobWidget.getInstance().sendText(mContext, "我现在位置是："+ myAddress,clickVO.getChannel_id(),nickname,imagePath);
					showErrorMsg("分享位置成功！");
				}
				
			}
		};
		

		this.navigation = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exits silently if no friend is tapped or the friend's coordinates are blank.
				if (clickVO == null
						|| StringUtil.isBlank(clickVO.getLat())
						|| StringUtil.isBlank(clickVO.getLon())) {
					return;
				}
				// Because && binds tighter than ||, this exits when the phone position is null or
				// exactly (0,0). A single zero coordinate such as (0, 116.4) still passes.
				if(telephoneLatLng == null
						|| telephoneLatLng.latitude == 0
							&& telephoneLatLng.longitude == 0
							){
					return;
				}
				String startAddress;
				if (myAddress == null) {
					startAddress = "从我这里";
				} else {
					startAddress = myAddress;
				}
				// The destination label prefers the friend's cust_name and falls back to nick_name
				// when it is null.
				String s = (clickVO.getCust_name() == null)?clickVO.getNick_name():clickVO.getCust_name();
				// Routes from the phone position to the friend's coordinates, which
				// StringUtil.getDouble parses from the friend's string fields.
				baiduMap.baiduNavigation(telephoneLatLng.latitude, telephoneLatLng.longitude, startAddress, StringUtil.getDouble(clickVO.getLat()), StringUtil.getDouble(clickVO.getLon()), "到我的好友"+ s);
			}
		};
		
		/** 进入聊天*/
		this.chat = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat opens only when a friend is tapped and has a non-blank channel id.
				if (clickVO != null && !StringUtil.isBlank(clickVO.getChannel_id())) {
					EaseMobWidget.getInstance().chat(mContext, clickVO.getChannel_id());
				}
			}
		};
		/***设置头像，车辆信息*/
		ImageView iv_logo = imageView(R.id.logo);
		this.iv_logo = iv_logo;
		findViewById(R.id.sharelocation).setOnClickListener(this.sharelocation);
		findViewById(R.id.navigation).setOnClickListener(this.navigation);
		findViewById(R.id.chat).setOnClickListener(this.chat);
		
		// Request code 1 matches the only case handled in onActivityResult. ActivityNavAddress
		// must answer with result code 200 for anything to happen.
		findViewById(R.id.searchkey).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityNavAddress.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	/***
	 * 弹窗询问用户是否分享位置
	 */
	private void userShareDialog(){
			// Only the confirm button has a listener here. It turns sharing on locally, posts the
			// change to the server, and switches the share icon to its on state.
			DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						userStatus = true;
						sendLocation();
						imageView(R.id.locationshare).setImageResource(R.drawable.locationshare4);
					}
				}, 
				"位置分享", 
				"是否分享位置",
				"我要分享", 
				"暂不分享");
	}
	/***
	 * 获取用户分享状态
	 */
	private void loadUserStatus() {
		// Reads the server's sharing flag once, at creation. If sharing is off, the user is asked
		// to turn it on. A network failure is ignored and leaves the icon as the layout defines
		// it.
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		String url = "http://api.example/appFCLoadLoactionContorlStatus.do";		
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// A reply such as {"body":1} sets userStatus to true. Any other integer, for
					// example {"body":0}, shows the off icon and opens the prompt. A reply without
					// an integer body is only logged.
					userStatus = new JSONObject(response).getInt("body") == 1 ? true : false;
						if(userStatus){
							//显示分享状态按钮
							imageView(R.id.locationshare).setImageResource(R.drawable.locationshare4);
						}else{
							//close
							imageView(R.id.locationshare).setImageResource(R.drawable.locationshare3);
							//询问弹窗 
							userShareDialog();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
			}
		});
	}
	
	/**
	 * 定位
	 */
	@SuppressWarnings("unused")
	public void locate(View v){
		// Prefers carLatLng, which updateMap sets to either the car or the phone position, then
		// falls back to the raw phone fix. Zoom 16 matches the level set in initMap.
		LatLng _latLng;
		if(carLatLng != null){
			_latLng = carLatLng;
		}else if(telephoneLatLng != null){
			_latLng = telephoneLatLng;
		}else{
			showErrorMsg("不能移动到目标，请稍候再试！");
			return;
		}
		baiduMap.moveLatLng(_latLng);
		baiduMap.zoomTo(16);
	}
	
	//分享按钮
	public void clickLocationShare(View v){
		// Flips the flag and icon before the server answers. sendLocation's reply only shows a
		// toast and never changes them back.
		ImageView iv = (ImageView)v;
		if(userStatus){
			iv.setImageResource(R.drawable.locationshare0);
			userStatus = false;
		}else{
			iv.setImageResource(R.drawable.locationshare1);
			userStatus = true;
		}
		sendLocation();
	}
	
	/***
	 * 发送修改后请求
	 */
	private void sendLocation(){
		// The flag goes to the server as "1" for on and "0" for off. The success toast reads
		// userStatus again, so a tap made before the reply arrives changes which wording is shown.
		String s = userStatus ? "1" : "0";
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("loaction_contorl", s);
		String url = "http://api.example/appFCChangeLoactionContorl.do";		
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					String alert;
					if(userStatus){
						alert = "位置共享开启";
					}else{
						alert = "位置共享关闭";
					}
					// A body of 1 means the server accepted the change. Any other integer is
					// reported as a failure in the same toast.
					int result = new JSONObject(response).getInt("body");
					showErrorMsg(alert + (result == 1 ? "成功" : "失败"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				showErrorMsg("修改失败：" + error.getMessage());
			}
		});
	}
	
	/** 初始化地图 */
	private void initMap() {
		// Binds the map at zoom 16 and registers the map-click listener that hides the friend
		// panel. It also creates the PoiSearch that onDestroy releases, with this activity as its
		// result listener.
		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap.initMap(mContext);
		baiduMap.setMapView(mMapView, 16);
		baiduMap.initNavigation();
		mMapView.getMap().setOnMapClickListener(onMapClickListener);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}
	//菜单
	public void menu(View v){
		// Vibrates as feedback, then opens the menu screen.
		AZUtil.vibrator(mContext);
		startActivity(new Intent(mContext, ViewGoodFriendMenu.class));
	}
	
	/***
	 * 根据手机位置查询好友信息
	 */
	private void loadDatas(){
		// The server needs the phone's coordinates, so no request is made before the first
		// location fix.
		if(telephoneLatLng == null)return;
		final String userId = UtilPreference.getStringValue(mContext, "userId");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("latitude", telephoneLatLng.latitude + "");
		params.add("longitude", telephoneLatLng.longitude + "");
		String url = "http://api.example/appFCLoadingFriendsLoaction.do";
			HttpUtil.post(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						List<GoodFriendsMap> list = new ArrayList<GoodFriendsMap>();
						JSONObject obj = new JSONObject(response);
						// "rows" must be a JSON array of friend objects; Gson maps each one onto
						// GoodFriendsMap.
						String rows = obj.getString("rows");
						Gson gson = new Gson();
						// 使用Gson进行解析
						List<GoodFriendsMap> datas = gson.fromJson(rows, new TypeToken<List<GoodFriendsMap>>() {}.getType());
						// If rows is the literal null, Gson returns null and addAll throws. The
						// generic catch below then keeps the previous goodFriends.
						list.addAll(datas);
						// The whole list is replaced each refresh. Marker keys and click lookups
						// use positions in this list, so they refer to the newest order.
						goodFriends = list;
						updateMap();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void failed(Throwable error) {
					showErrorMsg("网络异常，请重新再试！");
				}
			});
	}
	/***
	 *更新地图标记
	 */
	private void updateMap(){
		// Redraws the car marker, then places friend markers. On the first call that reaches a
		// friend with coordinates, a bounds builder is seeded with carLatLng and initCarLocate is
		// cleared, and the camera then fits those bounds. Later calls build no bounds and only
		// recenter on the friend whose nickname matches the tapped one.
		LatLngBounds.Builder boundsBuilder = null; 
		/**
		 * 车辆位置
		 */
		if(carStatus != null){
			CarAzimuthAndColor azimuthAndColor = new CarAzimuthAndColor(carStatus);
			carLatLng = new LatLng(carStatus.getLat(), carStatus.getLon());
			if(carMarker != null){
				// The car marker is removed and added again on every refresh, so its icon follows
				// the latest status and heading.
				carMarker.remove();
			}
			carMarker = baiduMap.setMarker(carLatLng, azimuthAndColor.getIcon());
			if(initCarLocate){
				baiduMap.moveLatLng(carLatLng);
			}
		}else{
			/**
			 * 没有车辆时使用手机位置
			 */
			carLatLng = telephoneLatLng;
			if(initCarLocate){
				baiduMap.moveLatLng(carLatLng);
			}
		}
		/*******************************************************END CAR*******************************************************/
		if(goodFriends == null || goodFriends.isEmpty()){
			return;
		}
		final int len = goodFriends.size();
		//更新好友marker
		for (int i = 0; i < len ; i++) {
			GoodFriendsMap friend = goodFriends.get(i);
			if(StringUtil.isBlank(friend.getLat())  
					|| StringUtil.isBlank(friend.getLon())){
				continue;
			}
			// A missing azimuth means the icon is drawn with no rotation.
			int azimuth = 0;//好友车辆方向
			if(friend.getAzimuth() != null){
				azimuth = StringUtil.getInt(friend.getAzimuth());
			}
			final Bitmap accBitmap = getAccBitmap(friend.getAcc());
			final LatLng latLng = new LatLng(Double.parseDouble(friend.getLat()), Double.parseDouble(friend.getLon()));
			// The list index is what setMarkerNoAnchor receives. The handler later looks the
			// friend up through the tapped marker's z-index, so these indices have to stay aligned
			// with goodFriends.
			final int k = i;
			String url;
			// A friend's own head_path avatar wins. Otherwise the iconurl is used, and both are
			// relative paths joined to the server base.
			if(StringUtil.isBlank(friend.getHead_path())){
				url = "http://api.example" + friend.getIconurl();
			}else{
				url = "http://api.example" + friend.getHead_path();
			}
			final int _azimuth = azimuth;
			haveAvatar(url,accBitmap,latLng,k,_azimuth);
			/**
			 * 获取最小最大坐标
			 */
			if(boundsBuilder == null && !initCarLocate){
				if(clickVO != null
						&& !StringUtil.isBlank(clickVO.getNick_name()) 
						&& friend != null 
						&& !StringUtil.isBlank(friend.getNick_name()) 
						&& clickVO.getNick_name().equals(friend.getNick_name())){
					baiduMap.moveLatLng(latLng);
				}
			}else if(boundsBuilder == null){
				Log.i(TAG, "加入车位置");
				boundsBuilder = new LatLngBounds.Builder();
				boundsBuilder.include(carLatLng);
				//当好友为一个时，最大缩放
				if(len == 1){
					Log.i(TAG, "加入好友位置");
					boundsBuilder.include(latLng);
				}
				initCarLocate = false;
			}else{
				Log.i(TAG, "加入好友位置");
				boundsBuilder.include(latLng);
			}
			/******************************End boundsBuilder************************************************/
		}
		if(boundsBuilder != null){
			Log.i(TAG, "移动到好友位置");
			LatLngBounds bounds = boundsBuilder.build();
			baiduMap.moveBoundsLatLngs(bounds);
		}
	}
	
	/**
	 * 好友带图标
	 * @param url
	 * @param accBitmap
	 * @param latLng
	 * @param i
	 * @param azimuth
	 */
	private void haveAvatar(final String url,final Bitmap accBitmap,final LatLng latLng,final int i,final int azimuth){
		// Loads a 100x100 avatar asynchronously and merges it with the ignition bitmap at the
		// given azimuth. It then moves and re-icons the marker already stored under key i, or adds
		// one. Because keys are list positions, after a refresh the marker at key 2 shows
		// whichever friend is now third. Loads can finish in any order.
		ImageSize mIamgeSize = new ImageSize(100, 100);
		ImageLoader.getInstance().loadImage(url, mIamgeSize, new ImageLoadingListener(){
			@Override
			public void onLoadingCancelled(String imageUri, View view) {	}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap icon) {
				icon = BMapUtil.createCoincideBitmap(mContext, icon, accBitmap, azimuth);
				if(goodFriendsMarkers.get(i) != null){
					Log.d(TAG, "更新好友" + i + "位置");
					goodFriendsMarkers.get(i).setPosition(latLng);
					goodFriendsMarkers.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(icon));
				}else{
					Log.d(TAG, "添加好友" + i + "图标");
					final android.graphics.Bitmap _icon = icon;
					Marker marker = baiduMap.setMarkerNoAnchor(latLng, _icon, i);
					goodFriendsMarkers.put(i, marker);
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// Shows the underlying exception message when there is one, otherwise the failure
				// type.
				showErrorMsg("头像下载失败" + (failReason.getCause() != null ? failReason.getCause().getMessage() : failReason.getType()));
			}
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
		});
	}
	
	/**
	 * Inflates the popup layout with the given text and shows it at the marker's position with no
	 * vertical offset. Tapping the window hides it. Any exception is only logged.
	 */
	private void showInfoWindow(Marker marker,final String content){
		try{
			View view = View.inflate(mContext, R.layout.popup_overlay, null);
			TextView location = (TextView)view.findViewById(R.id.textcache);
			location.setText(content);
			final LatLng ll = marker.getPosition();
			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
			InfoWindow mInfoWindow = new InfoWindow(bd, ll, 0, new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() { 
					mMapView.getMap().hideInfoWindow();
				}
			});
			mMapView.getMap().showInfoWindow(mInfoWindow);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * An acc value that parses to 1 selects the running-car overlay. A null or any other value
	 * selects the stopped one.
	 */
	private Bitmap getAccBitmap(String acc){
		int avatar = R.drawable.car_close;
		if(acc != null && StringUtil.getInt(acc) == 1){
			avatar = R.drawable.car_run;
		}
		BitmapDrawable drawable= (BitmapDrawable)getResources().getDrawable(avatar);  
		Bitmap bitmap = drawable.getBitmap();
		return bitmap;
	}
	
	/**
	 * acc 1 selects the green car and anything else the yellow one. The bitmap is then rotated by
	 * azimuth degrees through BMapUtil.
	 */
	private Bitmap setNoAvatar(String acc, int azimuth){
		int car = R.drawable.ic_car_coloryellow1;
		if(acc != null && StringUtil.getInt(acc) == 1){
			car = R.drawable.ic_car_colorgreen1;
		}
		//获取图片资源  
		BitmapDrawable drawable= (BitmapDrawable)getResources().getDrawable(car);  
		Bitmap carBitmap = drawable.getBitmap();
		Bitmap newCarBitmap = BMapUtil.createRotatebitmap(carBitmap,azimuth);
		return newCarBitmap;
	}
	
	/****************************************LOAD USER CAR INFORMATION*********************************************************/
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/***
	 * 设置用户obd详细信息，展示到控件上面
	 */
	protected void setCarMasterInfo() {
		// Each panel field is set only when clickVO has a non-blank value for it. A blank value
		// skips setText, so the view keeps the text it already had.
		if(!StringUtil.isBlank(clickVO.getCust_name())){
			this.carName.setText("姓名:" + clickVO.getCust_name());
		}
		if(!StringUtil.isBlank(clickVO.getTele())){
			this.carTelephone.setText("电话:" + clickVO.getTele());
		}
		if(!StringUtil.isBlank(clickVO.getCar_chepai())) {
			this.carChepai.setText("车牌:" + clickVO.getCar_chepai());
		}
		//图标处理
		iv_logo.setVisibility(View.INVISIBLE);
		if(!StringUtil.isBlank(clickVO.getIconurl())){
			setBrankLogo(clickVO.getIconurl());
		}
		//车速
		if(!StringUtil.isBlank(clickVO.getObdspeed())){
			this.carSpeed.setText("速度:" + clickVO.getObdspeed());
		}
		//车状态
		if(!StringUtil.isBlank(clickVO.getCarstatus())){
			// A carstatus of 0 is shown as stopped; any other number is shown as driving.
			int status = StringUtil.getInt(clickVO.getCarstatus());
			tv_carStatus.setText("状态:" + (status == 0 ? "熄火" : "行驶"));
		}
		//移动到好友位置
		if(clickVO.getLat() != null && !StringUtil.isBlank(clickVO.getLat())
				&& clickVO.getLon() != null && !StringUtil.isBlank(clickVO.getLon())){
			LatLng latLng = new LatLng(Double.parseDouble(clickVO.getLat()), Double.parseDouble(clickVO.getLon()));
			baiduMap.moveLatLng(latLng);
		}
	}
	/**
	 * 设置品牌logo
	 * @param logoUri
	 */
	private void setBrankLogo(final String logoUri){
		// Load failures and cancellations leave iv_logo invisible, as setCarMasterInfo left it.
		ImageSize imagesize = new ImageSize(100,100);
		ImageLoader.getInstance().loadImage("http://api.example" + logoUri, imagesize, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				iv_logo.setImageBitmap(loadedImage);
				iv_logo.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
	}

	/****************************************END LOAD USER CAR INFORMATION*********************************************************/
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The map view is paused and refreshing stops while the activity is not in front. onResume
		// builds a new timer.
		if (mMapView != null) {
			mMapView.onPause();
		}
		if( mRefreshTimer != null ){
			mRefreshTimer.cancel();
			Log.i(TAG, "取消定时任务成功");
			// mRefreshTask is always created together with mRefreshTimer, so it is non-null here
			// too.
			mRefreshTask.cancel();
			Log.i(TAG, "删除定时器里面的任务成功");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mMapView != null) {
			mMapView.onPause();
		}
		// Running right after onPause, this cancels the same timer a second time; Timer.cancel and
		// TimerTask.cancel allow repeated calls.
		if( mRefreshTimer != null ){
			mRefreshTimer.cancel();
			Log.i(TAG, "取消定时任务成功");
			mRefreshTask.cancel();
			Log.i(TAG, "删除定时器里面的任务成功");
		}
		Log.i(TAG, "onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
		
		// A fresh Timer is needed on every resume, because the one cancelled in onPause cannot be
		// reused.
		startRefreshTimer();
		
		//marker监听
		Log.d(TAG, "设置图标监听");
		// Registered on each resume. onGetPoiResult installs the search overlay as the map's
		// marker listener while the activity is shown.
		this.baiduMap.setMakerListener(this.onMarkerClick);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view, the POI search, the map wrapper and the timer.
		if (mMapView != null) {
			mMapView.onDestroy();
			Log.i(TAG, "卸载百度地图成功!");
		}
		if(mPoiSearch!= null){
			mPoiSearch.destroy();
		}
		if(baiduMap != null){
			baiduMap.onDestory();
			Log.i(TAG, "百度地图封装卸载成功!");
		}
		if( mRefreshTimer != null ){
			mRefreshTimer.cancel();
			Log.i(TAG, "取消定时任务成功");
			mRefreshTask.cancel();
			Log.i(TAG, "删除定时器里面的任务成功");
		}
	}

	/**********************************on marker listener*******************************************************/
	private BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener(){
		@Override
		public void onMapClick(LatLng point) {
			// Only acts while the friend panel is open. It slides the panel 250 px down and hides
			// it, fades the locate button back in, and clears clickVO so later refreshes stop
			// following that friend.
			if(whetherShare){
				TranslateAnimation mTranslateAnimation2 = new TranslateAnimation(0.0f,0.0f,0.0f,250.0f);
				mTranslateAnimation2.setDuration(250);
				mTranslateAnimation2.setRepeatCount(0);
				dialogLL.setAnimation(mTranslateAnimation2);
				dialogLL.setVisibility(View.GONE);
				
				AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f,1.0f);
				mAlphaAnimation.setDuration(300);
				mAlphaAnimation.setRepeatCount(0);
				ib_locate.setAnimation(mAlphaAnimation);
				ib_locate.setVisibility(View.VISIBLE);
				whetherShare = false;
				Log.w(TAG, "取消定位" + clickVO.getNick_name());
				clickVO =  null;
			}
		}
		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			Log.d(TAG, "响应onMapPoiClick");
			return false;
		}
	};
	
	/**
	 * 设置marker监听
	 */
	private BaiduMap.OnMarkerClickListener onMarkerClick = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick( final Marker _marker) {
			Log.d(TAG, "响应onMarkerClick");
			// Work is posted to the main thread. Markers with z-index -1 are dropped; others are
			// sent to handler with the z-index as what. A friend marker stored at index 3 arrives
			// as what 3. A search marker added with POI_ZINDEX -2 passes the filter and arrives as
			// what -2.
			handler.post(new Runnable() {
				@Override
				public void run() {
					 if(_marker.getZIndex() != -1){
						 Message message = new Message();//handler发消息
						 message.what = _marker.getZIndex();
						 message.obj =  _marker;
						 handler.sendMessage(message);
					 }
				}
			});
			// Returning false lets the map run its default marker-click behaviour as well.
			return false;
		}
	};
	// 定义一个Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Marker marker = (Marker) msg.obj;
			// Membership in goodFriendsMarkers, not the z-index, decides whether the tap is on a
			// friend or on a search result.
			if (goodFriendsMarkers.values().contains(marker)) {
				// A refresh may have shortened the list since the marker was placed. For example,
				// with two friends left, a tap on key 3 is ignored.
				if(goodFriends == null || msg.what < 0 || msg.what >= goodFriends.size())
					return;
				// Slides the panel up from 250 px below and hides the locate button.
				TranslateAnimation mTranslateAnimation2 = new TranslateAnimation(0.0f,0.0f,250.0f,0.0f);
				mTranslateAnimation2.setDuration(250);
				mTranslateAnimation2.setRepeatCount(0);
				ib_locate.setVisibility(View.GONE);
				dialogLL.setAnimation(mTranslateAnimation2);
				dialogLL.setVisibility(View.VISIBLE);
				
				whetherShare = true;
				// The index from the marker's z-index selects the friend, and setCarMasterInfo
				// fills the panel from it.
				clickVO = goodFriends.get(msg.what);
				Log.w(TAG, "定位" + clickVO.getNick_name());
				setCarMasterInfo();
			} else {
				// Markers that are not friend markers are expected to carry a Bundle holding a
				// "suggestionSearchVO". onActivityResult and MyOm both attach one.
				SuggestionSearchVO vo = (SuggestionSearchVO) marker.getExtraInfo().getSerializable("suggestionSearchVO");
				String title = vo.getName();
				showInfoWindow(marker, title);
				
				if(vo != null
						&& !StringUtil.isBlank(vo.getLat())
						&& !StringUtil.isBlank(vo.getLon())
						&& !StringUtil.isBlank(vo.getAddress())){
					// The search result's coordinates become the navigation destination once the
					// user confirms in doNavTip.
					double startLat = StringUtil.getDouble(vo.getLat());
					double startLon = StringUtil.getDouble(vo.getLon());
					doNavTip(startLat, startLon, vo.getAddress(), vo.getName());
				}else{
					showErrorMsg("该地址无法解析，重新搜索试试");
				}
			}
			super.handleMessage(msg);
		}
	};
	/**********************************on marker listener*******************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 is handled. addressType 1 is a chosen suggestion, 2 a city keyword
		// search, and 3 a keyword search within 5000 m of carLatLng.
		if(resultCode == 200){
			switch (requestCode) {
			case 1:
				int addressType = data.getIntExtra("addressType", 0);
				if(addressType == 1){
					//点击联想的地址
					SuggestionSearchVO selectVO = (SuggestionSearchVO)data.getSerializableExtra("suggestionSearchVO");
					Log.d(TAG, "搜索城市：" + selectVO.getCity() + "，地址："+ selectVO.getAddress());
					final LatLng ll = new LatLng(StringUtil.getDouble(selectVO.getLat()),StringUtil.getDouble(selectVO.getLon()));
					BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
					OverlayOptions overlay = new MarkerOptions().position(ll).icon(marka).zIndex(POI_ZINDEX);
					Bundle b = new Bundle();
					b.putSerializable("suggestionSearchVO", selectVO);
					baiduMap.removeAllMarks();
					// Clearing the map removes the friend markers too, so their table must be
					// emptied. Otherwise haveAvatar would update markers that are gone instead of
					// adding new ones on the next refresh.
					this.goodFriendsMarkers.clear();
					mMapView.getMap().addOverlay(overlay).setExtraInfo(b);
					mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
					// The chosen suggestion gets a single marker at z-index -2, centred at zoom
					// 18.
					mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(18));
				}else if(addressType == 2){
					//点击城市并且关键词
					baiduMap.removeAllMarks();
					this.goodFriendsMarkers.clear();
					String city = data.getStringExtra("city");
					String searchKey = data.getStringExtra("searchKey");
					Log.d(TAG, "搜索城市：" + city + "，关键词："+ searchKey );
					// 城市搜索
					mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(searchKey).pageNum(0)); 
				}else if(addressType == 3){
					//点击附近并且关键词
					baiduMap.removeAllMarks();
					this.goodFriendsMarkers.clear();
					String searchKey = data.getStringExtra("searchKey");
					Log.d(TAG, "搜索附近，关键词："+ searchKey);
				    // carLatLng holds the car or phone position once updateMap has run; before
				    // that, the nearby search is refused.
				    if(carLatLng != null){
				    	mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(searchKey).location(carLatLng).radius(5000)); // 搜索半径单位米
				    }else{
				    	showErrorMsg("定位失败，请检查是否打开GPS。");
				    }
				}
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/***
	 * 导航提示
	 */
	private void doNavTip(final double eLat,final double eLon,final String eAddr,String title){
		// Asks the user to confirm before starting turn-by-turn navigation to the given point.
		DialogUtil.showDoubleDialog(mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doNavigator(eLat,eLon, eAddr);
			}				
		}, 
		"导航",
		title, 
		"位置：" + eAddr);
	}
	/***
	 * 百度导航封装类调用处理
	 * @param eLat
	 * @param eLon
	 * @param eAddr
	 */
	private void doNavigator(double eLat,double eLon,String eAddr){
		/**
		 * 开始导航先判断百度引擎是否初始化成功
		 */
		boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(
				this.getApplicationContext());
		// Stops with a message if the navigation engine is not ready or no start position is
		// known.
		if(!isInitSuccess){
			showErrorMsg("初始化导航引擎失败，请稍后再试！");
			return;
		}else if(carLatLng == null){
			showErrorMsg("定位失败，请检查是否打开GPS。");
			return;
		}
		/***开始导航*/
		double startLat = carLatLng.latitude;
		double startLon = carLatLng.longitude;
		String startAddr = myAddress;
		// The start point is carLatLng, labelled with the phone's address. Both points are passed
		// longitude first and tagged as BD09_MC coordinates.
		BNaviPoint startPoint = new BNaviPoint(startLon, startLat, startAddr, BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(eLon, eLat, eAddr, BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator((Activity)mContext, startPoint, endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener(){
			@Override
			public void onJumpToNavigator(Bundle configParams) {
				// The navigator hands back its configuration, which is forwarded unchanged to
				// BaiduNavigatorActivity.
				Intent intent = new Intent(mContext, BaiduNavigatorActivity.class);
				intent.putExtras(configParams);
				((Activity)mContext).startActivity(intent);
			}
			@Override
			public void onJumpToDownloader() {
			}
		});
	
	}
	
	/**
	 * Overlay manager for a keyword search result. It turns each POI into a marker and sends taps
	 * into the same path as friend markers.
	 */
	private class MyOm extends OverlayManager {

		private PoiResult result;

		public MyOm(BaiduMap bdmap, PoiResult result) {
			super(bdmap);
			this.result = result;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Delegating to onMarkerClick sends POI taps through handler's search-result branch.
			return ActivityGoodFriends.this.onMarkerClick.onMarkerClick(marker);
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			// Each POI gets a lettered icon chosen by its position in the result, plus a Bundle
			// with its name, address and coordinates for handler to read.
			List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
			List<PoiInfo> pois = result.getAllPoi();
			int[] icon = { R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc, R.drawable.icon_markd,
					R.drawable.icon_marke, R.drawable.icon_markf, R.drawable.icon_markg, R.drawable.icon_markh,
					R.drawable.icon_marki, R.drawable.icon_markj };
			for (int i = 0; i < pois.size(); i++) {
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon[i]);
				Bundle b = new Bundle();
				SuggestionSearchVO selectVO = new SuggestionSearchVO();
				selectVO.setLat(String.valueOf(pois.get(i).location.latitude));
				selectVO.setLon(String.valueOf(pois.get(i).location.longitude));
				selectVO.setAddress(pois.get(i).address);
				selectVO.setName(pois.get(i).name);
				b.putSerializable("suggestionSearchVO", selectVO);
				OverlayOptions op = new MarkerOptions().position(pois.get(i).location).icon(bitmap).title(pois.get(i).name).extraInfo(b);
				ops.add(op);
			}
			return ops;
		}

		@Override
		public boolean onPolylineClick(Polyline polyline) {
			return false;
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only errors are reported; a successful detail result is not used.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Search failures and null results end with a toast. On success, the overlay becomes the
		// map's marker listener, its markers are added, and the camera zooms to fit them all.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyOm om = new MyOm(mMapView.getMap(), result);
			mMapView.getMap().setOnMarkerClickListener(om);
			om.addToMap();
			om.zoomToSpan();
		}
	}
	/**
	 * 
	 * @ClassName: RefreshTimer
	 * @Description: 定时器对象
	 *
	 */
	public class RefreshTimer extends TimerTask{
		@Override
		public void run(){
			// Runs on the Timer's own thread. It only posts an empty message, so the network
			// request and map updates run on the main thread inside loadFriendsInfo.
			Log.i("TAG", "start load user status!");
			loadFriendsInfo.sendEmptyMessage(0);
		}
	}
		
		/**
		 * 反地理编码回掉类
		 */
		private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
			
			@Override
			public void telephoneLocation(BDLocation bean) {
				// Stores both the fix and its address. The first reply restarts the refresh timer
				// so a tick runs right away with a known position.
				telephoneLatLng = new LatLng(bean.getLatitude(), bean.getLongitude());
				myAddress = bean.getAddrStr();
				if(isTimerRun){
					startRefreshTimer();
					isTimerRun = false;
				}
			}
			
			@Override
			public void interestSearch(String lat, String lon, String address)
					throws Exception {
				
			}
			
			@Override
			public void carInfo(DevicestatusVO _carStatus) throws Exception {
				// A latitude of exactly 0 is treated as no car position, and a phone fix is
				// requested instead.
				if(_carStatus != null && _carStatus.getLat() != 0){
					carStatus = _carStatus;
					updateMap();
				}else{
					showErrorMsg("没有车辆经纬度，将请求手机GPS位置~");
					baiduMap.myLocation(mapCallBack);
				}
			}
			
			@Override
			public void address(BDLocation bean) throws Exception {
				// Records the fix and, on the first reply, restarts the timer. Reverse geocoding
				// runs only while myAddress is still null, with this callback receiving the
				// result.
				telephoneLatLng = new LatLng(bean.getLatitude(), bean.getLongitude());
				if(isTimerRun){
					startRefreshTimer();
					isTimerRun = false;
				}
				
				if(myAddress == null){
					baiduMap.parsingTheAddress(telephoneLatLng, this);
				}
			}

			@Override
			public void address(
					ReverseGeoCodeResult reverseGeoCodeResult)
					throws Exception {
				// Fills the address that location sharing needs and that navigation uses as the
				// start label.
				myAddress = reverseGeoCodeResult.getAddress();
			}
		};
}
