/*
 * Plays back a recorded car trip on a Baidu map. Track JSON comes either from the "response"
 * intent extra or from a request keyed by the "id" extra. doTrack parses it into two lists:
 * CarTrackGeoInfos, filled by Gson, and latLngs, which keeps only the points that have
 * coordinates. It then sizes the seekbar timeline and draws the route with start and end markers.
 * During playback, PlayTrackThread is posted as a Runnable to playTrackHandler, and each step
 * sends a position message that moves the car marker and reposts the next step while isPlaying is
 * set. A wake lock is held between onResume and onPause.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.model.CarTrackGeoInfo;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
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

public class ActivityCarTraceMapPlayBack extends Container implements View.OnClickListener{
	private BaiduMapView baiduMap = new BaiduMapView();
	private final static String TAG = "ActivityCarTraceMapPlayBack";
	private MapView mMapView = null;
	private ImageView iv_control;
	private TextView tv_time, tv_time_total;
	private Marker moveMarker;
	private SeekBar seekbar;
	private PlayTrackThread playTrackThread;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private String mId = "";
	private double mMiles = 0.0;
	/**
	 * Total timeline length in milliseconds. It starts as point count times PLAY_SPEED and is
	 * doubled or halved together with PLAY_SPEED.
	 */
	private long sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baiduMap.initMap(this);
		setContentView(R.layout.activity_car_manager_tracemap_playback);
		
		Button btnBack = (Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent intent = getIntent();
		mId = intent.getStringExtra("id");
		String response = intent.getStringExtra("response");
		mMiles = intent.getDoubleExtra("miles", 0.0);
		// init and findElement must run before the data is handled, because doTrack fills the
		// views and the map they look up.
		init();

		findElement();
		initPower();

		// With no track passed in, it is fetched by id, and doTrack then runs from the request
		// callback instead.
		if (StringUtil.isBlank(response)) {
			loadDatas();
		} else {
			doTrack(response);
		}
	}

	private void findElement() {
		TextView tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setText("行程回放");

		mMapView = (MapView) findViewById(R.id.trajectoryplayback_bmapView);
		mMapView.showZoomControls(false);
		baiduMap.setMapView(mMapView, 15);
	}

	private void initPower() {
		powerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on during playback. It is acquired in onResume and
		// released in onPause, so every acquire is paired with a release.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
	}
	/**
	 * Holds only the elements that have both lat and lon. They drive the start and end markers,
	 * the drawn line and the timeline length.
	 */
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	private boolean isPlaying = false;
	private void init(){
		iv_control = imageView(R.id.iv_control);
		iv_control.setOnClickListener(this);
		
		imageView(R.id.iv_low).setOnClickListener(this);
		imageView(R.id.iv_fast).setOnClickListener(this);
		imageView(R.id.iv_zoom_add).setOnClickListener(this);
		imageView(R.id.iv_zoom_delete).setOnClickListener(this);
		
		tv_time = textView(R.id.tv_time);
		tv_time_total = textView(R.id.tv_time_total);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(seekBarChange);
		
		findViewById(R.id.view_red).setBackgroundColor(0xffff0000);//红
		findViewById(R.id.view_blue).setBackgroundColor(0xff0000ff);//蓝
		findViewById(R.id.view_green).setBackgroundColor(0xff00ff00);//绿
	}

	private void loadDatas() {
		RequestParams params = new RequestParams();
		params.add("id", mId);
		HttpUtil.get("https://api.example/carapp/travel/queryHistoryTravel", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// Parsing errors here are only logged. The screen keeps its empty state and
					// shows no error page.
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

	/**
	 * Holds every element of "obj", including those without coordinates. The playback handler
	 * indexes this list, while the timeline length comes from latLngs. The two lists are the same
	 * size only when every element has lat and lon.
	 */
	private List<CarTrackGeoInfo> CarTrackGeoInfos = new ArrayList<CarTrackGeoInfo>();
	private void doTrack(String response) {
		try {
			JSONObject jp = new JSONObject(response);
			String objStr = jp.optString("obj");
			// The same array text is read twice: as a JSONArray to filter coordinates, and by Gson
			// into typed objects.
			JSONArray obj = new JSONArray(objStr);
			Gson gson = new Gson();
			Log.i(TAG, "objStr=" + objStr);
			CarTrackGeoInfos = gson.fromJson(objStr,
					new TypeToken<List<CarTrackGeoInfo>>() {
					}.getType());
			for (int i = 0; i < obj.length(); i++) {
				JSONObject object = obj.optJSONObject(i);
				if (object.has("lat") && object.has("lon")) {
					LatLng latLng = new LatLng(object.optDouble("lat"),object.optDouble("lon"));
					latLngs.add(latLng);
				}
			}
			Log.i(TAG, CarTrackGeoInfos.size()+":"+latLngs.size());

			// The timeline is set up before drawing, so the seekbar is ready even if drawing
			// fails.
			initViews();
			drawTrack(CarTrackGeoInfos);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void drawTrack(final List<CarTrackGeoInfo> CarTrackGeoInfos) {
		if (CarTrackGeoInfos != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The start marker needs one point. The line, the zoom and the end marker
						// need at least two. Zoom comes from the trip distance through
						// getZoomSize, not from the point spread.
						if (latLngs.size() > 0) {
							baiduMap.setMarker(latLngs.get(0), R.drawable.ic_start, 0.5f, 1.0f);
						}
						if (latLngs.size() > 1) {
							baiduMap.setLatLngs(latLngs);
							baiduMap.drawTrajectoryBounds3(CarTrackGeoInfos);									
							baiduMap.setZoomTo(getZoomSize());
						}
						if (latLngs.size() > 1) {
							baiduMap.setMarker(latLngs.get((latLngs.size())-1), R.drawable.ic_end,0.5f, 1.0f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void initViews() {
		if(latLngs != null && latLngs.size()>0){
			// Each point takes PLAY_SPEED milliseconds. For example, 50 points at 200 ms give
			// 10000 ms, shown as 00:10 and used as the seekbar max.
			long time_total = latLngs.size() * PLAY_SPEED;
			sum = time_total;
			tv_time_total.setText(StringUtil.getTime((sum), "mm:ss"));
			seekbar.setMax((int)(time_total));
			seekbar.setProgress(0);
		}
	}

	private void playTrack(){
		if(latLngs != null && latLngs.size()>0){
			isPlaying = true;
			// The runnable is reused, so playback resumes from its saved position rather than the
			// start.
			if (playTrackThread == null) {
				playTrackThread = new PlayTrackThread(latLngs);
			}
			// Clearing pending callbacks and messages first keeps only one step chain running
			// after repeated play presses or seeks.
			playTrackHandler.removeCallbacksAndMessages(null);
			playTrackHandler.post(playTrackThread);
			iv_control.setImageResource(R.drawable.pause);
		}
	}

	private void pauseTrack() {
		isPlaying = false;
		iv_control.setImageResource(R.drawable.playback);
	}

	private void stopTrack() {
		pauseTrack();
		if (playTrackThread != null) {
			// Rewinding to 0 makes the next play start from the first point.
			playTrackThread.setPosition(0);
		}
	}

	private void togglePlay() {
		if (isPlaying) {
			pauseTrack();
		} else {
			playTrack();
		}
	}


	private SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar seekBar) {
			pauseTrack();
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			playTrack();
		}

		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			if (playTrackThread != null && fromUser) {
				// Progress is in milliseconds, so dividing by PLAY_SPEED gives the point index.
				// For example, 3000 at 200 ms is position 15. The fromUser check ignores the
				// setProgress calls the handler makes itself.
				playTrackThread.setPosition((int) (progress/PLAY_SPEED));
			}
		}
	};
	
	//速度
	private long PLAY_SPEED = 200;
	/**
	 * msg.what carries the point index. The car icon is rebuilt only when speed and azimuth are
	 * both present, using a status with acc "1" and ObdIFC 1.0. Otherwise the existing marker is
	 * just moved. Time labels and the seekbar follow position times PLAY_SPEED.
	 */
	@SuppressLint("HandlerLeak")
	private Handler playTrackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.what;
			if (position <= CarTrackGeoInfos.size()-1) {
				CarTrackGeoInfo s = CarTrackGeoInfos.get(position);
				LatLng latlon = new LatLng(s.getLat(), s.getLon());
				CarDeviceStatusVO carStatus = new CarDeviceStatusVO();
				CarAzimuthAndColor azi = null;
				if(!(StringUtil.isBlank(s.getSpeed()) || StringUtil.isBlank(s.getAzimuth()) )){
					carStatus.setAcc("1");
					carStatus.setAzimuth(Integer.valueOf(s.getAzimuth()));
					carStatus.setSpeed(Float.valueOf(s.getSpeed()));
					carStatus.setObdIFC(1.0);
					azi = new CarAzimuthAndColor(carStatus);
				}
				// The marker is recreated rather than moved because its icon depends on the
				// point's azimuth.
				if (azi != null) {
					if (moveMarker != null)
						moveMarker.remove();
					moveMarker = baiduMap.setMarker(latlon, azi.getIcon());
				}
				if (moveMarker != null)
					moveMarker.setPosition(latlon);
				textView(R.id.tv_speed).setText( s.getSpeed() + "km/h");
			}
			int i = position % 2;
			long currTime = (position)*PLAY_SPEED;
			tv_time.setText(StringUtil.getTime( currTime , "mm:ss"));
			textView(R.id.tv_time2).setText(StringUtil.getTime( currTime , "mm:ss"));	
			seekbar.setProgress((int)(currTime));
			// stopTrack clears isPlaying and rewinds, so the repost check below fails and the
			// chain ends.
			if (position > CarTrackGeoInfos.size()-1) {
				stopTrack();
			}
			if (isPlaying && playTrackThread != null) {
				// Each step schedules the next one after PLAY_SPEED milliseconds. A pause simply
				// stops this repost.
				postDelayed(playTrackThread, PLAY_SPEED);
			}
		}
	};

	/**
	 * Posted to playTrackHandler rather than started, so run() executes on the handler's thread,
	 * one step per post. The position field is the shared cursor that seeking and stopping
	 * rewrite.
	 */
	private class PlayTrackThread extends Thread {
		public PlayTrackThread(List<LatLng> latLngs){
			playlatLngs = latLngs;
		 }
		private int position;
		private List<LatLng> playlatLngs;
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		@Override
		public void run() {
			super.run();
			// When position equals the point count, a message is still sent. The handler then sees
			// an index past the end and stops playback.
			if(playlatLngs.size()>=position){
				Message msg = Message.obtain();
				msg.what = position;
				if(playlatLngs.size() < position){
					LatLng latlon = playlatLngs.get(position);
					msg.obj = latlon;
				}
				// The cursor advances before sending, so the next post sends the following index.
				position++;
				playTrackHandler.sendMessage(msg);
			} else {
				stopTrack();
			}
		}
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
		case R.id.iv_low:
			// The step interval can only be 100, 200 or 400 ms. Slowing doubles 100 to 200 or 200
			// to 400, and it doubles the total and the seekbar max to match.
			if(PLAY_SPEED >= 100 && PLAY_SPEED < 400){
				PLAY_SPEED = PLAY_SPEED*2;
				sum = sum*2;
				tv_time_total.setText(StringUtil.toTimeStrSF(sum));
				seekbar.setMax((int)(sum));
			}
			break;
		case R.id.iv_control:
			togglePlay();
			break;
		case R.id.iv_fast:
			// Speeding up halves 400 to 200 or 200 to 100. At 100 nothing changes.
			if(PLAY_SPEED > 100 && PLAY_SPEED <= 400){
				PLAY_SPEED = PLAY_SPEED/2;
				sum = sum/2;
				tv_time_total.setText(StringUtil.toTimeStrSF(sum));
				seekbar.setMax((int)(sum));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Playback pauses when the screen leaves the foreground, and the lock taken in onResume is
		// released.
		pauseTrack();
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
		// Clearing isPlaying stops further reposts, and dropping the runnable means a new playback
		// would build a fresh one.
		isPlaying = false;
		if (playTrackThread != null) {
			try {
				playTrackThread.interrupt();
			} catch (Exception e) {
			}
			playTrackThread = null;
		}
		baiduMap.onDestory();
		mMapView.onDestroy();
	}

	/**
	 * Maps the trip distance from the "miles" extra to a map zoom level, with shorter trips zoomed
	 * closer. For example, 7 gives 15 and 40 gives 12, and anything not matched by a range keeps
	 * the default 12.
	 */
	private int getZoomSize() {
		Log.i(TAG, "mMiles:" + mMiles);
		int temp = 12;
		if (mMiles < 0.5) {
			temp = 18;
		} else if (mMiles > 0.5 && mMiles < 3) {
			temp = 17;
		} else if (mMiles > 3 && mMiles < 5) {
			temp = 16;
		} else if (mMiles > 5 && mMiles < 10) {
			temp = 15;
		} else if (mMiles > 10 && mMiles < 20) {
			temp = 14;
		} else if (mMiles > 20 && mMiles < 30) {
			temp = 13;
		} else if (mMiles > 30 && mMiles < 50) {
			temp = 12;
		} else if (mMiles > 50 && mMiles < 80) {
			temp = 11;
		} else if (mMiles > 80 && mMiles < 150) {
			temp = 10;
		} else if (mMiles > 150 && mMiles < 300) {
			temp = 9;
		} else if (mMiles > 300 && mMiles < 500) {
			temp = 8;
		} else if (mMiles > 500 && mMiles < 1000) {
			temp = 7;
		} else if (mMiles > 1000 && mMiles < 3000) {
			temp = 6;
		} else if (mMiles > 3000 && mMiles < 5000) {
			temp = 5;
		} else if (mMiles > 5000 && mMiles < 10000) {
			temp = 4;
		} else if (mMiles > 10000) {
			temp = 3;
		}
		return temp;
	}

}
