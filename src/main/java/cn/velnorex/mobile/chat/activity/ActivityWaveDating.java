/*
 * Records from the microphone while a button is held and shows a microphone image that steps with
 * loudness. When the sound gets loud enough, it stops recording and posts the stored carId to a
 * server, then fills the list with the people returned. updateMICState polls itself every 200 ms
 * while userSay is true, so starting and stopping depend on that flag and on the single shared
 * MediaRecorder. dataTime records when the last non-empty result arrived, and timeout uses it to
 * hold a new request back 5 seconds.
 */
package cn.velnorex.mobile.chat.activity;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.velnorex.mobile.chat.adapter.AdapterWaveDating;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.WaveDatingVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWaveDating extends Container implements OnClickListener{
	protected static final String TAG = "ActivityWaveDating";
	private ImageView microphone;
	private MediaRecorder mMediaRecorder;
	private ProgressBar progressBar;
	/**
	 * Backing list shared with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<WaveDatingVO> waveDatings;
	private BaseAdapter mBaseAdapter;
	private ListView mListView;
	/**
	 * dataTime is set only when a request returns at least one person; zero means no recent
	 * result.
	 */
	private long dataTime = 0,secondTime = 0;
	/**
	 * View ids routed to onClick; only the back button is listed.
	 */
	private int[] clickListeners = new int[] {R.id.backBtn};
	/**
	 * Created on the UI thread, so both runnables run there and may touch views.
	 */
	private Handler handler = new Handler();
	private boolean userSay;
	/**
	 * Every recording writes to this one path, overwriting the previous clip.
	 */
	private File mFile;
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// 录制的时候updateUI
			updateMICState();
		}
	};
	/**
	 * Posted from updateMICState, either at once or 5 seconds later, to load the people list.
	 */
	private Runnable runnableRequest = new Runnable() {
		
		@Override
		public void run() {
			
			showPeople();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_wavedating);
		// Order matters: the file must exist before recording, and initView sets mContext before
		// initAdapter passes it to the adapter.
		initFile ();
		initAudoRecord();
		initView();
		initAdapter();
	}
	private void initFile (){
		mFile = new File(Environment.getExternalStorageDirectory(),"audio");
    	Log.i(TAG, "mFile");
	}
	private void initAudoRecord() {
		
		try {
			mMediaRecorder = new MediaRecorder();
			Log.i(TAG, "initAudoRecord");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
	}
	private void initAdapter() {
		waveDatings = new ArrayList<WaveDatingVO>();
		mListView = (ListView) findViewById(R.id.listview);
		mBaseAdapter = new AdapterWaveDating(mContext, mListView, waveDatings);
		mListView.setAdapter(mBaseAdapter);
	}

	private void initView() {
		mContext = this;
		
    	textView(R.id.tv_header).setText("嘿一嘿");
    	progressBar = (ProgressBar) findViewById(R.id.progressBar);
    	findViewById(R.id.iv_heiche).setOnTouchListener(startRecordTouch);
    	microphone = (ImageView) findViewById(R.id.iv_microphone);
    	for (int viewId : clickListeners) {
			findViewById(viewId).setOnClickListener(this);
		}
	}
    @Override
	public void onClick(View v) {
		int viewId = v.getId();
        switch (viewId) {
        case R.id.backBtn:
        	this.finish();
        	break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops pending polls and requests so they cannot run against the released recorder or a
		// finished screen.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableRequest);
		mMediaRecorder.release();
		mMediaRecorder = null;
	}
	public OnTouchListener startRecordTouch = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	Log.i(TAG, "MotionEvent.ACTION_DOWN");
	        	startRecord();
			} 
			if (event.getAction() == MotionEvent.ACTION_UP){
				Log.i(TAG, "MotionEvent.ACTION_UP");
				stopRecord();
			}
			// Returns false, leaving the event unconsumed so the view's own handling still runs.
			return false;
		} 

	};
	/**
	 * 开始录音
	 */
	private void startRecord (){
		Log.i(TAG, "开始说话");
		
		AZUtil.vibrator(mContext);
		userSay = true;
		// Configures and prepares the recorder; errors there are swallowed, so a failed prepare
		// shows up as start() throwing below.
		resetRecorder();
		try {
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// On failure the flag is cleared and the recorder reset to idle so the next press can
			// configure it again; the level loop is not started.
			userSay = false;
			mMediaRecorder.reset();
			return;
		}
		// Starts the 200 ms level loop, which keeps going only while userSay stays true.
		updateMICState();
	}
	
	private void resetRecorder(){
		try {
			
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setMaxDuration( 10 * 60 * 1000);//最大录制时间10分钟
			mMediaRecorder.setOutputFile(mFile.getAbsolutePath());
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 停止录音
	 */
	private void stopRecord (){
		Log.i(TAG, "停止说话");
		userSay  = false;
		// reset() stops any recording and returns the recorder to idle, which resetRecorder needs
		// before it can set the source again.
		mMediaRecorder.reset();
	}
	/**
	 * 展示同一时间说话的用户
	 */
	private void showPeople() {
		// The request sends only carId and paging (page 1, up to 50 rows); the recording itself is
		// not part of it.
		progressBar.setVisibility(View.VISIBLE);
		String carId = UtilPreference.getStringValue(mContext, "carId");
        RequestParams param = new RequestParams();
        param.add("carId", carId);
        param.add("page", "1");
        param.add("rows", "50");
        HttpUtil.post("http://api.example/appsPerson.do", param, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				microphone.setImageResource(R.drawable.ic_microphone);
				if (!StringUtil.isBlank(response)) {
					try {
						// Old entries are dropped before parsing so a new result replaces the list
						// rather than adding to it.
						if (waveDatings != null && !waveDatings.isEmpty()) {
							waveDatings.clear();
							mBaseAdapter.notifyDataSetChanged();
						}
						Log.d(TAG, "result:"+response);
						JSONObject responseVO = new JSONObject(response);
						JSONArray array = responseVO.getJSONArray("rows");
						Gson gson = new Gson();
						// The rows array is serialized, unescaped by StringUtil, then parsed by
						// Gson into WaveDatingVO objects.
						String jsonString = StringUtil.unescape(array.toString());
						waveDatings.addAll(gson.<List<WaveDatingVO>>fromJson(jsonString, new TypeToken<List<WaveDatingVO>>() {}.getType()));
						if (waveDatings.isEmpty()) {
							showErrorMsg("同一时间没有嘿一嘿朋友噢！");
						} else {
							mListView.setVisibility(View.VISIBLE);
							mBaseAdapter.notifyDataSetChanged();
							progressBar.setVisibility(View.GONE);
							// Starts the 5 second window that timeout checks before the next
							// search.
							dataTime = System.currentTimeMillis();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						progressBar.setVisibility(View.GONE);
						showErrorMsg("同一时间没有嘿一嘿朋友噢！");
					} catch (Exception e) {
						e.printStackTrace();
						showErrorMsg("同一时间没有嘿一嘿朋友噢！");
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				progressBar.setVisibility(View.GONE);
				microphone.setImageResource(R.drawable.ic_microphone);
				showErrorMsg("网络异常，请稍后重试");
				
				
			}
		});
	
	}
	/**
	 * 判断5秒钟之内是否点击摇一摇按钮
	 */
	private boolean timeout (){
		if(dataTime != 0){
			secondTime = System.currentTimeMillis();
			// Uses whole seconds, so anything under 6 s counts: dataTime 1000 and now 6999 gives
			// 5999/1000 = 5, returning true.
			if ((int) ((secondTime - dataTime) / 1000) <= 5) {
				Log.i(TAG, "5秒之内只能摇一次");
				return true;
			}
		}
		// Outside the window both timestamps are cleared, so the next call also returns false
		// until a new result sets dataTime.
		dataTime = 0;
		secondTime = 0;
		return false;
	}

	/**
	 * 根据用户说话大小替换图片
	 */
	private void updateMICState (){
		
		if ( mMediaRecorder !=null &&userSay) {
			int db = 0;
			// Amplitude is scaled down by 600 and converted to decibels only above 1; for example
			// 15600 gives ratio 26, db 28, avgdb 4.
			int ratio = mMediaRecorder.getMaxAmplitude()/600;
			if (ratio > 1) {
				db =(int) (20 * Math.log10(ratio));
			}
			// Each step of 7 dB selects the next image; ratio 1 or less stays at db 0 and the
			// plain icon.
			int avgdb = Math.abs(db/7) ;
			Log.i(TAG, "分贝值：" + db +"   " +Math.log10(ratio) + "平均      :"+ avgdb );
			switch (avgdb) {
			case 0:
				microphone.setImageResource(R.drawable.ic_microphone);
				break;
			case 1:
				microphone.setImageResource(R.drawable.ic_microphone2);
				break;
			case 2:
				microphone.setImageResource(R.drawable.ic_microphone3);
				break;
			case 3:
				microphone.setImageResource(R.drawable.ic_microphone4);
				break;
			case 4:
				microphone.setImageResource(R.drawable.ic_microphone5);
				break;
			case 5:
				microphone.setImageResource(R.drawable.ic_microphone6);
				break;
			default:
				microphone.setImageResource(R.drawable.ic_microphone7);
				break;
			}
			// Level 4 or higher ends the recording and triggers a search; stopRecord clears
			// userSay, so the poll posted below exits on its next run.
			if (avgdb > 3) {
				Log.i(TAG, "avgdb:"+avgdb);
				// 操作网络数据
				showProgress("正在搜索，同一时间的人！");
				stopRecord();
				// 判断五秒钟之内不能重复摇
				if (timeout()) {
					Log.i(TAG, "5秒之后取数据");
					handler.postDelayed(runnableRequest, 5000);
				}else {
					Log.i(TAG, "马上取数据");
					handler.post(runnableRequest);
				}
			}
			// 隔0.2秒更新一下图片
			handler.postDelayed(runnable, 200);
		}
	}
	
}
