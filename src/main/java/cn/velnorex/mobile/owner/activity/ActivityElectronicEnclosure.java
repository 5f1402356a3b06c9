/*
 * Shows the device's electronic fence on a Baidu map and lets the user add, edit or delete it and
 * zoom the map. onCreate reads the device number, and initView centres the map on the last saved
 * location or, if there is none, on a fresh location result. Every onResume calls loadData, which
 * either draws the fence through initData or, when the server returns none, hides the info panel
 * and offers to add one. Add and edit open ActivityElecEnclosureAdd, and edit passes the loaded vo
 * along. Delete calls the server and reloads. onResume, onPause and onDestroy forward the
 * lifecycle to the map view.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ElecEnclosureVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityElectronicEnclosure extends Container implements View.OnClickListener {
	final static private String TAG = "ActivityElectronicEnclosure";

	private MapView mapview;
	private BaiduMap mBaiduMap;
	private String DeviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_enclosure);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("电子围栏");
		DeviceId = UtilPreference.getStringValue(mContext, "deviceNo");
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_more).setOnClickListener(this);
		mapview = (MapView) findViewById(R.id.bmapView);
		mapview.showZoomControls(false);
		mBaiduMap = mapview.getMap();

		// 获取最后一次定位地址
		String latitude = UtilPreference.getStringValue(mContext, "latLng.latitude");
		String longitude = UtilPreference.getStringValue(mContext, "latLng.longitude");
		if (!StringUtil.isBlank(latitude) && !StringUtil.isBlank(longitude)) {
			LatLng latlng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		} else {
			LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
				@Override
				public void onLocationResult(LocationVO locationResult) {
					LatLng latLng = new LatLng(locationResult.getLatitude(), locationResult.getLontitude());
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
				}
			});
			LocationUtil.getInstance(mContext).startLocation(false);
		}

		// btn
		imageView(R.id.iv_add).setOnClickListener(this);
		imageView(R.id.iv_delete).setOnClickListener(this);
		imageView(R.id.iv_edit).setOnClickListener(this);
		imageView(R.id.iv_magnify).setOnClickListener(this);
		imageView(R.id.iv_shrink).setOnClickListener(this);

	}

	/**
	 * Last fence loaded from the server; it is null until a load returns one, and it is the object
	 * handed to the edit screen.
	 */
	private ElecEnclosureVO vo;

	/**
	 * Called from onResume and after a successful delete, so coming back from the add or edit
	 * screen always reloads the fence.
	 */
	private void loadData() {
		showProgress("加载中...");
		String url = "http://api.example/carapp/electronpen/appShowElectronPen"; // 接收地址
		RequestParams params = new RequestParams();
		params.add("deviceId", DeviceId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String json) {
				disShowProgress();
				JSONObject jObj;
				try {
					jObj = new JSONObject(json);
					// opt returns the raw value, so the equals check passes only when status is
					// the string "success"; anything else, or an unparseable reply, shows the 404
					// view.
					Object status = jObj.opt("status");
					if ("success".equals(status)) {
						String body = jObj.optString("obj", "");
						// An empty or missing "obj" means the device has no fence: the info panel
						// is hidden and the add prompt appears, and cancelling that prompt leaves
						// the screen.
						if (StringUtil.isBlank(body)) {
							linearLayout(R.id.ll_info).setVisibility(View.GONE);
							showEnclosureAddDialog();
						} else {
							linearLayout(R.id.ll_info).setVisibility(View.VISIBLE);
							Gson gson = new Gson();
							vo = gson.fromJson(body, new TypeToken<ElecEnclosureVO>() {
							}.getType());
							initData();
						}
					} else {
						showE404();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showE404();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	protected void initData() {
		// A zero latitude, longitude or radius counts as no drawable fence; the method then
		// returns without touching the map or the name label.
		if(vo==null || vo.getLat() == 0 || vo.getLon() ==0 || vo.getRadius() == 0){
			return;
		}
		// Clearing first keeps only one circle on the map across repeated loads.
		mBaiduMap.clear();
		LatLng latLng = new LatLng(vo.getLat(), vo.getLon());
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		// The zoom level comes from the radius through getZoom, so larger fences are shown further
		// out.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoom(vo.getRadius())));
		// ARGB colours: an opaque red 5-pixel outline and a mostly transparent red fill, centred
		// on the fence with vo's radius.
		OverlayOptions option = new CircleOptions().center(latLng).radius(vo.getRadius()).stroke(new Stroke(5, 0xFFFF0000))
				.fillColor(0x22FF0000);
		mBaiduMap.addOverlay(option);
		textView(R.id.tv_name).setText("围栏名称:"+vo.getName());

	}

	private void showEnclosureAddDialog() {
		AlertUtils.alertCommon(mContext, "是否添加电子围栏?", "添加", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(mContext, ActivityElecEnclosureAdd.class));
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
		// Both buttons open the add screen without an extra, unlike edit.
		case R.id.iv_add:
			startActivity(new Intent(mContext, ActivityElecEnclosureAdd.class));
			break;
		case R.id.iv_delete:
			AlertUtils.alert("提示", "是否删除该电子围栏", mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					deleData();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_edit:
			startActivity(new Intent(mContext, ActivityElecEnclosureAdd.class).putExtra("ElecEnclosureVO", vo));
			break;
		case R.id.iv_magnify:
			// Each press moves the current zoom level by half a step.
			float zoomIn = mBaiduMap.getMapStatus().zoom + 0.5f;
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomIn));
			break;
		case R.id.iv_shrink:
			float zoomOut = mBaiduMap.getMapStatus().zoom - 0.5f;
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomOut));
			break;
		}
	}

	protected void deleData() {
		showProgress("加载中...");
		String url = "http://api.example/carapp/electronpen/appDelElectronPen"; // 接收地址
		RequestParams params = new RequestParams();
		params.add("deviceId", DeviceId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String json) {
				disShowProgress();
				try {
					JSONObject jObj = new JSONObject(json);
					// getString throws when status is missing; the catch only prints the trace, so
					// no message is shown in that case.
					String code = jObj.getString("status");
					if ("success".equals(code)) {
						showErrorMsg("删除成功");
						// The map is cleared here because the reload's no-fence path never clears
						// it, so the old circle would otherwise stay visible.
						mBaiduMap.clear();
						loadData();
					} else {
						AlertUtils.alert("删除电子围栏失败", mContext);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mapview and mBaiduMap are both set in initView, so the map check also covers mapview.
		if (mBaiduMap != null) {
			mapview.onResume();
		}
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBaiduMap != null) {
			mapview.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBaiduMap != null) {
			mapview.onDestroy();
			// The view is dropped after onDestroy so it is not used again.
			mapview = null;
		}
	}

	/**
	 * Maps the radius to a zoom level by bands: 3000 falls under 4000 and gives 14, 7000 still
	 * gives 13 because that bound is inclusive, 7001 gives 12, and 20000 gives 11.
	 */
	private int getZoom(int sumMile) {
		return sumMile < 1000 ? 16 : sumMile < 2000 ? 15 : sumMile < 4000 ? 14 : sumMile <= 7000 ? 13 : sumMile <= 15000 ? 12 : 11;
	}
	
}
