/*
 * Lists places near the user that match a keyword: parking lots or auto repair, depending on the
 * "value" intent extra. When both preference coordinates are present and not "0", it uses them
 * directly. Otherwise it asks LocationUtil for a location and searches once a result with an
 * address arrives. poiNearBySearch registers the result listener and starts a nearby PoiSearch,
 * and the listener fills AdapterParkList. onDestroy detaches the location listener and destroys
 * the search object.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterParkList;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class ActivityPark extends Container {
	private final String TAG = "ActivityPark";
	
	private PoiSearch mPoiSearch;
	private AdapterParkList mAdapter;
	/**
	 * "park" selects parking lots; any other value selects auto repair.
	 */
	private String mIntentVlaue;
	/**
	 * The same keyword drives the search query and is also given to the adapter.
	 */
	private String mKeyword="";
	/**
	 * True only when a location request was started, so onDestroy knows to clear that listener.
	 */
	private boolean mLocating;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park);
		MyActivityManager.getInstance().addActivity(this);
		initView();
	}
	
	
	
	private void initView() {
		String lat=UtilPreference.getStringValue(mContext, "latLng.latitude");
		String lng=UtilPreference.getStringValue(mContext, "latLng.longitude");
		mPoiSearch=PoiSearch.newInstance();
		mIntentVlaue=getIntent().getStringExtra("value");
		
		if(mIntentVlaue.equals("park")){
			mKeyword="停车场";
			initTitle("停车场");
		}else{
			mKeyword="汽修";
			initTitle("附近汽修");
		}
		ListView listView=(ListView) findViewById(R.id.listView1);
		mAdapter=new AdapterParkList(mContext, null, mKeyword);
		listView.setAdapter(mAdapter);
		// The progress stays visible until search results arrive or location fails.
		showProgress("");
		
		// A stored "0" counts as no cached position, the same as a blank value.
		if(!StringUtil.isBlank(lat) 
				&&! StringUtil.isBlank(lng)
				&&! "0".equals(lat)
				&&! "0".equals(lng)
				){
			LatLng latLng=new LatLng(StringUtil.getDouble(lat, 0), StringUtil.getDouble(lng, 0));
			// The adapter receives the search centre along with the results.
			mAdapter.setLatLng(latLng);
			poiNearBySearch(latLng);
		}else{
			mLocating=true;
			//定位
			LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {

				@Override
				public void onLocationResult(LocationVO locationResult) {
					// A location result without an address counts as a failure, and no search is
					// made.
					if(!StringUtil.isBlank(locationResult.getAddress())){
						Log.i(TAG, "..........");
						LatLng latLng=new LatLng(locationResult.getLatitude(),locationResult.getLontitude());
						mAdapter.setLatLng(latLng);
						poiNearBySearch(latLng);
					}else{
						showErrorMsg("定位失败");
						disShowProgress();
					}
				}
			});
			LocationUtil.getInstance(mContext).startLocation(false);
		}
		
	}
	
	public void poiNearBySearch(LatLng latLng){
		// Registers the listener again before every search.
		setSearchResultListener();
		PoiNearbySearchOption nearBy=new PoiNearbySearchOption();
		nearBy.keyword(mKeyword);
		nearBy.location(latLng);
		// Limits results to a 5000 metre radius around latLng.
		nearBy.radius(5000);
		
		mPoiSearch.searchNearby(nearBy);
	}
	
	/**
	 * 描述：设置搜索结果监听
	 */
	private void setSearchResultListener() {
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			
			@Override
			public void onGetPoiResult(PoiResult result) {
				disShowProgress();
				List<PoiInfo> infos=result.getAllPoi();
				// Only a null list shows "no results". An empty list is passed on to the adapter.
				if(infos == null){
					showErrorMsg("没有搜索结果");
				}else{
					mAdapter.setDatas(infos);
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onGetPoiDetailResult(PoiDetailResult detailResult) {
				// Detail results are never requested here, so this only hides the progress.
				disShowProgress();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Clears the location listener so a late result cannot reach this destroyed screen.
		if(mLocating){
			LocationUtil.getInstance(mContext).setLocationListener(null);
		}
		if(mPoiSearch != null){
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}
	
	

}
