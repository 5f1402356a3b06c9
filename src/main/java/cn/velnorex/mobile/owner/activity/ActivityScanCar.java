/*
 * Runs a whole-car check screen. On open it fetches the device's latest OBD readings and
 * fault-code count into the "last record" views. A tap on the scan button fetches them again into
 * the "latest result" views and also loads the car's brand, model, plate and displacement. The int
 * field type is the switch both network listeners read to choose which set of views to fill, so it
 * must be set before the requests go out. Readings arrive through loadCarStatus, whose success
 * handler chains into loadCode, and car details through loadCarInfo, which fans out into three
 * selectCarType lookups, while a delayed handler message ends the scan animation after ten seconds
 * and swaps the visible panels.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarInfoVO;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.KeyScanVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车扫描界面
 */
public class ActivityScanCar extends Container implements View.OnClickListener{

	private static final String TAG = "ActivityScanCar";
	private ImageView iv_scan; // 扫描车
	private ImageView iv_scan_btn; // 开始检测按钮
	/**
	 * Read once from preferences in onCreate and sent with every fault-code request.
	 */
	private String carId; // 车辆ID
	private String agentId; // 服务站ID
	private String custId; // 车主ID

	private TextView tv_engin; // 上次记录-发动机负荷
	private TextView tv_vol; // 上次记录-电池电压
	private TextView tv_water; // 上次记录-水温
	private TextView tv_time; // 上次记录-发动机运行时长
	private TextView tv_krb; // 上次记录-空燃比系数
	private TextView tv_code; // 上次记录-故障码数量

	private TextView tv_new_engin; // 最新结果-发动机负荷
	private TextView tv_new_vol; // 最新结果-电池电压
	private TextView tv_new_water; // 最新结果-水温
	private TextView tv_new_time; // 最新结果-发动机运行时长
	
	private TextView tv_new_krb; // 最新结果-空燃比系数
	private TextView tv_new_code; // 最新结果-故障码数量
	
	private ImageView iv_bg_scan; // 扫描的背景(灰色的动画图片)
	private LinearLayout ll_new_scan_datas; // 最新的扫描datas

	private TranslateAnimation animation;
	
	//车型相关
	private TextView tv_car_displacement;
	private TextView tv_car_brand;
	private TextView tv_car_model;
	private TextView tv_chepai;
	
	/**
	 * Filled by selectCarType when the matching brand, series or model entry arrives; series is
	 * stored but not shown in any view.
	 */
	private CarModelSeriesVO brand, series, model;
	private String[] obdDatas = { "mile", "里程:",
			"obdremaininggas", "剩余油量:",
			"obdafr", "空燃比系数:", "obdbv",
			"蓄电池电压:", "obdcta", "节气门:",
			"obdengload", "发动机负荷:",
			"obdifc", "百公里油耗:", "obdrpm",
			"转速:", "obdspeed", "车速:", "obdtemp",
			"环境温度:", "obdwatertemp", "水温:",
			"obdengruntime", "发动机运行时间:",
			"obddate", "OBD数据时间:" };
	
	/**
	 * Stays 0 for the first load and is set to 1 by the scan button, with nothing setting it back;
	 * requestListener and listener both read it to decide whether the plain views or the tv_new_
	 * views receive the values.
	 */
	private int type = 0; // 首次进入页面
	private List<CarInfoVO> carList = new ArrayList<CarInfoVO>();
	
	/**
	 * Fault-code scan result set by listener; its telephone is passed on when the fault-code row
	 * is tapped.
	 */
	private KeyScanVO vo;
	
	

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 is only posted by scanAnimation, ten seconds after the scan starts, so
			// animation has been created by the time it arrives.
			case 1:
				//扫描完毕后显示最新数据
				animation.cancel();

