/*
 * Wraps a Baidu map and the Baidu search, location and navigation SDKs in one helper that an
 * activity drives. The caller first passes a Context to initMap and a map to setMapView or
 * setBaiduMap; most other methods then draw on or read that shared BaiduMap and fail if it is
 * still unset. Shared fields connect the methods. latLngs collects track points that the
 * trajectory drawers, track playback and setZoomTo all read or extend. mAddress and nearAddress
 * are filled by reverse geocoding and shown in the car info window. Search, location and
 * car-status results return through MapCallBack, and onDestory releases the timers, thread, search
 * objects and location clients.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.owner.activity.ActivityCarTraceMap;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.model.CarTrackGeoInfo;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.Log;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilNetwork;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View itself. Several methods cast mContext to Activity, and playback casts it to
 * ActivityCarTraceMap, so those methods need such a context.
 */
public class BaiduMapView {

	/**
	 * Set only by setMapView; the listener in myLocation drops every fix while it is null, so
	 * using setBaiduMap alone disables that listener.
	 */
	private MapView mMapView ;
	
	private BaiduMap mBaiduMap ;
	
	private static final String TAG = "BaiduMapView" ;
	
	private Context mContext ;
	
	private final String baiduMapUrl = "http://map.baidu.com/maps/download/index.php?app=map&qudao=1009176q" ;
	
	private PoiSearch mPoiSearch = null ;
	
	private ShareUrlSearch mShareUrlSearch = null ;
	
	/**
	 * Track points shared by the trajectory drawers, playback and setZoomTo. Nothing here ever
	 * clears it, so a second playback appends to the points of the first.
	 */
	private List<LatLng> latLngs = new ArrayList<LatLng>() ; 
	
	/**
	 * Lets only the first fix after myLocation, or after requestLocation, set the location data
	 * and recenter the map.
	 */
	private boolean isFirstLoc = true ;
	
	private LocationClient mLocClient = null ;
	
	/**
	 * Held in a field because the shared HTTP listener has no per-request context, so only the
	 * latest requester receives car status.
	 */
	private MapCallBack realTimeCallBack ;
	private final int carDelayTime = 1000 * 30 ;
	private TimerTask myTimerTask ;
	/**
	 * Sent as the isMode request parameter; stays 0 unless setIsMode changes it.
	 */
	private int isMode = 0 ;
	private Timer carTimer = null ;
	private Thread playingThread = null ;
	
	
	/**
	 * Written by parsingTheAddress and joined with nearAddress in the info window, so geocode the
	 * car position before showing the window.
	 */
	private String mAddress = "" ;
	
	/**
	 * Keeps its previous text when a later geocode returns no POIs, so a stale nearby-place phrase
	 * can still appear.
	 */
	private String nearAddress = "" ;
	
	private SuggestionSearch mSuggestionSearch ;
	
