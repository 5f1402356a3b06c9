/*
 * Shows one trip on a Baidu map, using the `TraceVO` passed in the "TraceVO" extra. The trip's
 * summary fields are written to text views, then a GET is sent with the stored carId and the
 * trip's ACC on/off times. The "rows" array of the response becomes a list of `CarTrackGeoInfo`
 * points, which are drawn as a track with start and end markers and averaged into OBD readouts.
 * The MapView's pause, resume and destroy calls are forwarded from the activity. Buttons zoom the
 * map, toggle a panel and open the playback screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarTrackGeoInfo;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityCarTraceMap extends Container implements View.OnClickListener {
	
	/**
	 * The wrapper exists before onCreate, so initMap can run ahead of setContentView inflating the
	 * layout that holds the MapView.
	 */
	private BaiduMapView baiduMap = new BaiduMapView();
	private MapView mMapView = null;
	private TraceVO vo;
	/**
	 * Points are appended on every drawTrack call and never cleared.
	 */
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	private String sTime;
	private String eTime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baiduMap.initMap(this);
		setContentView(R.layout.activity_car_manager_tracemap);
		initTitle("行程记录");
		// findElement runs before loadDatas, so `mMapView` and the wrapper's map are ready before
		// any response can be drawn.
		findElement();
		loadDatas();
	}
	
	private void loadDatas(){
		vo = (TraceVO) getIntent().getSerializableExtra("TraceVO");
		// Without the extra, the activity finishes and sends no request.
		if (vo == null) {
			showErrorMsg("数据有误");
			finish();
			return;
		} 

		/***
		 * 将接收到的启动及结束时间放在全局变量中
		 */
		sTime=vo.getAccOnTime();
		eTime=vo.getAccOffTime();
		// If either time is null, nothing is filled in and no track request is sent, leaving an
		// empty map.
		if ((sTime!=null) && (eTime!=null)){
			
		String obdtime = vo.getAccOnTime() ;
			try {
				// A value shaped "yyyy-MM-dd HH:mm:ss" becomes "MM/dd HH:mm". Any other shape
				// drops into the catch and shows the value as received.
				String[] str1 = obdtime.split(" ")[0].split("-");
				String[] str2 = obdtime.split(" ")[1].split(":");
				// This keeps month/day and hour:minute, dropping the year and the seconds.
				obdtime = str1[1] +"/"+ str1[2] + " " + str2[0] + ":" + str2[1] ;
			} catch (Exception e1) {
				obdtime = vo.getAccOnTime();
			}
			
			textView(R.id.carmileage).setText(Html.fromHtml("<font color = '#000000'>里程</font><br/>"+vo.getDriverMile()+"KM"));
			textView(R.id.tv_waketime).setText(Html.fromHtml("<font color = '#000000'>启动时间</font><br/>"+obdtime));
			textView(R.id.tv_time).setText(Html.fromHtml("<font color = '#000000'>时长</font><br/>"+vo.getFeeTime()+"min"));
			textView(R.id.tv_haoyou).setText(Html.fromHtml("<font color = '#000000'>耗油</font><br/>"+vo.getOil()+"L"));
			
			RequestParams params = new RequestParams();
			params.add("carId",UtilPreference.getStringValue(mContext, "carId"));
			// The start and end times are sent exactly as received in `vo`.
			params.add("startTime", sTime);
			params.add("endTime", eTime);
			showProgress("正在获取轨迹数据，请稍候！");
			HttpUtil.get("http://api.example/carapp/travel/queryHistoryTravel", params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject jsonObj2 = new JSONObject(response);
						Gson gson=new Gson();
						// Any exception while parsing, drawing or averaging lands in this catch
						// and shows the error view; the progress indicator is already dismissed
						// above.
						List<CarTrackGeoInfo> CarTrackGeoInfos=gson.fromJson(jsonObj2.getString("rows"),new TypeToken<List<CarTrackGeoInfo>>() {}.getType());
						drawTrack(CarTrackGeoInfos,true);
						initData(CarTrackGeoInfos);
					} catch (Exception e) {
						showE404();
						Log.e("ActivityCarTraceMap", String.valueOf(e.getMessage()));
					}
				}
				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showE404();
				}
			});
		}
	}

	/**
	 * Averages rpm, battery voltage, water temperature and speed over all points. Blank fields are
	 * set to "0" on the objects themselves and still count toward the divisor. For example, rpm
	 * "800", "", "1000" gives 1800/3 = 600. An empty list shows every average as 0.
	 */
	protected void initData(List<CarTrackGeoInfo> carTrackGeoInfos) {
		double a_rpm = 0 ;
		double a_water = 0 ;
		double a_bv = 0 ;
		double a_speed = 0 ; 
		double a_ifc = 0 ;
		// Using at least 1 keeps the divisor from being zero, so an empty list yields 0 averages
		// instead of NaN.
		int i = Math.max(carTrackGeoInfos.size(), 1);
		
		for (CarTrackGeoInfo carTracks : carTrackGeoInfos) {
			if(StringUtil.isBlank(carTracks.getObdrpm())){
				carTracks.setObdrpm("0");
			}
			a_rpm +=Double.valueOf( carTracks.getObdrpm());
			if(StringUtil.isBlank(carTracks.getObdwatertemp())){
				carTracks.setObdwatertemp("0");
			}
			a_water +=Double.valueOf(carTracks.getObdwatertemp()) ;
			
			if(StringUtil.isBlank(carTracks.getObdbv())){
				carTracks.setObdbv("0");
			}
			a_bv +=Double.valueOf(carTracks.getObdbv());
			
			if(StringUtil.isBlank(carTracks.getSpeed())){
				carTracks.setSpeed("0");
			}
			a_speed +=Double.valueOf(carTracks.getSpeed());
			
			
			if(StringUtil.isBlank(carTracks.getObdifc())){
				carTracks.setObdifc("0");
			}
			a_ifc +=Double.valueOf(carTracks.getObdifc());
			
			
		}
		
		textView(R.id.tv_rpm).setText(StringUtil.getZeroDouble(a_rpm / i)+"RPM");
		textView(R.id.tv_bv).setText(StringUtil.getZeroDouble(a_bv / i)+"V");
		textView(R.id.tv_water).setText(StringUtil.getZeroDouble(a_water / i)+"℃");
		textView(R.id.tv_speed).setText(StringUtil.getZeroDouble(a_speed / i)+"km/h");
		// The fuel figure comes from the trip object, not from the point data.
		textView(R.id.tv_ifc).setText(vo.getEngOil()+"L");
		
	}
	
	
	/** 
	 * 描绘行驶路径 
	 */
	private void drawTrack(List<CarTrackGeoInfo> CarTrackGeoInfos,boolean init)  {
	   // A null list draws nothing and leaves `latLngs` unchanged.
	   if(CarTrackGeoInfos != null){
		   for (CarTrackGeoInfo carTracks : CarTrackGeoInfos) {
			   latLngs.add(new LatLng(carTracks.getLat(), carTracks.getLon()));
		   }
		   // The drawing is posted through `handler` to run as a later message. Any exception it
		   // throws is printed and swallowed.
		   handler.post(new Runnable() {
			   @Override
			   public void run() {
				   try {
						if (latLngs.size() > 0) {
							baiduMap.setMarker(latLngs.get(0), R.drawable.ic_start, 0.5f, 1.0f);
						}
						// A single point gets only the start marker. Two or more points add the
						// polyline, the bounds fit and an end marker on the last point.
						if (latLngs.size() > 1) {
							baiduMap.setLatLngs(latLngs);
							baiduMap.drawTrajectoryBounds3(CarTrackGeoInfos);
						}
						if(latLngs.size()>1){
							baiduMap.setMarker(latLngs.get(latLngs.size()-1), R.drawable.ic_end,0.5f, 1f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}  
		       }
	     });
	   }
	}
	private void findElement() {
		mMapView = (MapView) findViewById(R.id.trajectoryplayback_bmapView);
		// The built-in zoom controls are hidden because zooming is handled by the custom buttons
		// in onClick, in 0.3 steps.
		mMapView.showZoomControls(false);
		baiduMap.setBaiduMap(mMapView.getMap());
		// Passes the trip's id and mileage on to the playback screen.
		findViewById(R.id.tv_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The playback screen receives the trip's id and its mileage.
				startActivity(new Intent(mContext,ActivityCarTraceMapPlayBack.class)
				.putExtra("id", vo.getId()).putExtra("miles", vo.getDriverMile()));
			}
		});
		imageView(R.id.iv_zoom_add).setOnClickListener(this);
		imageView(R.id.iv_zoom_delete).setOnClickListener(this);
		findViewById(R.id.iv_hide).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the MapView, as the map SDK requires.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The wrapper is released first, then the MapView, both before super.onDestroy.
		baiduMap.onDestory();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zoom_add:
			baiduMap.zoomToAdd(0.3f);
			break;
		case R.id.iv_zoom_delete:
			baiduMap.zoomToDel(0.3f);
			break;
		case R.id.iv_hide:
			LinearLayout ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
			if (ll_hide.getVisibility() == View.VISIBLE) {
				// INVISIBLE keeps the panel's space in the layout, and the arrow icon swaps to
				// match the new state.
				ll_hide.setVisibility(View.INVISIBLE);
				imageView(R.id.iv_hide).setImageDrawable(getResources().getDrawable(R.drawable.select_up_purple));
			} else {
				ll_hide.setVisibility(View.VISIBLE);
				imageView(R.id.iv_hide).setImageDrawable(getResources().getDrawable(R.drawable.select_down_purple));
			}
			break;
		}
	}
	

}
