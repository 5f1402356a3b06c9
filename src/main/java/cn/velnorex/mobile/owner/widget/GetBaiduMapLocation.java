/*
 * Gets the device's current latitude and longitude through BaiduMapView and passes them to a
 * BaiduLocation listener. It inflates a layout to own a MapView, hands that view to BaiduMapView,
 * then asks for the location. Of the MapCallBack methods, only address(BDLocation) does anything.
 * The others are empty. Call start() to begin, and onDestory() to release both the helper and the
 * map view.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.view.View;

import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.yl.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

public class GetBaiduMapLocation {

	private View view;
	private BaiduLocation baiduLocation;
	private Context mContext;
	private BaiduMapView  baiduMap;
	private MapView mapView;
	
	public GetBaiduMapLocation(Context context,BaiduLocation baiduLocation) {
		view=View.inflate(context, R.layout.activity_look_address, null);
		this.baiduLocation=baiduLocation;
		mContext=context;
		baiduMap=new BaiduMapView();
	}
	
	/**
	 * Must run before any fix arrives, because mapView and the map setup are created only here.
	 */
	public void start(){
		mapView = (MapView) view.findViewById(R.id.bmapView);
		baiduMap.initMap(mContext);
		// the map view is handed over too: BaiduMapView drops every fix while it has none
		baiduMap.setMapView(mapView, 16);
		baiduMap.myLocation(mapCallBack);
	}
	public void onDestory(){
		baiduMap.onDestory();
		// mapView is null if start() was never called, so the check lets onDestory run safely
		// either way.
		if(mapView!=null){
			mapView.onDestroy();
		}
	}

	public interface BaiduLocation{
		public void BaiduLatLon(double lat,double lon);
		public void BaiduAddress(String address);
	}
	
	BaiduMapView.MapCallBack mapCallBack=new BaiduMapView.MapCallBack() {
		
		@Override
		public void telephoneLocation(BDLocation location) {
			
		}
		
		@Override
		public void suggestionSearch(SuggestionResult suggestionresult)
				throws Exception {
			
		}
		
		@Override
		public void navigationStatus(Boolean status) {
			
		}
		
		// Each location fix is forwarded as a raw latitude and longitude pair; no address text is
		// produced here.
		@Override
		public void address(BDLocation bdLocation) throws Exception {
			baiduLocation.BaiduLatLon(bdLocation.getLatitude(), bdLocation.getLongitude());
		}
		
		@Override
		public void interestSearch(PoiResult poiResults, int flag)
				throws Exception {
			
		}
		
		@Override
		public void carInfo(DevicestatusVO devicestatusVO) throws Exception {
			
		}
		
		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
			
		}
	};
}
