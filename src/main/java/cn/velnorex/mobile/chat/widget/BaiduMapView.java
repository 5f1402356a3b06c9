/*
 * Extends the owner module's map view for chat screens. Each chat-side call wraps the chat
 * MapCallBack in a new CallBackAdapter and forwards it to the parent method of the same name, so
 * results flow from the parent through the adapter to the chat callback. The view also keeps its
 * own BaiduMap reference, set by setBaiduMap or setMapView, and draws markers on it. One of those
 * two setters must therefore run before markers are added or the click listener is set.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;

import cn.velnorex.mobile.owner.model.DevicestatusVO;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

/**
 * 聊天模块的地图封装：定位、车辆位置、反地理编码和导航都交给车主模块的 BaiduMapView，
 * 这里只加上聊天页面用到的回调接口和好友图标的 marker。
 */
public class BaiduMapView extends cn.velnorex.mobile.owner.widget.BaiduMapView {

	private BaiduMap mMap;

	public interface MapCallBack {
		void telephoneLocation(BDLocation bdLocation);
		void address(BDLocation bdLocation) throws Exception;
		void address(ReverseGeoCodeResult reverseGeoCodeResult) throws Exception;
		void carInfo(DevicestatusVO carInfo) throws Exception;
		void interestSearch(String lat, String lon, String address) throws Exception;
	}

	/** 把聊天回调转成车主模块的回调 */
	private static class CallBackAdapter implements cn.velnorex.mobile.owner.widget.BaiduMapView.MapCallBack {
		private final MapCallBack callBack;

		CallBackAdapter(MapCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void interestSearch(PoiResult poiresult, int index) throws Exception {
			// Takes the POI at the given index, which must be inside getAllPoi(), and passes its
			// latitude and longitude as decimal strings together with its address.
			PoiInfo poi = poiresult.getAllPoi().get(index);
			callBack.interestSearch(String.valueOf(poi.location.latitude), String.valueOf(poi.location.longitude), poi.address);
		}

		@Override
		public void address(ReverseGeoCodeResult reversegeocoderesult) throws Exception {
			callBack.address(reversegeocoderesult);
		}

		@Override
		public void address(BDLocation bdLocation) throws Exception {
			callBack.address(bdLocation);
		}

		@Override
		public void carInfo(DevicestatusVO carInfo) throws Exception {
			callBack.carInfo(carInfo);
		}

		/**
		 * Navigation status and suggestion results have no chat counterpart and are dropped here.
		 */
		@Override
		public void navigationStatus(Boolean bool) {
		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionResult) throws Exception {
		}

		@Override
		public void telephoneLocation(BDLocation bdLocation) {
			callBack.telephoneLocation(bdLocation);
		}
	}

	@Override
	public void setBaiduMap(BaiduMap baiduMap) {
		super.setBaiduMap(baiduMap);
		mMap = baiduMap;
	}

	@Override
	public void setMapView(MapView mMapView, int zoom) {
		// The map is taken from the MapView, so the marker methods work whether the caller
		// supplied a view or a map.
		mMap = mMapView.getMap();
		super.setMapView(mMapView, zoom);
	}

	/** 初始化百度导航，结果不回调 */
	public void initNavigation() {
		initNavigation(new CallBackAdapter(null));
	}

	/** 手机定位 */
	public void telephoneLocation(Context applicationContext, MapCallBack mapCallback) {
		// Each request gets a fresh adapter bound to its own chat callback.
		telephoneLocation(applicationContext, new CallBackAdapter(mapCallback));
	}

	/** 定位到当前位置 */
	public void myLocation(MapCallBack mapCallBack) {
		myLocation(new CallBackAdapter(mapCallBack));
	}

	/** 请求单个车辆位置信息 */
	public void requestOneCarLocation(MapCallBack mapCallBack) {
		requestOneCarLocation(new CallBackAdapter(mapCallBack));
	}

	/** 解析地址 */
	public void parsingTheAddress(LatLng latlng, MapCallBack mapCallBack) {
		parsingTheAddress(latlng, new CallBackAdapter(mapCallBack));
	}

	/** 自己车辆的 marker：zIndex 为 -1，点击不发消息 */
	@Override
	public Marker setMarker(LatLng latlng, int icon) {
		// The anchor centres the icon on the coordinate, unlike setMarkerNoAnchor.
		return (Marker) mMap.addOverlay(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.fromResource(icon)).anchor(0.5f, 0.5f).zIndex(-1));
	}

	/** 好友图标：默认锚点(底部中间)，zIndex 为好友序号 */
	public Marker setMarkerNoAnchor(LatLng latlng, Bitmap bp, int zIndex) {
		return (Marker) mMap.addOverlay(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.fromBitmap(bp)).zIndex(zIndex));
	}

	public void setMakerListener(BaiduMap.OnMarkerClickListener listener) {
		// Replaces any earlier marker listener on the map; mMap must be set first.
		mMap.setOnMarkerClickListener(listener);
	}
}