	public void launchNavigatorWithInit(final double sLatitude , final double sLongitude , final String sAddress ,
			final double eLatitude , final double eLongitude , final String eAddress ) {
		// When the engine is not running, route guidance starts only from the init-success
		// callback. On failure only a log line is written and nothing is launched.
		boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(mContext) ;
		if (!isInitSuccess) {
			BaiduNaviManager.getInstance().initEngine((Activity)mContext, getSdcardDir(), new BNaviEngineManager.NaviEngineInitListener() {
				
				@Override
				public void engineInitSuccess() {
					Log.info(TAG,"初始化导航引擎成功");
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// engineInitSuccess may run off the UI thread, so the launch is posted
							// back through runOnUiThread.
							baiduNavigation(sLatitude, sLongitude, sAddress, eLatitude, eLongitude, eAddress) ;
						}
					});
				}
				
				@Override
				public void engineInitStart() {
				}
				
				@Override
				public void engineInitFail() {
					Log.info(TAG,"初始化导航引擎失败");
				}
			},new LBSAuthManagerListener() {
	            @Override
	            public void onAuthResult(int status, String msg) {
	                String str = "";
	                if (0 == status) {
	                    str = "key校验成功!";
	                }
	                else {
	                    str = "key校验失败, " + msg;
	                }
	                Log.info(TAG, str);
	            }
	        });  
		}else {
			((Activity)mContext).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					baiduNavigation(sLatitude, sLongitude, sAddress, eLatitude, eLongitude, eAddress) ;
				}
			});
		}
	}
    
	public void baiduNavigation(double sLatitude , double sLongitude , String sAddress ,
			double eLatitude , double eLongitude , String eAddress ) {
		// The caller passes latitude then longitude, but BNaviPoint takes longitude first, so the
		// order is swapped here. Both points are fixed to the BD09_MC coordinate type.
		BNaviPoint startPoint = new BNaviPoint(sLongitude, sLatitude, sAddress, BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(eLongitude, eLatitude, eAddress, BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator((Activity)mContext, 
    			startPoint, endPoint, 2, 
    			true, 1,
    			new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(mContext,BaiduNavigatorActivity.class);
						intent.putExtras(configParams);
						((Activity)mContext).startActivity(intent);
					}
					
					@Override
					public void onJumpToDownloader() {
					}
    		});
	}
	
	public void baiduNavigation(double sLatitude , double sLongitude , String sAddress , BNaviPoint.CoordinateType startCoordinateType ,
			double eLatitude , double eLongitude , String eAddress , BNaviPoint.CoordinateType endCoordinateType ) {
		// Same launch as the overload above, but the caller picks the coordinate type for each end
		// point.
		BNaviPoint startPoint = new BNaviPoint(sLongitude, sLatitude, sAddress, startCoordinateType);
		BNaviPoint endPoint = new BNaviPoint(eLongitude, eLatitude, eAddress, endCoordinateType);
		BaiduNaviManager.getInstance().launchNavigator((Activity)mContext, 
    			startPoint, endPoint, 2, 
    			true, 1,
    			new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(mContext,BaiduNavigatorActivity.class);
						intent.putExtras(configParams);
						((Activity)mContext).startActivity(intent);
					}
					
					@Override
					public void onJumpToDownloader() {
					}
    		});
	}
	
	
	public void drawTrajectory(LatLng latLng) {
        // A null argument adds nothing and only redraws the line from the points already
        // collected.
        if (latLng != null) {
        	latLngs.add(latLng) ;
        }
        // Each call adds another red polyline over all points on top of earlier ones rather than
        // replacing them; nothing is drawn until two points exist.
        if(latLngs.size() > 1) {
			PolylineOptions polyline = new PolylineOptions().points(latLngs).color(Color.RED).visible(true);
			mBaiduMap.addOverlay(polyline) ;
		}
    }
	
	public void drawTrajectoryBounds(LatLng latLng) {
        // Same as drawTrajectory, then fits the camera to a box holding every collected point.
        // Playback calls it with null to draw and fit without adding a point.
        if (latLng != null) {
        	latLngs.add(latLng) ;
        }
        if(latLngs.size() > 1) {
			PolylineOptions polyline = new PolylineOptions().points(latLngs).color(Color.RED).visible(true);
			mBaiduMap.addOverlay(polyline) ;
		}
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(LatLng obj:latLngs){
        	builder.include(obj);
        }
        LatLngBounds bounds = builder.build();
        moveBoundsLatLngs(bounds);
    }
	
	@SuppressLint("InflateParams")
	public void drawTrajectoryBounds2(List<CarTrackGeoInfo> CarTrackGeoInfos) {
		//创建BitmapDescriptor对象
		//红色矢量图
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.map_line_red, null); 
		// Each layout is rendered to a bitmap and used as a line texture; custom1, custom2 and
		// custom3 are red, blue and green.
		BitmapDescriptor custom1 = BitmapDescriptorFactory.fromView(view1);
		//蓝色矢量图
		View view2 = LayoutInflater.from(mContext).inflate(R.layout.map_line_blue, null); 
		BitmapDescriptor custom2 = BitmapDescriptorFactory.fromView(view2);
		//绿色矢量图
		View view3 = LayoutInflater.from(mContext).inflate(R.layout.map_line_green, null); 
		BitmapDescriptor custom3 = BitmapDescriptorFactory.fromView(view3);
		//设置BitmapDescriptor列表
		List<BitmapDescriptor> customList = new ArrayList<BitmapDescriptor>();
		// Order matters: a texture's position in this list is the value stored in index, so 0 is
		// red, 1 blue and 2 green.
		customList.add(custom1);
		customList.add(custom2);
		customList.add(custom3);
		List<Integer> index = new ArrayList<Integer>();
		// Index i picks the texture for the segment from point i to i+1, so n points need n-1
		// entries. For example, speeds 70, 30 and 10 give [2, 1], a green then a blue segment, and
		// the last speed is unused. This assumes CarTrackGeoInfos lines up with latLngs position
		// by position.
		for (int i = 0; i < CarTrackGeoInfos.size() - 1; i++) {
			CarTrackGeoInfo c = CarTrackGeoInfos.get(i);
			// Bands: above 60 is green, above 20 up to 60 is blue, and 20 or less is red.
			if(Double.valueOf(c.getSpeed()) > 60){
				//绿色
				index.add(2);
			}else if(Double.valueOf(c.getSpeed()) > 20){
				//蓝色
				index.add(1);
			}else{
				//红色
				index.add(0);
			}
		}
		if(latLngs.size() > 1) {
	        //添加带分段颜色的折线覆盖物
	        PolylineOptions polyline = new PolylineOptions().points(latLngs)
	                .customTextureList(customList)      //设置纹理列表
	                .textureIndex(index)
	                .width(5)
	                .visible(true);

	        //添加到地图上
	        mBaiduMap.addOverlay(polyline);
		}
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(LatLng obj:latLngs){
        	builder.include(obj);
        }
        LatLngBounds bounds = builder.build();
        moveBoundsLatLngs(bounds);
    }
	
	@SuppressLint("UseSparseArrays")
	public void drawTrajectoryBounds3(List<CarTrackGeoInfo> CarTrackGeoInfos) {
		// The camera is fitted to all points before any coloured run is drawn.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(LatLng obj:latLngs){
        	builder.include(obj);
        }
        LatLngBounds bounds = builder.build();
        moveBoundsLatLngs(bounds);
        
        // The initial 3 is replaced by the first point's band when index 0 passes the
        // zero-coordinate check.
        int current = 3;
        List<LatLng> list = new ArrayList<LatLng>();
        try {
        	// Consecutive points in the same speed band are grouped into runs, and each run is
        	// drawn as its own width-8 polyline. Band codes here are 1 green (above 60), 2 blue
        	// (above 20) and 3 red, which differ from the texture indexes in
        	// drawTrajectoryBounds2. latLngs.get(i) assumes both lists line up by position.
        	for (int i = 0; i < CarTrackGeoInfos.size(); i++) {
        		CarTrackGeoInfo c = CarTrackGeoInfos.get(i);
        		// Points with a latitude or longitude of exactly 0.0 are skipped entirely and
        		// neither extend nor break a run.
        		if(c.getLat() != 0.0 && c.getLon() != 0.0){
        			int islx = 0;
        			if(Double.valueOf(c.getSpeed()) > 60){
        				//绿色
        				islx = 1;
        			}else if(Double.valueOf(c.getSpeed()) > 20){
        				//蓝色
        				islx = 2;
        			}else{
        				//红色
        				islx = 3;
        			}
        			if(i == 0){
        				current = islx;
        			}
        			if(current == islx){
        				list.add(latLngs.get(i));
        			}else{
        				// An empty run is only possible before any point is collected, for example
        				// when index 0 had a zero coordinate; the new band then simply starts the
        				// first run.
        				if(list.size() == 0){
        					current = islx;
        					list.add(latLngs.get(i));
        					continue;
        				}
        				// A one-point run cannot form a line, so the point that changes the band
        				// is added to give it two ends.
        				if(list.size() == 1){
        					list.add(latLngs.get(i));
        				}
        				if(current == 1){
        					PolylineOptions polyline = new PolylineOptions().points(list).color(Color.GREEN).width(8).visible(true);
        					mBaiduMap.addOverlay(polyline) ;
        				}else if(current == 2){
        					PolylineOptions polyline = new PolylineOptions().points(list).color(Color.BLUE).width(8).visible(true);
        					mBaiduMap.addOverlay(polyline) ;
        				}else{
        					PolylineOptions polyline = new PolylineOptions().points(list).color(Color.RED).width(8).visible(true);
        					mBaiduMap.addOverlay(polyline) ;
        				}
        				// The new run starts at the previous point, when i-1 > 0, so adjacent
        				// colours join with no gap. For example, bands 1, 1, 2 at i=0..2: at i=2,
        				// [p0,p1] is drawn green and the new run [p1,p2] is drawn blue by the
        				// last-point check.
        				list.clear();
        				current = islx;
        				if(i-1 > 0){
        					list.add(latLngs.get(i-1));
        				}
        				list.add(latLngs.get(i));
        			}
        				// The last run is drawn when the final index is reached, in the same band
        				// or just after a band change, once it has at least two points.
        				if(i == latLngs.size()-1 && list.size() > 1){
	        				if(current == 1){
	        					PolylineOptions polyline = new PolylineOptions().points(list).color(Color.GREEN).width(8).visible(true);
	        					mBaiduMap.addOverlay(polyline) ;
	        				}else if(current == 2){
	        					PolylineOptions polyline = new PolylineOptions().points(list).color(Color.BLUE).width(8).visible(true);
	        					mBaiduMap.addOverlay(polyline) ;
	        				}else{
	        					PolylineOptions polyline = new PolylineOptions().points(list).color(Color.RED).width(8).visible(true);
	        					mBaiduMap.addOverlay(polyline) ;
	        				}
        				}
        		}
        	}
		} catch (Exception e) {
			// Any exception ends the loop, and runs already added stay on the map.
			e.printStackTrace();
			android.util.Log.e("gg", "Exception错误");
		}
	}
	
	/**
	 * Results come back through one interface. interestSearch comes from POI results and marker
	 * clicks, address(ReverseGeoCodeResult) from parsingTheAddress, and address(BDLocation) from
	 * myLocation. carInfo comes from the car-status request (null when the server returns a
	 * message), navigationStatus from initNavigation, suggestionSearch from suggestSearch, and
	 * telephoneLocation from the telephoneLocation client.
	 */
	public interface MapCallBack{
		void interestSearch(PoiResult poiresult , int index) throws Exception ;
		void address(ReverseGeoCodeResult reversegeocoderesult) throws Exception ;
		void address(BDLocation bdLocation) throws Exception ;
		void carInfo(DevicestatusVO carInfo)throws Exception ;
		void navigationStatus(Boolean bool) ;
		void suggestionSearch(SuggestionResult suggestionResult) throws Exception ;
		void telephoneLocation(BDLocation bdLocation);
	}
	
	public void initMap(Context mContext) {
		// This context is used for toasts, inflation, preferences, dialogs and the Activity casts,
		// so it must be set before any other call.
		this.mContext = mContext ;
	}
	
	
	public void suggestSearch(String city , String keyword , final MapCallBack mapcallback) {
		// The SuggestionSearch is created lazily. The listener is attached only on that first
		// creation, so the callback passed the first time receives the results of every later
		// request.
		boolean initListener = false;
		if (mSuggestionSearch == null) {
			initListener = true ;
			mSuggestionSearch  = SuggestionSearch.newInstance();
		}
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())  
            .city(city).keyword(keyword));
		if (initListener) {
			mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
				
				@Override
				public void onGetSuggestionResult(SuggestionResult suggestionresult) {
					// Null results and results with no suggestion list are dropped without
					// notifying the callback.
					if(suggestionresult == null || suggestionresult.getAllSuggestions() == null){
						return;
					}
					 try {
						 mapcallback.suggestionSearch(suggestionresult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
    private PoiSearch poiSubmenu(PoiSearch PoiSearch , final MapCallBack mapCallBack , final boolean isShowMarker) {
    	// The listener goes on the mPoiSearch field and the parameter is returned; both callers
    	// pass that same field, so they are the same object.
    	mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {  
            public void onGetPoiResult(PoiResult result) {  
        		try {
	                // A not-found result also falls through to the check below and is logged there
	                // as an error. The toast appears only when markers were requested.
	                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
	                	if (isShowMarker) {
	                		Log.info(TAG, "抱歉，未找到结果2");
			                Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
	                	}
	                }
	                else if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
	                	if (isShowMarker) {
		                	// clear removes every overlay, including track lines, markers and
		                	// circles drawn earlier, before the result markers are added and
		                	// zoomed to.
		                	mBaiduMap.clear();  
		                	MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap,mapCallBack);  
		                	mBaiduMap.setOnMarkerClickListener(overlay);  
		                	overlay.setData(result);  
		                	overlay.addToMap();  
		                	overlay.zoomToSpan();  
		                	return ;  
	                	}else {
	                		// Without markers, the whole result goes to the callback with index 0
	                		// and the map is left untouched.
	                		mapCallBack.interestSearch(result,0) ;
	                		return ;
	                	}
	                }  
	                  
	                // An ambiguous keyword is also handed to the callback with index 0; any other
	                // error is only logged.
	                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {  
	                    //当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表  
	                	mapCallBack.interestSearch(result,0) ;
	                } else {
	    				Log.error(TAG,"外省取不到结果");
	                }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
            
            
            // For a clicked marker's index, a detail search is requested when the POI has catering
            // details. The full result is then reported with that index, and returning true marks
            // the click as handled.
            class MyPoiOverlay extends PoiOverlay {  
                private final MapCallBack mapCallBack ;
                public MyPoiOverlay(BaiduMap baiduMap,MapCallBack mapCallBack) {  
                    super(baiduMap);  
                    this.mapCallBack = mapCallBack ;
                }  
                @Override  
                public boolean onPoiClick(int index) {  
                    super.onPoiClick(index);  
                    try {
                    	 PoiInfo poi = getPoiResult().getAllPoi().get(index);  
                         if (poi.hasCaterDetails) {
         					Log.info(TAG,"poi.hasCaterDetails:"+poi.uid);
         					mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));  
                         }
                         mapCallBack.interestSearch(getPoiResult(), index) ;
					} catch (Exception e) {
						e.printStackTrace();
					}
                   
                    return true;  
                }  
            }


			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
				// Detail results only show a toast when not found; success is logged and nothing
				// is forwarded to the callback.
				if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
					Log.info(TAG, "抱歉，未找到结果1");
	                Toast.makeText(mContext, "抱歉，此商户没有详细介绍！", Toast.LENGTH_SHORT).show();  
	            }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
                	Log.info(TAG, "onGetPoiDetailResult: NO_ERROR");
                }
			}  
        });  
    	return PoiSearch;
    }
    
    
    public void poiShare(String uid) {
    	// Each call replaces the field with a new ShareUrlSearch, and onDestory destroys only the
    	// latest one.
    	mShareUrlSearch = ShareUrlSearch.newInstance();
		mShareUrlSearch.setOnGetShareUrlResultListener(new OnGetShareUrlResultListener() {
			
			@Override
			public void onGetPoiDetailShareUrlResult(ShareUrlResult shareurlresult) {
			}
			
			@Override
			public void onGetLocationShareUrlResult(ShareUrlResult arg0) {
				
			}
		});
		mShareUrlSearch.requestPoiDetailShareUrl((new PoiDetailShareURLOption()).poiUid(uid));
    	
    }
	
	/**
	 * 请求单个车辆位置信息
	 * @param mapCallBack 
	 */
	public void requestOneCarLocation(MapCallBack mapCallBack) {
		// The callback is stored first because the listener answers every request through this
		// single field.
		realTimeCallBack = mapCallBack ;
		String carId = UtilPreference.getStringValue(mContext, "carId") ;
		// When no carId preference is saved, no request is sent and the callback is never called.
		if (carId != null) {
			int vType = 6 ;
			String url = "http://a.owner-api.example/carapp/travel/getCarCurrentStatus" ;
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams() ;
	    	params.add("carId", carId);
	    	params.add("isMode", StringUtil.valueOf(isMode));
			HttpUtil.getVirtual(mContext, vType, url, params, listener) ;
		}
	}
	
	
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			try {
				// A blank response is ignored and the callback is not invoked.
				if(StringUtil.isBlank(response)){
					return;
				}
				JSONObject result = new JSONObject(response) ;
				JSONObject jsonObject = result.getJSONObject("body") ;
				// A body with a result key carries a message instead of device status; the message
				// is toasted and carInfo receives null. Otherwise the body is parsed into a
				// DevicestatusVO.
				if (jsonObject.has("result")) {
					ToastUtil.showS(mContext, jsonObject.getString("result"));
					realTimeCallBack.carInfo(null) ;
					return ;
				}else {
					DevicestatusVO vo = new DevicestatusVO(jsonObject) ;
					realTimeCallBack.carInfo(vo) ;
				}
			} catch (JSONException e) {
				Log.error(TAG, "loadDataHandler() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.error(TAG, "loadDataHandler() Exception: " + e.getMessage());
			}
		}
		
		// On a failed request nothing happens, so the callback is not invoked.
		@Override
		public void failed(Throwable error) {
		}
	} ;
	
	public void setBaiduMap(BaiduMap baiduMap) {
		// Only the map is set and mMapView stays null, which makes the myLocation listener drop
		// every fix.
		mBaiduMap = baiduMap ;
	}

    public void setMapView(MapView mMapView,int zoom) {
    	this.mMapView = mMapView ;
    	// The zoom is applied at once, so the view must already have a map.
    	this.mBaiduMap = mMapView.getMap();
    	zoomTo(zoom);
    }
    
    public void setTraffic(boolean flag) {
    	mBaiduMap.setTrafficEnabled(flag) ;
    }
    
	public Marker setMarker(LatLng latlng,int icon) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon); 
		// The 0.5, 0.5 anchor puts the icon's centre on the point. The returned Marker lets
		// callers move or remove it later.
		OverlayOptions option = new MarkerOptions().position(latlng).icon(bitmap).anchor(0.5f, 0.5f);
    	return (Marker)mBaiduMap.addOverlay(option);
    }
	
	public void setMarker(LatLng latlng,Bitmap bp) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bp);
		OverlayOptions option = new MarkerOptions().position(latlng).icon(bitmap).anchor(0.5f, 0.5f);
    	mBaiduMap.addOverlay(option);
    }
    
	public void setMarker(LatLng latlng,int icon,int zindex) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
		// The zIndex also acts as a message code in setMakerListener, where -1 sends no message.
		OverlayOptions opetions = new MarkerOptions().position(latlng).icon(bitmap).anchor(0.5f, 0.5f).zIndex(zindex);
		mBaiduMap.addOverlay(opetions);
    }
	
	public Marker setMarker(LatLng latlng,int icon,float anchorX,float anchorY) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(icon);
		OverlayOptions option = new MarkerOptions().position(latlng).icon(bitmap).anchor(anchorX, anchorY);
		return (Marker)mBaiduMap.addOverlay(option);
    }
    
	public void setCircle(LatLng latlng, int mile) {
		// The radius is in metres; the border is 5 pixels of opaque red and the fill is red with
		// alpha 0x22.
		OverlayOptions option = new CircleOptions().center(latlng)
				.radius(mile).stroke(new Stroke(5, 0xFFFF0000)).fillColor(0x22FF0000);
		mBaiduMap.addOverlay(option) ;
	}
    
    
    public void showMarkerInfoWindow(CarDeviceStatusVO vo) {
    	boolean isObd = vo.isOBD(mContext) ;
    	// An OBD device shows its OBD speed unless that is 0, in which case it shows GPS speed;
    	// other devices always use GPS speed. For example, OBD with obdSpeed 0 and speed 35 shows
    	// 35km/h.
    	String speed = StringUtil.getZeroDouble(isObd ? (vo.getObdSpeed() == 0 ? vo.getSpeed() : vo.getObdSpeed()) : vo.getSpeed()) ;
    	View view = LayoutInflater.from(mContext).inflate(R.layout.marker_info_window, null) ;
		findTextViewById(view,R.id.tv_status).setText("1".equals(vo.getAcc()) ? "启动" : "熄火") ;
		TextView tv_speed = findTextViewById(view,R.id.tv_speed) ;
		tv_speed.setText(speed + "km/h") ;
		findTextViewById(view,R.id.tv_address).setText(mAddress+nearAddress) ;
		findTextViewById(view,R.id.tv_date).setText(vo.getTime()) ;
		// Later overrides win over the first text: ignition off forces 0km/h, and offline, checked
		// last, forces --km/h and the offline label.
		if(!"1".equals(vo.getAcc())) {
			tv_speed.setText("0km/h");
		}
		if(vo.getOnline() == 0) {
			tv_speed.setText("--km/h") ;
			findTextViewById(view,R.id.tv_status).setText("离线") ;
		}
        //为弹出的InfoWindow添加点击事件
		BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view) ;
      //显示InfoWindow 
		final InfoWindow mInfoWindow = new InfoWindow(bd, new LatLng(vo.getLat(),vo.getLon()),-47, new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		});
		
		// The map click listener is installed so that tapping the map or a map POI also hides the
		// window.
		mBaiduMap.setOnMapClickListener(clickListener);
        mBaiduMap.showInfoWindow(mInfoWindow);
        
    }
    
    BaiduMap.OnMapClickListener clickListener = new BaiduMap.OnMapClickListener() {
		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			mBaiduMap.hideInfoWindow();
			return false;
		}
		
		@Override
		public void onMapClick(LatLng arg0) {
			mBaiduMap.hideInfoWindow();
		}
	};
    
    
    private TextView findTextViewById(View view , int id) {
    	return (TextView)view.findViewById(id) ;
    }
    
    
    
    
    public void setMakerListener(final Handler handler) {
    	// The message is built inside a Runnable posted to the handler and then sent through the
    	// same handler. Returning false leaves the map's default marker-click handling in place.
    	mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker _marker) {
				
    			handler.post(new Runnable() {
    				@Override
    				public void run() {
    					// Markers with zIndex -1 produce no message; any other zIndex becomes
    					// message.what.
    					if (_marker.getZIndex() != -1) {
    						Message message = new Message() ;
        					message.what = _marker.getZIndex() ;
        					handler.sendMessage(message) ;
    					}
    				}
    			});
    			
				return false;
			}
		}) ;
    }
    
    
	public void setIsMode(int isMode) {
		this.isMode = isMode;
	}
	
	public void setLatLngs(List<LatLng> latLngs) {
		// The caller's list object itself is kept, so later appends here also change the caller's
		// list.
		this.latLngs = latLngs;
	}
	
	public void removeAllMarks() {
		// Only overlays are removed; latLngs keeps its points, so a later draw redraws the full
		// track.
		mBaiduMap.clear();
	}
	
	public void requestLocation() {
		// Works only after myLocation has started mLocClient. Resetting isFirstLoc makes the next
		// fix recenter the map again.
		if (mLocClient != null && mLocClient.isStarted()) {
			isFirstLoc = true ;
			mLocClient.requestLocation() ;
		}
	}
    
    /**
     * 搜素关键字
     * @param city
     * @param interest
     * @param mapCallBack
     * @param isShowMarker
     */
    public void interestSearch(String city,String interest,MapCallBack mapCallBack,boolean isShowMarker) {
    	// The previous PoiSearch is destroyed before a new one is created, the listener is
    	// attached and the city search is sent.
    	if (mPoiSearch != null) {
    		mPoiSearch.destroy();
    	}
    	mPoiSearch = PoiSearch.newInstance();
    	poiSubmenu(mPoiSearch,mapCallBack,isShowMarker) ;
    	mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(interest));
    }
    
    /**
     * 周边检索
     */
    public void poiNearBySearch(String interest,MapCallBack mapCallBack,LatLng latLng) {
    	// Same restart as interestSearch, but markers are always shown and the search covers 5000
    	// metres around latLng.
    	if (mPoiSearch != null) {
    		mPoiSearch.destroy();
    	}
    	mPoiSearch = PoiSearch.newInstance() ;
    	poiSubmenu(mPoiSearch,mapCallBack,true) ;
    	PoiNearbySearchOption poiNearBy = new PoiNearbySearchOption() ;
    	poiNearBy.keyword(interest) ;
    	poiNearBy.location(latLng) ;
    	poiNearBy.radius(5000) ;
    	mPoiSearch.searchNearby(poiNearBy) ;
    }
    
    /**
     * 初始化百度导航
     * @param mapCallBack
     */
	public void initNavigation(final MapCallBack mapCallBack) {
		// The engine gets the API key from the manifest meta-data. If the package lookup throws,
		// the engine is not initialized and navigationStatus is never called.
		try {
			BaiduNaviManager.getInstance().initEngine((Activity)mContext, getSdcardDir(), new BNaviEngineManager.NaviEngineInitListener() {
				public void engineInitSuccess() {
					Log.info("ActivityHome","百度导航始化成功！");
					mapCallBack.navigationStatus(true);
				}

				public void engineInitStart() {
				}

				public void engineInitFail() {
					mapCallBack.navigationStatus(false);
				}
			}, getMeta_Name(),null);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    
    private String getSdcardDir(){
		// Returns the external storage root when it is mounted, otherwise null, which is then
		// passed to the navigation engine.
		if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
    
  
    private String getMeta_Name() throws PackageManager.NameNotFoundException{
    	ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 
    			PackageManager.GET_META_DATA);
    	if(info == null){
    		return "";
    	}
    	// Reads the com.baidu.lbsapi.API_KEY meta-data entry from the application's manifest.
    	return info.metaData.getString("com.baidu.lbsapi.API_KEY");
    }
	
    
    public void openBaiduMap() {
		try {
			PackageManager packageManager=mContext.getPackageManager(); 
			Intent intent=new Intent(); 
			// getLaunchIntentForPackage gives null when the package is not installed. Any
			// exception while launching leads to the install dialog in the catch.
			intent = packageManager.getLaunchIntentForPackage("com.baidu.BaiduMap");
			mContext.startActivity(intent); 
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirming opens baiduMapUrl with ACTION_VIEW, which is usually handled by a
					// browser.
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduMapUrl));
					mContext.startActivity(it);
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show() ;
		}
    	
		
    }
    
    
    public void onDestory() {
    	// Teardown releases the timer, task, playback thread, search objects and both location
    	// clients.
    	if (carTimer != null) {
    		Log.info("onDestory","取消定时任务");
    		carTimer.cancel() ;
    	}
    	if (myTimerTask != null) {
    		Log.info("onDestory","删除任务列表里的任务");
    		myTimerTask.cancel() ;
    	}
    	
    	if (playingThread != null) {
			playingThread.interrupt() ;
		}
    	if (mPoiSearch != null) {
    		mPoiSearch.destroy();
		}
    	if (mShareUrlSearch != null) {
    		mShareUrlSearch.destroy();
		}
    	if (mSuggestionSearch != null) {
    		mSuggestionSearch.destroy();
		}
    	// The my-location layer is turned off before mLocClient is stopped, and only if myLocation
    	// created a client.
    	if (mLocClient != null && mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false); 
		}
    	if (mLocClient != null) {
			mLocClient.stop();
		}
    	//停止定位
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			Log.info("百度地图定位", "停止成功！");
		}
		
		if(myLocationListener != null){
			mLocationClient.unRegisterLocationListener(myLocationListener);
			Log.info("百度地图定位", "取消监听成功！");
		}
    }
    
    
    /**
	 * 百度地图回放
	 */
	public void playingCarTrack(final Handler handler,final String sTime ,final String eTime) {
		// Fetches stored points for the car between sTime and eTime. Without a carId nothing is
		// sent and the activity's progress indicator stays up.
		String carId = UtilPreference.getStringValue(mContext, "carId") ;
		if (carId != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>() ;
	    	params.add(new BasicNameValuePair("carId", carId));
	    	params.add(new BasicNameValuePair("startTime",sTime));
	    	params.add(new BasicNameValuePair("endTime",eTime));
	    	UtilNetwork.getInstance().request("http://a.owner-api.example/carapp/travel/queryHistoryTravel", params, new UtilNetwork.OnReceive() {
				
				@Override
				public void onSuccess(final String response) {
					// The JSON is parsed on playingThread, which onDestory interrupts; map drawing
					// is posted to the handler so it runs on the handler's thread.
					playingThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject result = new JSONObject(response) ;
								if (result.has("rows")) {
									final JSONArray array = result.getJSONArray("rows") ;
									for(int i = 0 ; i < array.length() ; i ++) {
										JSONObject obj = array.getJSONObject(i) ;
										// Rows without a point object, or whose point lacks lat or
										// lon, are skipped and add nothing to latLngs.
										if (obj.has("point")) {
											JSONObject point = obj.getJSONObject("point") ;
											if(point.has("lat") && point.has("lon")) {
												LatLng latLng = new LatLng(point.getDouble("lat"), point.getDouble("lon")) ;
												latLngs.add(latLng) ;
											}
										}
									}
									handler.post(new Runnable() {
									    @Override
									    public void run() {
									    	((ActivityCarTraceMap)mContext).disShowProgress() ;
									    	try {
									    		// An empty point list makes get(0) throw; the
									    		// exception is caught after the progress indicator
									    		// has already been dismissed.
									    		LatLng startLatLng = new LatLng(latLngs.get(0).latitude, latLngs.get(0).longitude) ;
										    	setMarker(startLatLng,R.drawable.ic_car_manangertrajectoryplayback_comeback_start);
										    	// A count mismatch means some rows had no
										    	// coordinates; the last point then gets icon_marka
										    	// instead of the end icon. For example, 10 rows with
										    	// 9 points get icon_marka. The count includes any
										    	// points left in latLngs from earlier calls.
										    	if (latLngs.size() != array.length()) {
										    		LatLng startLatLng1 = new LatLng(latLngs.get(latLngs.size()-1).latitude, latLngs.get(latLngs.size()-1).longitude) ;
											    	setMarker(startLatLng1, R.drawable.icon_marka) ;
										    	}
										    	// With two or more points, the map recenters on the
										    	// last point, then drawTrajectoryBounds(null) draws
										    	// the red line and fits all points.
										    	if (latLngs.size() > 1) {
										    		LatLng endLatLng = new LatLng(latLngs.get(latLngs.size()-1).latitude, latLngs.get(latLngs.size()-1).longitude) ;
										    		moveLatLng(endLatLng);
										    		drawTrajectoryBounds(null);
										    	}
										    	if (latLngs.size() == array.length()) {
											    	LatLng endLatLng = new LatLng(latLngs.get(latLngs.size()-1).latitude, latLngs.get(latLngs.size()-1).longitude) ;
											    	setMarker(endLatLng, R.drawable.ic_car_manangertrajectoryplayback_comeback_end);
										    	}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}else {
									((ActivityCarTraceMap)mContext).disShowProgress() ;
									((ActivityCarTraceMap)mContext).showErrorMsg("暂无记录") ;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}) ;
					
					playingThread.start() ;
					
				}
				
				@Override
				public void onFail(String error) {
					((ActivityCarTraceMap)mContext).disShowProgress() ;
				}
			}) ;
		}
	
	}
    
	
    /**
     * 解析地址
     * @param latlng
     * @param mapCallBack
     */
	public void parsingTheAddress(final LatLng latlng,final MapCallBack mapCallBack) {
		// The request is sent before the listener is set; the GeoCoder is destroyed when its
		// reverse result arrives.
		final GeoCoder mSearch = GeoCoder.newInstance();
		ReverseGeoCodeOption option = new ReverseGeoCodeOption() ;
		option.location(latlng) ;
		mSearch.reverseGeoCode(option) ;
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
		    public void onGetGeoCodeResult(GeoCodeResult geocoderesult) {
		    }
		    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reversegeocoderesult) {
		    	mSearch.destroy();
		    	try {
		    		if (reversegeocoderesult != null && reversegeocoderesult.error == SearchResult.ERRORNO.NO_ERROR) {
		    			// Only NO_ERROR results update the address and reach the callback;
		    			// anything else leaves mAddress as it was.
		    			mAddress = reversegeocoderesult.getAddress() ;
		    			List<PoiInfo> infos = reversegeocoderesult.getPoiList() ;
		    			if (infos != null && infos.size() > 0) {
		    				PoiInfo info = infos.get(0) ;
		    				String addr = info.name ;
		    				// The nearest-place phrase uses the first POI's name and the distance
		    				// cut to whole metres. For example, 123.7 m becomes "123米".
		    				double dis = DistanceUtil.getDistance(latlng, info.location) ;
		    				String s = " ，距离" + addr ;
		    				nearAddress = s + (int)dis + "米" ;
		    			}
		    			mapCallBack.address(reversegeocoderesult) ;
		    		}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	public void requestLocation1() {
		// Forces an immediate fix on the client started by telephoneLocation; otherwise it only
		// logs.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			Log.debug("LocSDK4", "LocationCleint is null or not started");
		}
	}
	
	/**
	 * Client and listener created by telephoneLocation; they are separate from mLocClient used by
	 * myLocation.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myLocationListener = null;
	
	/**
	 * 定位
	 */
	public void telephoneLocation(final Context applicationContext,MapCallBack mapCallback) {
		
		// The old listener is unregistered before stop so the previous callback gets no further
		// fixes.
		if (mLocationClient != null) {
			if (myLocationListener != null) {
				mLocationClient.unRegisterLocationListener(myLocationListener);
			}
			mLocationClient.stop();
		}
		// Built from the applicationContext argument rather than mContext.
		mLocationClient = new LocationClient(applicationContext); //声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		// bd09ll gives latitude and longitude in Baidu's coordinate system, matching what
		// myLocation requests.
		option.setCoorType("bd09ll");
		option.setProdName("carowner");
		// A fix is requested every 5000 ms, with address and device direction included. Each call
		// stops any earlier client before creating a new one.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		myLocationListener = new MyLocationListener(mapCallback);
		mLocationClient.registerLocationListener(myLocationListener);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
  //以下为辅助实现方法
    class MyLocationListener implements BDLocationListener{
    	/**
    	 * Each client gets its own listener instance, so a new call's callback does not receive
    	 * the old client's fixes.
    	 */
    	private MapCallBack mapCallback;
    	
    	public MyLocationListener(MapCallBack mapCallback) {
    		this.mapCallback = mapCallback;
		}
		
    	@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Null fixes are dropped; each other fix goes to telephoneLocation on the callback.
			if (bdLocation != null) {
				mapCallback.telephoneLocation(bdLocation);
			}
			
		}

    	
    }
	
	/**
	 * 移动到某个顶点
	 * @param latLng
	 */
	public void moveLatLng(final LatLng latLng) {
		// Recenters at once without animation and keeps the current zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}
	
	/**
	 * 把所有顶点框入视图范围内
	 * @param bounds
	 */
	public void moveBoundsLatLngs(final LatLngBounds bounds) {
		// Changes zoom and centre so that the whole box fits in the view.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}
	/**
	 * 定位到当前位置
	 * @param mapCallBack 
	 */
	
	public void myLocation(final MapCallBack mapCallBack) {
		//显示定位的位置
        mBaiduMap.setMyLocationEnabled(true);
        // Shows the my-location layer, replaces any earlier client with a new one polling every
        // 1000 ms with GPS on, and reports every fix through address(BDLocation). isFirstLoc is
        // not reset here, so calling this again does not recenter unless requestLocation is
        // called.
        if (mLocClient != null) {
        	mLocClient.stop();
        }
        // 定位初始化  
        mLocClient = new LocationClient(mContext);  
        mLocClient.registerLocationListener(new BDLocationListener() { 
        	@Override  
            public void onReceiveLocation(BDLocation location) {  
                // map view 销毁后不在处理新接收的位置  
                if (location == null || mMapView == null){  
                    return;  
                }  
                if (location != null) {
                	try {
                		mapCallBack.address(location) ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
                // Location data is set only on this first fix, so the my-location marker does not
                // follow later fixes although the callback still gets them.
                if (isFirstLoc) {
                	MyLocationData locData = new MyLocationData.Builder() 
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
            	    .latitude(location.getLatitude())
            	    .longitude(location.getLongitude())
            	    .build();
                    mBaiduMap.setMyLocationData(locData);
                    isFirstLoc = false ;
                    LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());  
    				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
    				mBaiduMap.animateMapStatus(u);  
				}
            }
        });
        LocationClientOption option = new LocationClientOption();  
        option.setOpenGps(true);// 打开gps  
        option.setCoorType("bd09ll");// 设置坐标类型  
        option.setScanSpan(1000);  
        mLocClient.setLocOption(option);  
        mLocClient.start();
		
	}
	
	public void zoomTo(int size) {
		// Sets an absolute zoom level; the int overload and the float overload below behave the
		// same.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(size)); 
	}
	
	//设置地图缩放比例
	public void zoomTo(float size) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(size)); 
	}
	
	//地图放大
	public void zoomToAdd(float i) {
		float zoom = mBaiduMap.getMapStatus().zoom ;
		// The step is relative to the current level; for example, zoom 15 with i = 1 gives 16, and
		// zoomToDel with i = 1 gives 14.
		zoom = zoom + i ;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom)); 
	}
	
	//地图缩小
	public void zoomToDel(float i) {
		float zoom = mBaiduMap.getMapStatus().zoom ;
		zoom = zoom - i ;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom)); 
	}
	
	
	//获取比例
	public float getzoom() {
		float zoom = mBaiduMap.getMapStatus().zoom ;
		return zoom ;
	}
	
	public void setZoomTo(int zoom) {
		// Centres on the first track point at the given zoom; it throws on an empty latLngs, so
		// points must be loaded first.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLngs.get(0),zoom)); 
	}
	
}
