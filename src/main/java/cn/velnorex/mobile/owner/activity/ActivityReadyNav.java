/*
 * Lets the user pick a navigation destination on a Baidu map and start turn-by-turn guidance to
 * it. onCreate takes the current position from stored preferences, or requests it once and waits
 * for the callback, and then builds the map in initView. Based on the addressType extra, initView
 * either pins one chosen suggestion (1), runs a city keyword search (2) or runs a 5000 m nearby
 * search (3). Search results arrive in onGetPoiResult, are kept in mResult and are drawn by
 * setAllOverlay, and the previous/next buttons move mSeletedPosition through that list. The start
 * button launches navigation from the stored position, and the collect button saves the selected
 * POI. Map and search objects exist only after initView has run, so the lifecycle methods
 * null-check them.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReadyNav extends Container implements OnGetPoiSearchResultListener,
		View.OnClickListener{

	/****************传参value******************/
	private String mValue = "";
	/**********地址查询类型：1：联想查询 2：提交查询 3：关键字查询************/
	private int addressType;
	/*************定位**************/
	private String sAddress;
	/**********************定位坐标*************************/
	private String sLat;// 纬度
	private String sLon;// 经度
	private String sCity;// 城市
	/**********************头部*************************/
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_distance;
	/******************************地图组件***************************************/
	private MapView map;
	private BaiduMap mBaiduMap;
	// 提交查询
	private String mSearchKey = "";
	// 关键字查询
	private PoiSearch mPoiSearch = null;
	/**
	 * Where the map is first centred, and the centre of the nearby search.
	 */
	private LatLng meLatLng;
	// 保存提交查询
	private PoiResult mResult;

	/*****************POI的十个不同背景的小图标******************/

	private int[] poi_red = { R.drawable.ico_pin_red_1,
			R.drawable.ico_pin_red_2, R.drawable.ico_pin_red_3,
			R.drawable.ico_pin_red_4, R.drawable.ico_pin_red_5,
			R.drawable.ico_pin_red_6,R.drawable.ico_pin_red_7,
			R.drawable.ico_pin_red_8,R.drawable.ico_pin_red_9,
			R.drawable.ico_pin_red_10};

	/**
	 * The blue set marks the selected POI, and the red set marks the others.
	 */
	private int[] poi_blu = { R.drawable.ico_pin_blue_1,
			R.drawable.ico_pin_blue_2, R.drawable.ico_pin_blue_3,
			R.drawable.ico_pin_blue_4, R.drawable.ico_pin_blue_5,
			R.drawable.ico_pin_blue_6, R.drawable.ico_pin_blue_7,
			R.drawable.ico_pin_blue_8, R.drawable.ico_pin_blue_9,
			R.drawable.ico_pin_blue_10 };

	/********************POI搜索*********************/
	// 设置默认选中第一个
	private int mSeletedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before the preference reads below, because they use it.
		mContext = this;
		setContentView(R.layout.activity_ready_nav);
		initTitle("导航服务");
		/********************获取传值******************/
		mValue = getIntent().getStringExtra("value");
		addressType = getIntent().getIntExtra("addressType", 0);
		/**********************获取定位坐标*************************/
		sLat = UtilPreference.getStringValue(mContext, "locationLat");
		sLon = UtilPreference.getStringValue(mContext, "locationLon");
		sCity = UtilPreference.getStringValue(mContext, "locationCity");
		sAddress = UtilPreference.getStringValue(mContext, "locationAddress");
		// If all three cached values are present, the view is built at once. Otherwise initView
		// waits for a fresh location fix.
		if(!StringUtil.isBlank(sLat) && !StringUtil.isBlank(sLon) && !StringUtil.isBlank(sCity)){
			meLatLng = new LatLng(StringUtil.getDouble(sLat), StringUtil.getDouble(sLon));
			initView();
		}else{
			// Only the address from locationResult is checked. The coordinates are then read back
			// from the same preference keys used above.
			LocationUtil.getInstance(mContext).setLocationListener(
					new LocationUtil.OnLocationListener() {
						@Override
						public void onLocationResult(LocationVO locationResult) {
							if (!StringUtil.isBlank(locationResult.getAddress())) {
								sAddress = UtilPreference.getStringValue(mContext, "locationAddress");
								sLat = UtilPreference.getStringValue(mContext, "locationLat");
								sLon = UtilPreference.getStringValue(mContext, "locationLon");
								sCity = UtilPreference.getStringValue(mContext, "locationCity");
								meLatLng = new LatLng(StringUtil.getDouble(sLat), StringUtil.getDouble(sLon));
								initView();
							} else {
								// On failure the activity finishes, so initView never runs and map
								// and mPoiSearch stay null.
								showErrorMsg("定位失败，请检查是否打开GPS。");
								finish();
							}
						}
					});
			LocationUtil.getInstance(mContext).startLocation(false);
		}
	}
	
	/**
	 * Requires meLatLng to be set, because the map is centred on it.
	 */
	private void initView(){
		imageView(R.id.iv_last).setOnClickListener(this);
		imageView(R.id.iv_next).setOnClickListener(this);
		/****************点击开始导航和收藏*************************/
		LinearLayout layout_start =  linearLayout(R.id.ll_navi_start);
		layout_start.setOnClickListener(this);
		TextView tv_collect = textView(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		if(!StringUtil.isBlank(mValue)){
			layout_start.setVisibility(View.GONE);
			tv_collect.setVisibility(View.VISIBLE);
		}
		/****************底部POI结果*************************/
		tv_name = textView(R.id.tv_name);
		tv_address = textView(R.id.tv_address);
		tv_distance = textView(R.id.tv_distance);
		/****************主地图**************************/
		map = (MapView) findViewById(R.id.map);
		map.showZoomControls(false);
		map.showScaleControl(false);
		mBaiduMap = map.getMap();
		// Centres on the user at zoom 15. Type 1 and search results later move the map to the
		// destination instead.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(meLatLng));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		/**************行政区划内检索**************/
		mPoiSearch = PoiSearch.newInstance();
		// Results from both search calls below come back to this activity's onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// Type 1 expects a serializable suggestionSearchVO extra. No search is made here, so
		// mResult stays null in this mode.
		if (addressType == 1) {
			SuggestionSearchVO selectVO = (SuggestionSearchVO) getIntent().getSerializableExtra("suggestionSearchVO");
			LatLng ll = new LatLng(StringUtil.getDouble(selectVO.getLat()), StringUtil.getDouble(selectVO.getLon()));
			BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			OverlayOptions overlay = new MarkerOptions().position(ll).icon(marka).zIndex(9);
			Bundle b = new Bundle();
			b.putSerializable("suggestionSearchVO", selectVO);
			// The VO is attached to the marker as extra info so that the click listener in
			// initEvent can read it back.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(overlay).setExtraInfo(b);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
			initEvent();
		} else if (addressType == 2) {
			String city =getIntent().getStringExtra("city");
			mSearchKey = getIntent().getStringExtra("searchKey");
			// Asks for the first page (pageNum 0) of keyword results in the city passed by the
			// caller.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(mSearchKey).pageNum(0));
		} else if (addressType == 3) {
			// 关键字检索
			mSearchKey = getIntent().getStringExtra("searchKey");
			// Searches within 5000 m of the user's own position.
			mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(mSearchKey).location(meLatLng).radius(5000));
		}
	}
	
	/**
	 * Registered only for type 1. It expects every clicked marker to carry the
	 * "suggestionSearchVO" bundle set in initView.
	 */
	private void initEvent() {
		this.mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
							@Override
							public boolean onMarkerClick(Marker marker) {
								final SuggestionSearchVO vo = (SuggestionSearchVO) marker.getExtraInfo().getSerializable("suggestionSearchVO");
								if(!StringUtil.isBlank(vo.getLat()) && !StringUtil.isBlank(vo.getLon()) && !StringUtil.isBlank(vo.getAddress())){
									final double startLat = StringUtil.getDouble(vo.getLat());
									final double startLon = StringUtil.getDouble(vo.getLon());
									doNavTip(startLat, startLon, vo.getAddress());
								}else{
									showErrorMsg("地址解析出错！");
								}
								return false;
							}
						});
	}
	
	/**
	 * 启动路线规划导航
	 */
	private void doNavTip(final double eLat,final double elon,final String eAddr){
		DialogUtil.showDoubleDialog(mContext,
				new DialogInterface.OnClickListener() {
					/** 是-查看路线  */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doNavigator(eLat, elon, eAddr);
					}
				}, "导航", "导航","从当前位置导航到" +eAddr);
	}
	
	/**
	 * 启动导航
	 */
	private void doNavigator(double eLat,double elon,String eAddr){
		// 检查导航引擎是否初始化完成
		boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
		// When the engine is not ready, the user gets a message and no route is launched.
		if (!isInitSuccess) {
			showErrorMsg("初始化导航引擎失败，请稍后再试！");
		} else {
			final double startLat = StringUtil.getDouble(sLat);
			final double startLon = StringUtil.getDouble(sLon);
			// BNaviPoint takes longitude before latitude. Both points are tagged BD09_MC.
			BNaviPoint startPoint = new BNaviPoint(startLon,startLat, sAddress, BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(elon, eLat,eAddr, BNaviPoint.CoordinateType.BD09_MC);
			// onJumpToNavigator passes the SDK's config bundle on to BaiduNavigatorActivity; the
			// downloader callback does nothing.
			BaiduNaviManager.getInstance().launchNavigator((Activity) mContext, startPoint, endPoint,2,true,1,
					new BaiduNaviManager.OnStartNavigationListener() {
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(mContext,BaiduNavigatorActivity.class);
							intent.putExtras(configParams);
							((Activity) mContext).startActivity(intent);
						}
						@Override
						public void onJumpToDownloader() {}
					});
		}
	}

	/*****************************POI搜索*********************************/
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Detail results are used only to report failure.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or any error code other than NO_ERROR gives a message.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			linearLayout(R.id.ll_navigation).setVisibility(View.VISIBLE);
			mResult  = result;
			// Each new result resets the selection to the first POI.
			mSeletedPosition = 0;
			setAllOverlay(mResult, mSeletedPosition);
		}
	}

	/**
	 * 锚点Overlay
	 */
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			final PoiInfo poi = getPoiResult().getAllPoi().get(index);
			if (!StringUtil.isBlank(poi.address)) {
				final double lat = poi.location.latitude;
				final double lon = poi.location.longitude;
				/** 执行百度导航 */
				doNavTip(lat, lon, poi.address);
			} else {
				showErrorMsg("地址解析出错！");
			}
			return true;
		}
	}
	
	/**
	 * Redraws all markers for the given selection. Each unselected POI gets a red pin with zIndex
	 * i, and the selected one gets a blue pin with zIndex equal to the list size, so it draws
	 * above the rest. For example, with 4 POIs and position 2, red pins go at z 0, 1 and 3, the
	 * blue pin at z 4, and the label reads "3.name".
	 */
	private void setAllOverlay(PoiResult result,int position) {
		if (result != null) {
			mBaiduMap.clear();
			List<PoiInfo> list = result.getAllPoi();
			int zindex = list.size();
			for (int i = 0; i < zindex; i++) {
				if(position != i){
					BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(poi_red[i]);
					OverlayOptions coverlay = new MarkerOptions().position(list.get(i).location).icon(marka).zIndex(i);
					mBaiduMap.addOverlay(coverlay);
				}
			}
			PoiInfo info = list.get(position);
			BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(poi_blu[position]);
			OverlayOptions coverlay = new MarkerOptions().position(info.location).icon(marka).zIndex(zindex);
			mBaiduMap.addOverlay(coverlay);
			tv_name.setText((position+1) + "." + info.name);
			tv_address.setText(info.address);
			// 计算距离
			if(!StringUtil.isBlank(sLat) && !StringUtil.isBlank(sLon)){
				LatLng latLng = new LatLng(Double.parseDouble(sLat), Double.parseDouble(sLon));
				double dis = DistanceUtil.getDistance(latLng, info.location);
				tv_distance.setText(  dis + "公里");
				if(dis > 100){
					String km = StringUtil.getZeroDouble(dis/1000);
					tv_distance.setText(  km + "公里");
				}else{
					tv_distance.setText(  "距离100米内");
				}
				
			}
			NavigationDataUtil util = NavigationDataUtil.instance();
			double distance = util.getMaxDistance(result);
			// Centres on the selected POI. The zoom level comes from twice the result's largest
			// distance, converted from metres to kilometres.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(info.location, util.getZoomSize(distance*2/1000)));// 确定缩放级别
		}
	}

	@Override
	protected void onDestroy() {
		// 定位失败时initView未执行，地图和检索均未创建
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (map != null) {
			map.onDestroy();
		}
		// The location helper is stopped in every case, including when the location request never
		// completed.
		LocationUtil.getInstance(mContext).onStop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// map is still null while the first location fix is pending, and stays null if it fails.
		if (map != null) {
			map.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (map != null) {
			map.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 上一个
		case R.id.iv_last:
			// Wraps around at both ends. With 5 POIs, previous from 0 goes to 4, and next from 4
			// goes to 0.
			mSeletedPosition--;
			if(mSeletedPosition < 0 ){
				mSeletedPosition = mResult.getAllPoi().size() - 1;
			}
			setAllOverlay(mResult, mSeletedPosition);
			break;
		// 下一个
		case R.id.iv_next:
			mSeletedPosition++;
			if(mSeletedPosition > mResult.getAllPoi().size() - 1){
				mSeletedPosition = 0;
			}
			setAllOverlay(mResult, mSeletedPosition);
			break;
		// 开始导航
		case R.id.ll_navi_start:
			// The start button saves the POI to search history under mSearchKey and then navigates
			// directly, without the confirmation dialog used for map taps.
			final PoiInfo poi = mResult.getAllPoi().get(mSeletedPosition);
			if (!StringUtil.isBlank(poi.address)) {
				/** 保存历史地址 **/
				NavigationDataUtil.instance().saveSearchHistory(mContext, mSearchKey, poi);
				/** 执行百度导航 */
				doNavigator(poi.location.latitude, poi.location.longitude,poi.address);
			} else {
				showErrorMsg("地址解析出错！");
			}
			break;
		// 收藏
		case R.id.tv_collect:
			PoiInfo collectPoi = mResult.getAllPoi().get(mSeletedPosition);
			// Saves as the home address, the company address, or otherwise a general favourite.
			// The app then opens ActivityNavAddressHome and leaves this screen.
			if("home".equals(mValue))
				NavigationDataUtil.instance().saveHomeAddress(mContext, mSearchKey, collectPoi);
			else if("company".equals(mValue))
				NavigationDataUtil.instance().saveCompanyAddress(mContext, mSearchKey, collectPoi);
			else
				NavigationDataUtil.instance().saveCollectList(mContext, mSearchKey, collectPoi);
			startActivity(new Intent(mContext,ActivityNavAddressHome.class));
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the "elements" string from the JSON. It returns "" if that key is absent or parsing
	 * fails; a parse failure only prints the stack trace.
	 */
	private String getHistoryArr(String loginhistory) {
		String historyArr = "";
		try {
			JSONObject json = new JSONObject(loginhistory);
			if (json.has("elements")) {
				historyArr = json.getString("elements");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyArr;
	}
}