				iv_bg_scan.setVisibility(View.GONE);
				showNewDatas();

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_scan_car);
		MyActivityManager.getInstance().addActivity(this);

		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("全车检测");

		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		carId = UtilPreference.getStringValue(mContext, "carId");
		agentId = UtilPreference.getStringValue(mContext, "agentId");
		custId = UtilPreference.getStringValue(mContext, "custId");
		 
		initView();
		
		// The first load runs with type 0, so the readings land in the last-record views.
		loadCarStatus();
	}

	protected void showNewDatas() {
		
		// Hides the last-record block and scan frame and reveals the car info and new-data panels;
		// the switch is timed rather than tied to the responses, so those views may still be
		// filling when this runs.
		findViewById(R.id.rl_last_datas).setVisibility(View.GONE);
		findViewById(R.id.rl_car_info).setVisibility(View.VISIBLE);
		findViewById(R.id.fl_scan).setVisibility(View.INVISIBLE);
		ll_new_scan_datas.setVisibility(View.VISIBLE);
		
		iv_scan.setImageDrawable(getResources().getDrawable(R.drawable.car_normal));
	}

	private void initView() {
		iv_scan_btn = (ImageView) findViewById(R.id.iv_scan_btn);
		iv_scan_btn.setOnClickListener(this);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		iv_bg_scan = (ImageView) findViewById(R.id.iv_bg_scan);
		ll_new_scan_datas = (LinearLayout) findViewById(R.id.ll_new_scan_datas);

		tv_engin = (TextView) findViewById(R.id.tv_engin);
		tv_vol = (TextView) findViewById(R.id.tv_vol);
		tv_water = (TextView) findViewById(R.id.tv_water);
		tv_krb = (TextView) findViewById(R.id.tv_krb);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_code = (TextView) findViewById(R.id.tv_code);

		tv_new_engin = (TextView) findViewById(R.id.tv_new_engin);
		tv_new_vol = (TextView) findViewById(R.id.tv_new_vol);
		tv_new_water = (TextView) findViewById(R.id.tv_new_water);
		tv_new_krb = (TextView) findViewById(R.id.tv_new_krb);
		tv_new_time = (TextView) findViewById(R.id.tv_new_time);
		tv_new_code = (TextView) findViewById(R.id.tv_new_code);
		
		tv_car_displacement = (TextView) findViewById(R.id.tv_car_displacement);
		tv_car_brand = (TextView) findViewById(R.id.tv_car_brand);
		tv_car_model = (TextView) findViewById(R.id.tv_car_model);
		tv_chepai = (TextView) findViewById(R.id.tv_chepai);
		
		findViewById(R.id.ll_code).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Drops a pending end-of-scan message so it cannot reach the views of a finished activity.
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_code:
			// Only a positive count opens the fault-code list; a count of zero or less leaves the
			// tap without effect.
			int count = StringUtil.getInt(tv_code.getText().toString().trim());
			if (count > 0) {
				Intent intent = new Intent(mContext, ActivityFaultCodes.class);
				intent.putExtra("telephone", vo.getTele());
				mContext.startActivity(intent);
			}
			
			break;
		case R.id.iv_scan_btn:
			// Setting type first routes both responses below to the latest-result views; the
			// button stays disabled for the rest of this screen.
			type = 1;
			iv_scan_btn.setEnabled(false);
			iv_scan_btn.setImageDrawable(getResources().getDrawable(R.drawable.scan_car_gray));
			iv_scan.setImageDrawable(getResources().getDrawable(R.drawable.car_scan));

			loadCarStatus();
			loadCarInfo(); // 加载车辆信息

			scanAnimation();
			break;

		default:
			break;
		}
	}

	private void scanAnimation() {
		iv_bg_scan.setVisibility(View.VISIBLE);
		int height1 = findViewById(R.id.ll_1).getHeight();
		Log.e(TAG, String.valueOf(height1));

		// Slides the grey overlay from 100 px above its place down to three quarters of ll_1's
		// height; with ll_1 at 400 px it runs from -100 to 300 every 2000 ms, repeating until the
		// handler cancels it.
		animation = new TranslateAnimation(0, 0, -100, (int) (height1 * 0.75));
		animation.setDuration(2000);
		animation.setRepeatCount(TranslateAnimation.INFINITE);
		iv_bg_scan.setAnimation(animation);
		animation.start();

		// 10000 ms covers about five 2000 ms sweeps before showNewDatas runs.
		mHandler.sendEmptyMessageDelayed(1, 10000); // 延迟发送消息，结束扫描动画
	}
	
	/**
	 * 加载车况数据(扫描)
	 */
	private void loadCarStatus() {
		RequestParams params = new RequestParams();
		// Only the device number stored in preferences identifies the car in this request.
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo")); // 设备Id
		String url = "http://a.service.example/appQObd.do";

		HttpUtil.get(url, params, requestListener);
	}
	
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				// A missing body throws, which skips every field and the loadCode call, leaving
				// the fault-code count unchanged.
				JSONObject result = obj.getJSONObject("body");
				// Each reading present in the response fills its own field: engine load, voltage,
				// water temp, run time, air-fuel ratio.
				if (type == 0) { // 第一次
					if (result.has("obdengload")) {// 发动机负荷
						tv_engin.setText(result.getString("obdengload"));
					}
					if (result.has("obdbv")) { // 电压
						tv_vol.setText(result.getString("obdbv"));
					}
					if (result.has("obdwatertemp")) { // 水温
						// Water temperature and run time go through getInt, so a value that cannot
						// be read as an integer throws and stops the remaining fields and
						// loadCode.
						tv_water.setText(String.valueOf(result.getInt("obdwatertemp")));
					}
					if (result.has("obdengruntime")) { // 运行时长
						tv_time.setText(String.valueOf(result.getInt("obdengruntime")));
					}
					if (result.has("obdafr")) { // 空燃比
						tv_krb.setText(result.getString("obdafr"));
					}
				} else {
					if (result.has("obdengload")) {// 发动机负荷
						tv_new_engin.setText(result.getString("obdengload"));
					}
					if (result.has("obdbv")) { // 电压
						tv_new_vol.setText(result.getString("obdbv"));
					}
					if (result.has("obdwatertemp")) { // 水温
						tv_new_water.setText(String.valueOf(result.getInt("obdwatertemp")));
					}
					if (result.has("obdengruntime")) { // 运行时长
						tv_new_time.setText(String.valueOf(result.getInt("obdengruntime")));
					}
					if (result.has("obdafr")) { // 空燃比
						tv_new_krb.setText(result.getString("obdafr"));
					}
				}

				// Fault codes are requested only after the readings parse, so both kinds of value
				// follow the same type.
				loadCode(); // 加载故障码
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			// Clears the progress indicator and shows a network error; loadCode is not reached on
			// failure.
			disShowProgress();
			showErrorMsg("网络异常，请重新再试！");
		}
	};
	
	/**
	 * 加载故障码
	 */
	protected void loadCode() {
		Log.d(TAG, "加载故障码");
		int vType = 11;
		String url = "http://a.service.example/appKeyScan.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId); // 车辆Id
		params.add("agentId", agentId); //服务站id
		params.add("custId", custId); // 客户Id
		// vType 11 is passed through to HttpUtil.getVirtual unchanged.
		HttpUtil.getVirtual(mContext, vType, url, params, listener);
	}
	
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				JSONObject obj = result.getJSONObject("body");
				// A result key in the body carries a message from the server, which is shown
				// instead of parsing the scan.
				if (obj.has("result")) {
					showErrorMsg(obj.getString("result"));
				} else {
					// Reads the body again as text so Gson can map it into KeyScanVO.
					String datas = result.getString("body");
					vo = (KeyScanVO) GsonUtil.getInstance()
							.convertJsonStringToObject(datas, KeyScanVO.class);
					if (vo != null) {
						JSONArray driver = obj.getJSONArray("driver");
						for (int i = 0; i < driver.length(); i++) {
							// Entries are matched by a name containing 故障码数量; each match
							// overwrites the count view, so with several matches the last one
							// stays.
							if (driver.getJSONObject(i).get("name").toString().trim().contains("故障码数量")) {
								if (type == 0) {
									tv_code.setText(driver.getJSONObject(i).get("value").toString().trim());
								} else {
									tv_new_code.setText(driver.getJSONObject(i).get("value").toString().trim());
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			Log.i(TAG, "请求报错:" + error);
		}
	};
	
	/**
	 * 根据id查询车信息
	 */
	private void selectCarType(final String selectedId, String parentId, final String type) {
		// Inside this method type is the String parameter, which shadows the int field of the same
		// name.
		RequestParams params = new RequestParams();
		params.add("_type", type);
		// Brands (type "1") are top level, so only series and model queries send the parent id.
		if (!type.equals("1")) {
			params.add("parent_id", parentId);
		}
		String url = "http://a.service.example/carapp/carModel/queryCarModel";

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				Gson gson = new Gson();
				// The response is a JSON list of options, and only the entry whose id equals
				// selectedId is used.
				List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>() {}.getType());

				for (CarModelSeriesVO vo : datas) {
					if (vo.getId().equals(selectedId)) {
						// Brand and model text go to their views; a series match (type "2") is
						// only kept in series.
						if (type.equals("1")) {
							brand = vo;
							tv_car_brand.setText(vo.getText());
						}else if (type.equals("2")) {
							series = vo;
						}else if (type.equals("3")) {
							model = vo;
							tv_car_model.setText(vo.getText());
						}
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	
	/**
	 * 获取车辆信息
	 */
	private void loadCarInfo() {
		RequestParams params = new RequestParams();
		params.add("carId", carId);

		String url = "http://a.service.example/appLoadCarInfo.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response).getJSONObject("body");
					if (obj.has("results")) {
						String datas = obj.getString("results");
						Gson gson = new Gson();
						// Only the first car in results is shown; an empty list leaves the car
						// info views as they were.
						carList = gson.fromJson(datas, new TypeToken<List<CarInfoVO>>() {}.getType());
						if (carList != null && carList.size() > 0 ) {
							initCarInfo(carList.get(0));
						}
					} else if (obj.has("result")) {
						showErrorMsg(obj.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	
	/**
	 * 初始化车信息
	 */
	private void initCarInfo(CarInfoVO vo) {
		// The three lookups are sent one after another without waiting, each with its parent id
		// taken from the car record, so they may complete in any order.
		String brandId = vo.getBrandId();
		String seriesId = vo.getSeriesId();
		String modelId = vo.getModelId();
		String type = "1"; // 品牌
		selectCarType(brandId, null, type);
		type = "2"; // 车系
		selectCarType(seriesId, brandId, type);
		type = "3"; // 车型
		selectCarType(modelId, seriesId, type);
		
		// Plate and displacement come straight from the car record, without waiting for the
		// lookups.
		tv_chepai.setText(vo.getChepai().toString().trim());
		tv_car_displacement.setText(vo.getDisplacement().trim());
	}

}
