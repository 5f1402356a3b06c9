/*
 * Runs the scan screen: it requests the key-scan result at once, and when the start button is
 * tapped it plays an animation while a worker thread counts ticks. The network callback stores the
 * response's "body" JSON in res, or shows the server's "result" text instead. Each tick goes to
 * mHandler, which shows the next label from items; once the count passes the number of labels, it
 * stops the thread, opens ActivityCarScanDetail with DV and res, and finishes. The UI thread sets
 * progressThread.flag to stop the worker, and onDestroy also clears queued ticks and cancels
 * requests for this context.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.KeyScanVO;
import cn.velnorex.mobile.owner.util.MyAnimationDrawableUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆检测扫描页面
 *
 */
public class ActivityCarScanner extends Container {
	private final String TAG = "ActivityCarScanner";
	private TextView tv_scan;
	private ImageView iv_scan;
	/**
	 * Passed through unchanged to the detail screen.
	 */
	private double DV = 0;// 电压
	private ProgressThread progressThread;
	private String res;
	private KeyScanVO vo;
	private AnimationDrawable scanAnimation = null;
	/**
	 * Fifteen labels, which also fix the scan's length: ticks 1 to 15 show items 0 to 14, and tick
	 * 16 ends the scan.
	 */
	private List<String> items = new ArrayList<String>();
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_scanner);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		DV = getIntent().getDoubleExtra("DV", 0);
		initTitle("车辆检测");
		ininView();
		loadDatas();
		initItems();
	}

	private void initItems() {
		items.add("燃油系统状态");
		items.add("发动机冷却液温度");
		items.add("燃油分供管绝对压力");
		items.add("进气歧管绝对压力");
		items.add("进气温度");
		items.add("缸组传感器状态");
		items.add("氧传感器输出电压");
		items.add("汽缸点火提前角");
		items.add("空气燃料比");
		items.add("EGR(废气再循环)");
		items.add("故障");
		items.add("EVAP系统蒸汽压力");
		items.add("燃油蒸发排放系统");
		items.add("燃油喷点");
		items.add("发动机燃油率");
	}


	private void loadDatas() {
		// Cleared here, so after onCreate a tap reissues the request whenever vo is null.
		isFirst = false;
		String url = "http://a.carservice.example/appKeyScan.do";
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("agentId", UtilPreference.getStringValue(mContext, "agentId"));
		params.add("custId", UtilPreference.getStringValue(mContext, "custId"));

		HttpUtil.get(url, params, listener);
	}

	/**
	 * 请求回调
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				// getJSONObject throws when "body" is not an object; otherwise getString stores
				// that object's JSON text in res.
				JSONObject obj = result.getJSONObject("body");
				if (obj.has("result")) {
					showErrorMsg(obj.getString("result"));
				} else {
					res = result.getString("body");
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() JSONException: "+ e.getMessage());
				showErrorMsg("数据加载失败，请重新再试！");
				// On a parse error the scan is reset: the worker is told to stop, queued ticks are
				// dropped, the animation ends and the button is enabled again.
				if (progressThread != null) {
					progressThread.flag = true;
				}
				mHandler.removeCallbacksAndMessages(null);
				scanEnd();
				tv_scan.setText("立即扫描");
				tv_scan.setEnabled(true);
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: "+ e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			// A failed request only ends the animation and logs, so a running worker keeps ticking
			// and the handler still opens the detail screen with whatever res holds.
			scanEnd();
			Log.i(TAG, "请求报错:" + error);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With 15 items, arg1 of 16 ends the scan, while arg1 of 3 shows items.get(2).
			if (msg.arg1 > items.size()) {
				progressThread.flag = true;
				scanEnd();
				tv_scan.setText("立即扫描");
				tv_scan.setEnabled(true);

				Log.d(TAG, "电压" + DV);
				// res is whatever the network callback stored before this tick, so it can still be
				// null.
				startActivity(new Intent(mContext, ActivityCarScanDetail.class).putExtra("DV", DV).putExtra("res", res));
				finish();
			} else {
				textView(R.id.tv_scan_title).setText(items.get(msg.arg1 - 1));
			}
			super.handleMessage(msg);
		}
	};


	private void ininView() {
		tv_scan = (TextView) findViewById(R.id.tv_scan_start);
		tv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isFirst && vo == null)
					loadDatas();
				tv_scan.setText("正在扫描");
				// Disabling the button keeps repeated taps from starting a second worker during a
				// scan.
				tv_scan.setEnabled(false);
				scanAnimation();
			}
		});
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	private void scanAnimation() { // 动画
		iv_scan = imageView(R.id.iv_scan);
		try {
			MyAnimationDrawableUtil.animateRawManuallyFromXML(R.anim.scan_animation, iv_scan, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/** 动画线程 **/
		progressThread = new ProgressThread(500);
		progressThread.start();
	}

	private void scanEnd() { // 结束扫描
		if (scanAnimation != null) {
			scanAnimation.stop();
			scanAnimation = null;
		}
	}

	/** 进度条线程 **/
	private class ProgressThread extends Thread {
		/**
		 * Set from the UI thread; the loop checks it only before each tick.
		 */
		public boolean flag = false;
		long sleepTime = 0;

		public ProgressThread(long sleepTime) {
			this.sleepTime = sleepTime;
		}

		@Override
		public void run() {
			int time = 0;
			while (!flag) {
				time++;
				Message msg = new Message();
				msg.arg1 = time;
				mHandler.sendMessage(msg);
				try {
					// Math.random() in [0,1) gives 100 up to just under 600 ms, e.g. 0.5 gives 350
					// ms, so the 16th tick arrives after 15 sleeps, about 1.5 to 9 s.
					long stime = (long) (100.0 + 500.0 * Math.random());
					Thread.sleep(stime);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressThread != null) {
			progressThread.flag = true;
		}
		// Dropping queued ticks keeps the handler from opening the detail screen after this
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		scanEnd();
		HttpUtil.onCancelRequest(mContext);
	}
}
