/*
 * Replays a recorded trip on a Baidu map. The trip summary arrives as a TraceVO extra. The points
 * arrive either as a "response" extra or, when that is blank, from an HTTP query by trip id.
 * doTrack parses the points into two lists: full point records for playback and coordinates for
 * drawing. Playback is a chain on playTrackHandler: PlayTrackThread is posted as a Runnable, its
 * run() sends the current index as a message, and handleMessage moves the car marker and reposts
 * the next step. The play button, speed buttons, lifecycle callbacks and a seek listener steer
 * that chain through playTrack, pauseTrack and stopTrack.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.model.CarTrackGeoInfo;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarTraceMapPlayBack2 extends Container implements View.OnClickListener{
   
	private static final String TAG="ActivityCarTraceMapPlayBack2";
	/**
	 * Wrapper for every map operation; onCreate calls initMap on it before setContentView, and
	 * findElement later binds it to the layout's MapView.
	 */
	private BaiduMapView baiduMap=new BaiduMapView();
	private MapView mMapView =null;
	private PowerManager powerManager=null;
	/**
	 * Full wake lock acquired in onResume and released in onPause, keeping the screen on while the
	 * page is visible.
	 */
	private PowerManager.WakeLock wakeLock=null;
	private TraceVO mVo;
	private String mId="";
	/**
	 * Coordinates of only those points that carry both lat and lon, in response order;
	 * PlayTrackThread checks its length.
	 */
	private List<LatLng> latLngs=new ArrayList<LatLng>();
	private Marker moveMarker;
	/**
	 * True from playTrack until pauseTrack; handleMessage reposts the next step only while it is
	 * set.
	 */
	private boolean isPlaying = false;
	private ImageView iv_control;
	private TextView tv_time;
	//初始化播放速度 多久播放一个点
	private long PLAY_SPEED=200;
	/**
	 * Full point records parsed by Gson from the same array; handleMessage indexes this list, so
	 * an index matches latLngs only when every point has lat and lon.
	 */
	private List<CarTrackGeoInfo> CarTrackGeoInfos=new ArrayList<CarTrackGeoInfo>();
	private PlayTrackThread playTrackThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baiduMap.initMap(ActivityCarTraceMapPlayBack2.this);
		setContentView(R.layout.activity_car_tracemap_playback);
		Intent intent=getIntent();
		String response=intent.getStringExtra("response");
		mVo=(TraceVO) intent.getExtras().get("vo");
		// The "vo" extra is required: initView and loadDatas both read mVo.
		mId=mVo.getId();
		initView();
		findElement();
		initPower();
		// A non-blank response extra skips the network request entirely.
		if(StringUtil.isBlank(response)){
		   loadDatas();
		}else{
		   doTrack(response);
		}
	}

	private void findElement(){
		initTitle("行程回放");
		mMapView =(MapView) findViewById(R.id.trajectoryplayback_bmapView);
		mMapView.showZoomControls(false);
		baiduMap.setMapView(mMapView, 15);
	}

	private void initPower() {
		powerManager=(PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// Created here but not held until onResume acquires it.
		wakeLock=powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");  
	}
	
	
	private void initView() {
		iv_control = imageView(R.id.iv_control);
		iv_control.setOnClickListener(this);
		textView(R.id.tv_start_time).setText(mVo.getAccOnTime());
		textView(R.id.tv_end_time).setText(mVo.getAccOffTime());
		
		textView(R.id.tv_accelerate).setText(String.valueOf(mVo.getAccelerateNum()));
		textView(R.id.tv_slowdown).setText(String.valueOf(mVo.getSlowdownNum()));
		textView(R.id.tv_turn).setText(String.valueOf(mVo.getTurnNum()));
		
		textView(R.id.tv_avg_oil).setText(mVo.getDayAvgOil()+"L/100Km");
		textView(R.id.tv_oil).setText(mVo.getOil()+"L");
		
		textView(R.id.tv_trace_time).setText(mVo.getFeeTime()+"分钟");
		textView(R.id.tv_acc).setText(StringUtil.changeDouble(mVo.getDriverMile())+"Km");
		textView(R.id.tv_avg_speed).setText(mVo.getAvgSpeed()+"Km/H");
		tv_time = textView(R.id.tv_time);
	}

	private void loadDatas() {
		RequestParams params = new RequestParams();
		params.add("id", mId);
		HttpUtil.get("http://api.example/carapp/travel/queryHistoryTravel",params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// Parse errors from the callback are only logged; a network failure shows the
					// error page instead.
					doTrack(response);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
	    	}
			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
		
	}
	
	private void doTrack(String response){
		try {
			JSONObject jsonObject=new JSONObject(response);
			// If "obj" is missing, optString yields an empty string, the JSONArray constructor
			// throws, and the catch below leaves the map empty.
			String objStr=jsonObject.optString("obj");
			JSONArray obj=new JSONArray(objStr);
			Gson gson=new Gson();
			Log.i(TAG, "objStr="+objStr);
			CarTrackGeoInfos=gson.fromJson(objStr, new TypeToken<List<CarTrackGeoInfo>>() {}.getType());
			// Elements lacking lat or lon are skipped, so latLngs can be shorter than
			// CarTrackGeoInfos.
			for (int i = 0; i < obj.length(); i++) {
				JSONObject object=obj.optJSONObject(i);
				if(object.has("lat")&&object.has("lon")){
				  LatLng latLng =new LatLng(object.optDouble("lat"),object.optDouble("lon"));
				  latLngs.add(latLng);
				}
			}
			Log.i(TAG, CarTrackGeoInfos.size()+":"+latLngs.size());
			// Must follow the loop, because the total duration depends on the number of
			// coordinates.
			initViews();
			drawTrack(CarTrackGeoInfos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Map calls are posted through handler. One point gets only a start marker. Two or more points
	 * get the line, bounds, a zoom level derived from the trip mileage and an end marker.
	 */
	private void drawTrack(final List<CarTrackGeoInfo> CarTrackGeoInfos){
		if(CarTrackGeoInfos!=null){
			handler.post(new Runnable() {
				public void run() {
					try {
						if(latLngs.size()>0){
							baiduMap.setMarker(latLngs.get(0),R.drawable.ic_start,0.5f,1.0f);
						}
						if(latLngs.size()>1){
							baiduMap.setLatLngs(latLngs);
							baiduMap.drawTrajectoryBounds3(CarTrackGeoInfos);
							baiduMap.setZoomTo(NavigationDataUtil.instance().getZoomSize(mVo.getDriverMile()));
						}
						if(latLngs.size()>1){
							baiduMap.setMarker(latLngs.get(latLngs.size()-1),R.drawable.ic_end,0.5f,1.0f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
	}
	
	private void initViews(){
		if(latLngs!=null&&latLngs.size()>0){
			// Total playback length in milliseconds, e.g. 50 points at 200 ms per point gives
			// 10000.
			long time_total=latLngs.size()*PLAY_SPEED;
			sum=time_total;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		    case R.id.iv_zoom_add://地图放大一级
			    baiduMap.zoomToAdd(0.3f);
			    break;
			case R.id.iv_zoom_delete://地图缩小一级
				baiduMap.zoomToDel(0.3f);
				break;
			case R.id.iv_low://播放速度减慢
				// Slowing doubles the per-point delay only from 100 or 200, so it goes 100→200→400
				// and stops at 400. sum is doubled with it so it stays points × delay.
				if (PLAY_SPEED >= 100 && PLAY_SPEED < 400) {
					PLAY_SPEED = PLAY_SPEED * 2;
					sum = sum * 2;
				}
				break;
			case R.id.iv_control://播放 暂停
				togglePlay();
				break;
			case R.id.iv_fast://播放速度加快
				// Speeding up halves the delay only from 400 or 200, giving a floor of 100.
				if (PLAY_SPEED > 100 && PLAY_SPEED <= 400) {
					PLAY_SPEED = PLAY_SPEED / 2;
					sum = sum/2;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing with no points. The same PlayTrackThread is reused, so its position survives a
	 * pause and playback resumes where it stopped. Posting runs its run() on playTrackHandler's
	 * thread.
	 */
	private void playTrack(){
		if(latLngs!=null&&latLngs.size()>0){
			isPlaying=true;
			if(playTrackThread==null){
			   playTrackThread = new PlayTrackThread(latLngs);
			}
			playTrackHandler.post(playTrackThread);
			iv_control.setImageResource(R.drawable.pause);
			textView(R.id.tv_speed).setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Removing the pending step ends the repost chain; the current position is kept.
     */
    private void pauseTrack(){
    	isPlaying=false;
    	if(playTrackThread!=null){
    		playTrackHandler.removeCallbacks(playTrackThread);
    	}
    	iv_control.setImageResource(R.drawable.playback);
    	textView(R.id.tv_speed).setVisibility(View.GONE);
	}
    
    /**
     * true shows the speed label and hides the three info rows and both divider lines; false does
     * the reverse.
     */
    private void showTraceInfo(boolean isShow){
    	textView(R.id.tv_speed).setVisibility(isShow?View.VISIBLE:View.GONE);
    	LinearLayout layout1=linearLayout(R.id.ll_info1);
    	layout1.setVisibility(isShow?View.GONE:View.VISIBLE);
    	findViewById(R.id.info1_line).setVisibility(isShow?View.GONE:View.VISIBLE);
    	findViewById(R.id.info2_line).setVisibility(isShow?View.GONE:View.VISIBLE);
    	LinearLayout layout2=linearLayout(R.id.ll_info2);
    	layout2.setVisibility(isShow?View.GONE:View.VISIBLE);
    	LinearLayout layout3=linearLayout(R.id.ll_info3);
    	layout3.setVisibility(isShow?View.GONE:View.VISIBLE);
    }
    
    /**
     * Resetting to 0 makes the next playTrack start from the first point.
     */
    private void stopTrack(){
    	pauseTrack();
    	if(playTrackThread!=null){
    		playTrackThread.setPosition(0);
    	}
    } 
    
    private void togglePlay(){
    	if(isPlaying){
    		pauseTrack();
    	}else{
    		playTrack();
    	}
    }
    
    
    /**
     * Current total playback length in ms, rescaled by the speed buttons.
     */
    private long sum;
    @SuppressLint("HandlerLeak")
	private Handler playTrackHandler=new Handler(){
		
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// The point index arrives in msg.what.
    		int position = msg.what;
    		if(position<=(CarTrackGeoInfos.size()-1)){
    			CarTrackGeoInfo info =CarTrackGeoInfos.get(position);
    			LatLng latlon=new LatLng(info.getLat(), info.getLon());
    			CarDeviceStatusVO carStatus =new CarDeviceStatusVO();
    			CarAzimuthAndColor azi=null;
    			// The car marker moves only when speed and azimuth are both present; other points
    			// update just the time label. Non-numeric values make valueOf throw.
    			if(!StringUtil.isBlank(info.getSpeed())&&!StringUtil.isBlank(info.getAzimuth())){
    			  carStatus.setAcc("1");
    			  carStatus.setAzimuth(Integer.valueOf(info.getAzimuth()));
    			  carStatus.setSpeed(Float.valueOf(info.getSpeed()));
    			  carStatus.setObdIFC(1.0);
    			  azi=new CarAzimuthAndColor(carStatus);
    			}
    			if(azi!=null){
    			if (moveMarker != null) {
    				// The old marker is removed first so only one car icon is on the map.
    				moveMarker.remove();
    			}
    			moveMarker=baiduMap.setMarker(latlon, azi.getIcon());
    			moveMarker.setPosition(latlon);
    			baiduMap.moveLatLng(latlon);
    			textView(R.id.tv_speed).setText(new StringBuilder().append(Double.valueOf(info.getSpeed()).intValue()).append("Km/H").toString());
    			}
    			// Shows the time text from index 11 onward; a value shorter than 11 characters
    			// throws.
    			tv_time.setText(info.getTime().substring(11, info.getTime().length()));
    		}
    		
    		int p=position%2;
    		long k=position*PLAY_SPEED;
    		// With 3 records, indices 0, 1 and 2 are drawn. Index 3 calls stopTrack, which resets
    		// to 0 and clears isPlaying, so the repost below is skipped.
    		if (position > (CarTrackGeoInfos.size()-1)) {
    			stopTrack();
    		}
    		// This repost is what drives playback. One step per PLAY_SPEED ms continues until
    		// pauseTrack or stopTrack clears isPlaying. Pausing also removes the pending step, so
    		// the chain ends there.
    		if (isPlaying && playTrackThread!=null) {
    			playTrackHandler.postDelayed(playTrackThread, PLAY_SPEED);
    		}
    	}
    };
    
    /**
     * Progress is read as milliseconds of playback: at 200 ms per point, progress 1000 seeks to
     * point 5. Dragging pauses and releasing resumes.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChange =new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			playTrack();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			pauseTrack();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if(playTrackThread!=null){
				playTrackThread.setPosition((int) (progress/PLAY_SPEED));
			}
		}
	};
	 
    @Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		pauseTrack();
		// Pairs with the acquire in onResume, which always runs before onPause.
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isPlaying stops any further reposts before the map is torn down.
		isPlaying=false;
		if (playTrackThread != null) {
			try {
				playTrackThread.interrupt();
			} catch (Exception e) {}
			playTrackThread = null;
		}
		baiduMap.onDestory();
		mMapView.onDestroy();
	}
	
	/**
	 * Used as a Runnable cursor over the trip: each run sends one message with the current index
	 * and then advances it.
	 */
	private class PlayTrackThread extends Thread {
		
		private List<LatLng> playlatLngs;
		private int position;

		public PlayTrackThread(List<LatLng> latLngs) {
			playlatLngs = latLngs;
		}

		public int getPosition() {
			return this.position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			super.run();
			// Allows position to equal the list size, so one index past the last point is still
			// sent and handleMessage treats it as the end.
			if (playlatLngs.size() >= this.position) {
				Message msg = Message.obtain();
				msg.what = this.position;
				if(playlatLngs.size()<position){
				   LatLng latlon = playlatLngs.get(this.position);	
				   msg.obj = latlon;
				}
				this.position += 1;
				playTrackHandler.sendMessage(msg);
			} else {
				stopTrack();
			}
		}
	}
}
