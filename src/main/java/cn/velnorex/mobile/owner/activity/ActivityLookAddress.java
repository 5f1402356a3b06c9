/*
 * Shows one point on a map with a marker at zoom level 16, and fills the address line by reverse
 * geocoding that point. The coordinates arrive as string extras. The map view's lifecycle methods
 * are forwarded from this activity's.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 在地图上查看一个位置：extras "lon"、"lat"（字符串）和 "title"，标注该点并显示反查出的地址。
 */
public class ActivityLookAddress extends Container {

	private MapView mMapView;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_address);
		String title = getIntent().getStringExtra("title");
		initTitle(title == null ? "查看地址" : title);
		tv_address = textView(R.id.tv_address);
		// The map view is looked up before parsing, so the lifecycle methods below still have a
		// view when parsing fails and onCreate returns early.
		mMapView = (MapView) findViewById(R.id.bmapView);

		LatLng latLng;
		try {
			// A missing or non-numeric extra throws here. The screen then shows the no-location
			// text with no marker and no geocode request.
			latLng = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
					Double.parseDouble(getIntent().getStringExtra("lon")));
		} catch (Exception e) {
			tv_address.setText("暂无位置信息");
			return;
		}
		BaiduMap baiduMap = mMapView.getMap();
		baiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 16));

		tv_address.setText("定位中...");
		GeoCoderUtil.getInstance(mContext).getReverseGeoCoderResult(latLng);
		// Only the reverse result is used. A null result or null address shows the failure text.
		GeoCoderUtil.getInstance(mContext).setGeoCodeResulListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			@Override
			public void onGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
				tv_address.setText(result == null || result.getAddress() == null ? "未能获取地址" : result.getAddress());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The shared geocoder is released before the map, and the superclass is called last.
		GeoCoderUtil.getInstance(mContext).onDestroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
