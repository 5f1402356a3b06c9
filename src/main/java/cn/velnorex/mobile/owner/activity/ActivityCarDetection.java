/*
 * Runs a timed vehicle scan and shows the device's current readings. Tapping scan opens a confirm
 * dialog; confirming starts an animation, queues message 1 five seconds ahead and requests the
 * status of the device stored under "deviceNo". When the message arrives, the handler stops the
 * animation and shows the result panels, while the request listener fills the text views and
 * replaces mStatusVO. Tapping a result row opens a detail screen built from that shared mStatusVO,
 * and onNewIntent puts the screen back into its pre-scan state.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆检测
 */
public class ActivityCarDetection extends Container implements View.OnClickListener {

	private final String TAG = "ActivityCarDetection";
	private ImageView iv_car_anim;
	private Animation mAnimation;
	/**
	 * Starts out empty so the click handlers can read it before any scan has returned.
	 */
	private CarDeviceStatusVO mStatusVO = new CarDeviceStatusVO();
	private String mDeviceId = "";
	private TextView tv_fault, tv_idle, tv_power, tv_cooling, tv_air;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_detection);
		MyActivityManager.getInstance().addActivity(this);
		mDeviceId = UtilPreference.getStringValue(mContext, "deviceNo");
		initView();
	}

	private void initView() {
		initTitle("车辆检测");
		iv_car_anim = imageView(R.id.iv_car_anim);
		textView(R.id.tv_right).setVisibility(View.GONE);

		button(R.id.btn_scan).setOnClickListener(this);
		linearLayout(R.id.ll_fault).setOnClickListener(this);
		linearLayout(R.id.ll_idle).setOnClickListener(this);
		linearLayout(R.id.ll_power).setOnClickListener(this);
		linearLayout(R.id.ll_cooling).setOnClickListener(this);
		linearLayout(R.id.ll_air).setOnClickListener(this);
		tv_fault = textView(R.id.tv_fault);
		tv_idle = textView(R.id.tv_idle);
		tv_power = textView(R.id.tv_power);
		tv_cooling = textView(R.id.tv_cooling);
		tv_air = textView(R.id.tv_air);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Undoes initScan so a reused instance can be scanned again.
		button(R.id.btn_scan).setVisibility(View.VISIBLE);
		button(R.id.btn_scan).setText("快速扫描");
		findViewById(R.id.ll_result_left).setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_result_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_air).setVisibility(View.INVISIBLE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is the delayed end of the scan from startScan; the panels appear after
			// 5000 ms whether or not the request has answered.
			case 1:
				if (mAnimation != null) {
					mAnimation.cancel();
				}
				iv_car_anim.clearAnimation();
				initScan();
			}
		}
	};

	private void startScan() {
		imageView(R.id.iv_anim_center).setVisibility(View.VISIBLE);
		button(R.id.btn_scan).setText("正在扫描");
		startScanAnimation();
		// The timer and the request run in parallel, and neither waits for the other.
		handler.sendEmptyMessageDelayed(1, 5000);
		loadDetection();
	}

	private void initScan() {
		button(R.id.btn_scan).setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_result_left).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_result_right).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_air).setVisibility(View.VISIBLE);
	}

	private void startScanAnimation() {
		findViewById(R.id.ll_result_left).setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_result_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.ll_air).setVisibility(View.INVISIBLE);
		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.car_scan_animation);
		LinearInterpolator lin = new LinearInterpolator();
		mAnimation.setInterpolator(lin);
		iv_car_anim.startAnimation(mAnimation);
	}

	private void loadDetection() {
		String url = "http://api.example/carapp/travel/getCarCurrentStatus.json";
		RequestParams params = new RequestParams();
		params.add("deviceId", mDeviceId);
		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				// getString throws JSONException when "obj" is missing, which is handled by the
				// catch below.
				String obj = new JSONObject(response).getString("obj");
				Gson gson = new Gson();
				CarDeviceStatusVO statusVO = gson.fromJson(obj, new TypeToken<CarDeviceStatusVO>() {
				}.getType());
				// On a null parse the earlier mStatusVO and texts stay as they were.
				if (statusVO == null) {
					Log.e(TAG, "JSON数据解析失败");
					return;
				}
				mStatusVO = statusVO;
				tv_fault.setText(mStatusVO.getDtcCount() + "个");
				tv_idle.setText(mStatusVO.getObdRmp() + "R/MIN");
				tv_power.setText(mStatusVO.getObdBV() + "V");
				tv_cooling.setText(mStatusVO.getObdWaterTemp() + "℃");
				// The coolant value is scaled by 100 before formatting, so 0.35 becomes 35
				// followed by "%".
				tv_air.setText(StringUtil.getZeroDouble(mStatusVO.getObdCTA() * 100) + "%");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON数据解析失败");
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fault:
			// An empty fault code string shows a message instead of opening the fault code screen.
			if (StringUtil.isBlank(mStatusVO.getObdDtc())) {
				showErrorMsg("没有故障码");
				break;
			}
			startActivity(new Intent(mContext, ActivityFaultCode.class).putExtra("codes", mStatusVO.getObdDtc()).putExtra("time", mStatusVO.getTime()));
			break;
		case R.id.ll_idle:
			if (mStatusVO != null) {
				// The "Type" extra picks the detail view: 2 for idle, 1 for power, 4 for cooling
				// and 3 for the air row.
				startActivity(new Intent(mContext, ActivityCheckResult.class).putExtra("Type", 2).putExtra("CarDeviceStatusVO", mStatusVO));
			}
			break;
		case R.id.ll_power:
			if (mStatusVO != null) {
				startActivity(new Intent(mContext, ActivityCheckResult.class).putExtra("Type", 1).putExtra("CarDeviceStatusVO", mStatusVO));
			}
			break;
		case R.id.ll_cooling:
			if (mStatusVO != null) {
				startActivity(new Intent(mContext, ActivityCheckResult.class).putExtra("Type", 4).putExtra("CarDeviceStatusVO", mStatusVO));
			}
			break;
		case R.id.ll_air:
			if (mStatusVO != null) {
				startActivity(new Intent(mContext, ActivityCheckResult.class).putExtra("Type", 3).putExtra("CarDeviceStatusVO", mStatusVO));
			}
			break;
		case R.id.btn_scan:
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_car_detection, null);
			// The scan runs only after the confirm button is pressed; cancel just closes the
			// dialog.
			AlertUtils.AlertView(mContext, "车辆检测", view, "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startScan();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		}
	}
}
