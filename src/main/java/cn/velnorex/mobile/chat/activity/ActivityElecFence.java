/*
 * Shows a driver's team locations as markers on a Baidu map and lets the user switch an electronic
 * fence on or off. onCreate reads fenceStatus and driverId from the Intent and userId from
 * preferences, then initView sets the fence label and loadData fetches the rows. loadData fills
 * list, adds one marker per row and centers the map on the first row. Tapping a marker reads back
 * the row stored in that marker and shows an info window above it. Tapping the fence label asks
 * for a numeric range, and doSetFence requests the opposite of the current status; on success it
 * flips the local status and label.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.ElecFenceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityElecFence extends Container implements View.OnClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private TextView tv_fence;
	private InfoWindow mInfoWindow;
	/**
	 * Parsed rows in server order, and list index i equals the zIndex of row i's marker.
	 * addOverlay reads list.get(zindex), so rows must be added here before their markers are
	 * created.
	 */
	private List<ElecFenceVO> list = new ArrayList<ElecFenceVO>();
	private String driverId;
	private String userId;
	/**
	 * "1" is shown as on and any other non-blank value as off. A null or blank value hides the
	 * fence row.
	 */
	private String fenceStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before UtilPreference and initView below, because both use mContext.
		mContext = this;
		setContentView(R.layout.activity_elec_fence);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("电子围栏");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		fenceStatus = getIntent().getStringExtra("fenceStatus");
		driverId = getIntent().getStringExtra("driverId");
		userId = UtilPreference.getStringValue(mContext, "userId");

		initView();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Registered before loadData, so markers added when the response arrives already respond
		// to taps.
		mBaiduMap.setOnMarkerClickListener(markerListener);
		String driverId = getIntent().getStringExtra("driverId");
		loadData(driverId);
	}

	private void initView() {
		tv_fence = textView(R.id.tv_fence);
		if (!StringUtil.isBlank(fenceStatus)) {
			findViewById(R.id.rl_fence).setVisibility(View.VISIBLE);
			if (fenceStatus.equals("1")) {
				tv_fence.setText("电子围栏:开");
			} else {
				tv_fence.setText("电子围栏:关");
			}
		} else {
			findViewById(R.id.rl_fence).setVisibility(View.GONE);
		}

		tv_fence.setOnClickListener(setFence);
	}

	@SuppressWarnings("serial")
	private void loadData(String driverId) {
		String url = "http://api.example/loadTeamLocation.do";
		RequestParams params = new RequestParams();
		params.add("dri_id", driverId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				// Clearing first makes indices restart at 0, so they line up with the loop counter
				// used as zIndex below.
				list.clear();
				String results;
				try {
					// Expects a JSON object whose "rows" key holds the array. If the key is
					// missing, a JSONException is thrown and no markers are drawn.
					results = new JSONObject(response).getString("rows");
					Gson gson = new Gson();
					List<ElecFenceVO> datas = gson.fromJson(results,
							new TypeToken<List<ElecFenceVO>>() {
							}.getType());
					list.addAll(datas);
					LatLng latLng;
					for (int i = 0; i < datas.size(); i++) {
						ElecFenceVO vo = datas.get(i);
						latLng = new LatLng(Double.parseDouble(vo.getLat()),
								Double.parseDouble(vo.getLon()));
						Bitmap bp = BitmapFactory.decodeResource(getResources(),
								R.drawable.icon_marka);

						// The counter is both the draw order and the index into list; with three
						// rows, row 2 is drawn on top and stored as list.get(2).
						addOverlay(latLng, bp, i);
					}
					// Only the first row is centered. With no rows the map keeps its current
					// position.
					if (datas.size() > 0) {
						ElecFenceVO vo = datas.get(0);
						latLng = new LatLng(Double.parseDouble(vo.getLat()),
								Double.parseDouble(vo.getLon()));
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(latLng));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");

			}

		});
	}

	/**
	 * Prompts for a fence range with a numeric-only field, then sends the opposite of the current
	 * status together with the entered range.
	 */
	private View.OnClickListener setFence = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final EditText edittext = new EditText(mContext);
			edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
			AlertUtils.editAlert(mContext, "电子围栏范围", edittext,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String mileage = edittext.getText().toString();
							if (StringUtil.isBlank(mileage)) {
								edittext.setError("电子围栏范围不能为空");
								edittext.requestFocus();
							} else {
								// "0" requests "1" (on). Any other status requests "0" (off).
								if(fenceStatus.equals("0")){
									doSetFence(mileage,"1");
								} else {
									doSetFence(mileage,"0");
								}
							}
						}
					});
		}
	};

	/**
	 * Sends driverId, userId, the range and the requested status. The screen changes only when the
	 * server answers with body "0".
	 */
	private void doSetFence(final String setMile,final String setStatus) {
		String url = "http://api.example/startWarn.do";
		RequestParams params = new RequestParams();
		params.add("driverId", driverId);
		params.add("userId", userId);
		params.add("setMile", setMile);
		params.add("setStatus",setStatus);
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A body of "0" means success. The local status is then toggled rather than
					// copied from setStatus: "1" becomes "0" and the label shows off, and the
					// reverse.
					if (jsonObject.getString("body").equals("0")) {
						showErrorMsg("设置成功！");
						if(fenceStatus.equals("1")){
							fenceStatus = "0";
							tv_fence.setText("电子围栏:关");
						} else {
							fenceStatus = "1";
							tv_fence.setText("电子围栏:开");
						}
					} else {
						showErrorMsg("设置失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	/**
	 * 添加marker
	 * 
	 * @param latlng
	 *            坐标
	 * @param bp
	 *            图标
	 * @param zindex
	 *            显示顺序，数字越大，marker将显示在上面
	 */
	private void addOverlay(LatLng latlng, Bitmap bp, int zindex) {
		BitmapDescriptor bitmap = null;
		bitmap = BitmapDescriptorFactory.fromBitmap(bp);
		OverlayOptions opetions = new MarkerOptions().position(latlng)
				.icon(bitmap).zIndex(zindex);
		if (mBaiduMap != null) {
			// zindex doubles as the list index. The row is stored in the marker's extra Bundle
			// under "data" for markerListener to read back, so ElecFenceVO must be Serializable.
			ElecFenceVO data = list.get(zindex);
			final Marker mMarker = (Marker) mBaiduMap.addOverlay(opetions);
			final Bundle b = new Bundle();
			b.putSerializable("data", data);
			mMarker.setExtraInfo(b);
		}
	}

	private BaiduMap.OnMarkerClickListener markerListener = new BaiduMap.OnMarkerClickListener() {
		public boolean onMarkerClick(final Marker marker) {
			// Reads back the row that addOverlay stored under "data" in this marker.
			ElecFenceVO data = (ElecFenceVO) marker.getExtraInfo()
					.getSerializable("data");
			TextView txt = new TextView(getApplicationContext());
			txt.setPadding(5, 5, 5, 5);
			txt.setTextColor(Color.BLACK);
			txt.setTextSize(16);
			txt.setBackgroundResource(R.drawable.popup);
			txt.setText("姓名：" + data.getName() + "\n电话号码：" + data.getMobile_phone()
					 + "\n车牌号：" + data.getCar_chepai());

			// 信息窗口显示在marker上方
			LatLng ll = marker.getPosition();
			// Converts the marker position to screen pixels and moves it 47 pixels up before
			// converting back. For example, a marker at screen y=300 gets its window anchored at
			// y=253, above the icon.
			Point p = mBaiduMap.getProjection().toScreenLocation(ll);
			p.y -= 47;
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
			InfoWindow.OnInfoWindowClickListener listener = null;

			BitmapDescriptor bd = BitmapDescriptorFactory.fromView(txt);
			mInfoWindow = new InfoWindow(bd, llInfo, 0, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);

			// Returning true marks the tap as handled.
			return true;
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView's lifecycle is driven from this activity's resume, pause and destroy
		// callbacks.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

}
