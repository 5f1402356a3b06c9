/*
 * Lets the user place the center and radius of an electronic fence on a Baidu map, then passes the
 * result as an ElecEnclosureVO to ActivityElecFenceSetting. The center melatlng and the radius
 * sumMile, in meters, are shared state. The seek bar, the plus and minus buttons, dragging the
 * marker and a point-of-interest search all change them, and each change redraws through addMarker
 * and setCircle. addMarker also starts a reverse geocode whose callback writes the found location
 * and address back. The starting center comes from the edited fence, else from coordinates saved
 * in preferences, else from a live location fix.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.ElecEnclosureVO;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

public class ActivityElecEnclosureAdd extends Container implements
		View.OnClickListener {

	private final static String TAG = "ActivityElectronicEnclosure";
	private EditText et_city, et_address;
	/**
	 * Fence center; it stays null until a position is known, and the confirm button refuses to
	 * continue while it is.
	 */
	private LatLng melatlng;
	private MapView mapview;
	private Marker marker;
	private BaiduMapView baiduMap = new BaiduMapView();
	/**
	 * Default radius of 5000 m. setZero also resets to it, and the search callback draws its
	 * circle with it.
	 */
	private int mile = 5 * 1000;
	private int interval = 200;
	private int currMile = 0;
	private int tier = 250;
	/**
	 * Current radius in meters, mapped to the seek bar as (sumMile - 1000) / tier with 250 m per
	 * step; the plus and minus buttons keep it between 1000 and 20000.
	 */
	private int sumMile = mile;
	private ElecEnclosureVO vo;
	private TextView tv_address;
	private SeekBar seekbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_enclosure_add);
		MyActivityManager.getInstance().addActivity(this);
		vo = (ElecEnclosureVO) this.getIntent().getSerializableExtra(
				"ElecEnclosureVO");
		if (vo == null)
			initTitle("新增电子围栏");
		else
			initTitle("编辑电子围栏");
		button(R.id.btn_common).setText("确定");
		button(R.id.btn_common).setOnClickListener(this);
		initView();
	}

	private void initView() {
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// An existing fence is restored only when it has a nonzero latitude and a radius of at
		// least 200 m; otherwise the default 5000 m and a fresh position are used.
		if (vo != null && vo.getLat() != 0 && vo.getRadius() != 0
				&& vo.getRadius() >= 200) {
			sumMile = vo.getRadius();
			textView(R.id.tv_ok).setText(
					StringUtil.getZeroDouble(sumMile / 1000.0) + "km");
			// Example: a 3000 m radius gives progress (3000 - 1000) / 250 = 8.
			seekbar.setProgress((sumMile - 1000) / tier);
			melatlng = new LatLng(vo.getLat(), vo.getLon());
		}
		tv_address = textView(R.id.tv_address);
		button(R.id.btn_search).setOnClickListener(this);
		et_city = (EditText) findViewById(R.id.et_city);
		et_address = (EditText) findViewById(R.id.et_address);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.fence_add).setOnClickListener(this);
		findViewById(R.id.fence_del).setOnClickListener(this);
		findViewById(R.id.iv_radius_add).setOnClickListener(this);
		findViewById(R.id.iv_radius_minus).setOnClickListener(this);
		mapview = (MapView) findViewById(R.id.bmapView);
		mapview.showZoomControls(false);
		mapview.setClickable(true);
		baiduMap.initMap(mContext);
		baiduMap.setBaiduMap(mapview.getMap());
		if (melatlng == null) {
			showErrorMsg("定位中...");
			getCarPosition();
		} else {
			addMarker(melatlng);
			baiduMap.setCircle(melatlng, sumMile);
		}
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The map is redrawn only when the user lets go of the bar, not at every progress
				// step.
				addMarker(melatlng);
				baiduMap.setCircle(melatlng, sumMile);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser && progress >= 0) {
					// Inverse of the progress mapping: progress 16 gives 16 * 250 + 1000 = 5000 m.
					// Programmatic setProgress calls are ignored here because fromUser is false.
					sumMile = progress * tier + 1000;
					textView(R.id.tv_ok).setText(
							StringUtil.getZeroDouble(sumMile / 1000.0) + "km");
				}
			}
		});
	}

	private void getCarPosition() {
		String latitude = UtilPreference
				.getStringValue(mContext, "latLng.latitude");
		String longitude = UtilPreference
				.getStringValue(mContext, "latLng.longitude");
		// Uses the last coordinates stored under the latLng keys when both are present, and asks
		// for a live fix only otherwise.
		if (StringUtil.isBlank(latitude) || StringUtil.isBlank(longitude)) {
			getMePosition();
		} else {
			LatLng latlng = new LatLng(Double.valueOf(latitude),
					Double.valueOf(longitude));
			melatlng = latlng;
			addMarker(latlng);
			baiduMap.setCircle(latlng, sumMile);
		}
	}

	private void getMePosition() {
		LocationUtil.getInstance(mContext).setLocationListener(
				new LocationUtil.OnLocationListener() {
					@Override
					public void onLocationResult(LocationVO locationResult) {
						disShowProgress();
						// The live fix sets the center, and the marker and circle are drawn with
						// the current radius.
						melatlng = new LatLng(locationResult.getLatitude(),
								locationResult.getLontitude());
						addMarker(melatlng);
						baiduMap.setCircle(melatlng, sumMile);
					}
				});
		LocationUtil.getInstance(mContext).startLocation(false);
	}

	private void addMarker(LatLng latLng) {
		// Clearing first keeps a single marker on the map.
		baiduMap.removeAllMarks();
		marker = baiduMap.setMarker(latLng,
				R.drawable.ic_car_manangertrajectoryplayback_comeback_start);
		baiduMap.moveLatLng(latLng);
		// The zoom level is chosen from the current radius by getZoom.
		baiduMap.zoomTo(getZoom());
		// The marker is draggable; releasing it moves the fence center through
		// onMarkerDragListener.
		marker.setDraggable(true);
		mapview.getMap().setOnMarkerDragListener(onMarkerDragListener);
		Log.i(TAG, "添加标注成功，准备解析地址...");
		// The reverse geocode result reaches mapCallBack.address, which replaces melatlng with the
		// returned location and shows its address.
		baiduMap.parsingTheAddress(latLng, mapCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			if (melatlng == null) {
				showErrorMsg("定位中...");
				break;
			}
			// A new fence gets a fresh VO; an edited one keeps its other fields, and only its
			// radius and center are replaced.
			if (vo == null)
				vo = new ElecEnclosureVO();
			vo.setRadius(sumMile);
			vo.setLat(melatlng.latitude);
			vo.setLon(melatlng.longitude);
			startActivity(new Intent(mContext, ActivityElecFenceSetting.class)
					.putExtra("ElecEnclosureVO", vo));
			// This screen closes after handing the VO to the settings screen.
			onBackPressed();
			break;
		case R.id.btn_search:// 搜兴趣点
			if (et_address.getText().toString().equals("")) {
				showErrorMsg("您必需输入兴趣点（例如：4s店）！");
				et_address.requestFocus();
				break;
			}
			// The city and keyword are saved in preferences under "city" and "poi" before the
			// search starts.
			UtilPreference.saveString(mContext, "city",
					et_city.getText().toString());
			UtilPreference.saveString(mContext, "poi",
					et_address.getText().toString());
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(et_address.getWindowToken(), 0);
			}
			tv_address.setText("地址搜索中...");
			// Search results arrive in mapCallBack.interestSearch.
			baiduMap.interestSearch("", et_address.getText().toString(),
					mapCallBack, true);
			break;
		case R.id.iv_radius_minus:
			// Example: from 1200 m, minus gives 700, which is clamped to 1000, so the progress is
			// 0.
			sumMile -= 500;
			if (sumMile < 1000)
				sumMile = 1000;
			seekbar.setProgress((sumMile - 1000) / tier);
			textView(R.id.tv_ok).setText(
					StringUtil.getZeroDouble(sumMile / 1000.0) + "km");
			addMarker(melatlng);
			baiduMap.setCircle(melatlng, sumMile);
			break;
		case R.id.iv_radius_add:
			// Plus stops at 20000 m, which maps to progress (20000 - 1000) / 250 = 76.
			sumMile += 500;
			if (sumMile > 20000)
				sumMile = 20000;
			seekbar.setProgress((sumMile - 1000) / tier);
			textView(R.id.tv_ok).setText(
					StringUtil.getZeroDouble(sumMile / 1000.0) + "km");
			addMarker(melatlng);
			baiduMap.setCircle(melatlng, sumMile);
			break;
		case R.id.fence_add:
			baiduMap.zoomToAdd(0.5f);
			break;
		case R.id.fence_del:
			baiduMap.zoomToDel(0.5f);
			break;
		}
	}

	/**
	 * 拖曳图标监听器
	 */
	private BaiduMap.OnMarkerDragListener onMarkerDragListener = new BaiduMap.OnMarkerDragListener() {

		@Override
		public void onMarkerDragStart(Marker marker) {
			AZUtil.vibrator(mContext);
		}

		@Override
		public void onMarkerDragEnd(Marker marker) {
			Log.i(TAG, "拖曳结束，准备解析地址...");
			// Dropping the marker makes its position the new center and redraws the circle there
			// with the current radius.
			melatlng = marker.getPosition();
			baiduMap.parsingTheAddress(marker.getPosition(), mapCallBack);
			addMarker(marker.getPosition());
			baiduMap.setCircle(marker.getPosition(), sumMile);
		}

		@Override
		public void onMarkerDrag(Marker marker) {

		}
	};

	/**
	 * 地图回调函数
	 */
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {

		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
			// The fence center is replaced by the location in the geocode result.
			melatlng = result.getLocation();
			tv_address.setText(result.getAddress());
		}

		@Override
		public void address(BDLocation location) throws Exception {
		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult)
				throws Exception {
		}

		@Override
		public void interestSearch(PoiResult poiResults, int index)
				throws Exception {
			tv_address.setText("地址选择中...");
			if (index == 0)
				tv_address.setText("地址搜索无结果，请详细查询条件，例如 广东广州XXX...");
			// The chosen result's location becomes the center and its address is shown; the radius
			// is then reset to the 5000 m default before redrawing.
			melatlng = ((PoiInfo) poiResults.getAllPoi().get(index)).location;
			String selectAddress = "" + ((PoiInfo) poiResults.getAllPoi().get(index)).address;
			tv_address.setText(selectAddress);
			setZero();
			addMarker(melatlng);
			Log.i(TAG, "添加标注成功，准备解析地址...");
			baiduMap.parsingTheAddress(melatlng, mapCallBack);
			baiduMap.setCircle(melatlng, mile);
		}

		@Override
		public void navigationStatus(Boolean navigationStatus) {
		}

		@Override
		public void telephoneLocation(BDLocation location) {
		}

		@Override
		public void carInfo(DevicestatusVO cars) throws Exception {
		}
	};

	protected void onResume() {
		super.onResume();
		if (mapview != null)
			mapview.onResume();
	}

	protected void onPause() {
		super.onPause();
		if (mapview != null)
			mapview.onPause();
	}

	/**
	 * The map wrapper and the MapView are released along with the activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (baiduMap != null)
			baiduMap.onDestory();
		mapview.onDestroy();
	}

	/**
	 * Maps the radius to a zoom level: below 1000 m gives 16, below 2000 gives 15, below 4000
	 * gives 14, up to 7000 gives 13, up to 15000 gives 12, and above that 11; the 5000 m default
	 * gives 13.
	 */
	private int getZoom() {
		return (sumMile < 1000 ? 16
				: sumMile < 2000 ? 15
						: sumMile < 4000 ? 14
								: sumMile <= 7000 ? 13
										: sumMile <= 15000 ? 12 : 11);
	}

	/**
	 * Restores the default radius and syncs the seek bar (progress 16) and the km label.
	 */
	private void setZero() {
		sumMile = mile;
		seekbar.setProgress((sumMile - 1000) / tier);
		textView(R.id.tv_ok).setText(
				StringUtil.getZeroDouble(sumMile / 1000.0) + "km");
	}
}
