/*
 * Lets the user pick a plate prefix and a car model, then saves them to the server as the car
 * bound to the stored carId. onCreate reads carId, wires the views in initView, then starts
 * loadCarPlate, which fills the prefix data asynchronously. Model choices arrive through
 * onActivityResult from ActivityCarBrandSelect and are kept as brand, series and model objects
 * plus their display text. doBindCar checks the plate body and model, posts them, and on a reply
 * containing "成功" stores the full plate under "chePai" and moves to ActivityHome.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AllCapTransformationMethod;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置车辆
 * 
 */
public class ActivityExperience  extends Container implements View.OnClickListener {

	/**
	 * Used to log JSON parse errors from the save reply.
	 */
	private final String TAG = ActivityExperience.class.getSimpleName();

	/**
	 * Read from preferences in onCreate and sent unchanged as the carId parameter.
	 */
	private String carId;
	// 车型相关变量
	private EditText tv_chexing;
	/**
	 * Selected levels from the brand screen; only model's id is sent, as modelId.
	 */
	private CarModelSeriesVO brand;
	private CarModelSeriesVO series;
	private CarModelSeriesVO model;
	/**
	 * Display pieces joined with single spaces into tv_chexing; each is reset to "" when a higher
	 * level is chosen again.
	 */
	private String _brand = null;
	private String _series = null;
	private String _model = null;
	
	// 车牌相关变量
	private TextView tv_chepai_pre;
	/**
	 * Plate body without prefix; it is shown in capitals and uppercased again before sending.
	 */
	private EditText et_chepai;
	/**
	 * Stays null until loadCarPlate succeeds, and selectPrefix refuses to open the picker while it
	 * is null.
	 */
	private CarPlatePrefix prefix;
	/**
	 * The prefix is prefilled from these only when both are non-blank when the prefix data
	 * arrives.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_experience);
		
		((TextView)findViewById(R.id.tv_header)).setText("设置车辆");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) { onBackPressed(); }});
		
		// Read before any save so doBindCar always has a value to send, possibly empty.
		carId = UtilPreference.getStringValue(mContext, "carId");
		
		// initView must run first because the loadCarPlate callback writes to tv_chepai_pre.
		initView();
		loadCarPlate();
	}

	private void initView() {
		// 车牌相关变量
		tv_chepai_pre = (TextView) findViewById(R.id.tv_chepai_pre);
		tv_chepai_pre.setOnClickListener(this);
		// 车牌号
		et_chepai = (EditText) findViewById(R.id.et_chepai);
		// Uppercases only the display; getText still returns what was typed, hence toUpperCase in
		// doBindCar.
		et_chepai.setTransformationMethod(new AllCapTransformationMethod(true));
		// 车牌型号
		tv_chexing = (EditText) findViewById(R.id.tv_chexing);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.ll_chexing1).setOnClickListener(this);
		// TYPE_NULL blocks keyboard input, so the model can only be set through the ll_chexing1
		// picker.
		editText(R.id.tv_chexing).setInputType(InputType.TYPE_NULL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok: // 保存
			doBindCar();
			break;
		case R.id.tv_chepai_pre: // 选择车牌号前缀
			// A null argument starts at the province list.
			selectPrefix(null);
			break;
		case R.id.ll_chexing1: // 选择车牌型号
			Intent i = new Intent(mContext, ActivityCarBrandSelect.class);
			// Request code 1 is never checked; onActivityResult branches on resultCode alone.
			i.putExtra("isNextLevel", true);
			startActivityForResult(i, 1);
			break;
		default:
			break;
		}
	}

	/** 设置车型后返回 */
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择品牌
		if (resultCode == 4) { // resultCode==4:品牌 -3:车系 -2:车型 
			// Expects data to carry a "brand" extra; a missing extra gives null and getText
			// throws.
			brand = (CarModelSeriesVO) data.getSerializableExtra("brand"); 
			_brand = brand.getText();
			_series = "";
			_model = "";
			series = null;
			model = null;
			if (data.hasExtra("series")) {
				series = (CarModelSeriesVO) data.getSerializableExtra("series");
				_series = series.getText();
			}
			if (data.hasExtra("model")) {
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				_model = model.getText();
			}
			tv_chexing.setText(_brand + " " + _series + " " + _model);
			tv_chexing.clearFocus(); // 失去焦点隐藏键盘
			tv_chexing.setError(null);
		} 
		// 选择车系
		if (resultCode == 3) {
			series = (CarModelSeriesVO) data.getSerializableExtra("series");
			_series = series.getText();
			_model = "";
			model = null;
			if (data.hasExtra("model")) {
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				_model = model.getText(); 
			}
			tv_chexing.setText(_brand + " " + _series + " " + _model);
			tv_chexing.clearFocus(); // 失去焦点隐藏键盘
			tv_chexing.setError(null);
		}
		// 选择车型
		if (resultCode == 2) {
			model = (CarModelSeriesVO) data.getSerializableExtra("model");
			_model = model.getText();
			tv_chexing.setText(_brand + " " + _series + " " + _model);
			tv_chexing.clearFocus(); // 失去焦点隐藏键盘
			tv_chexing.setError(null);
		}
	}
	
	/** 选择车牌号前缀 */
	private void selectPrefix(final String proprefix) {
		// prefix is still null if the load failed or has not returned yet.
		if (prefix == null) {
			showErrorMsg("数据加载失败！");
		} else {
			final String[] ss; // 前缀选项
			// Two levels: a blank argument lists provinces; a province that has cities calls back
			// in with that province, and the city pick is appended to it.
			if (!StringUtil.isBlank(proprefix)) {
				ss = prefix.getCityPFArr(proprefix);
			} else {
				ss = prefix.getProPFArr();
			}
			AlertUtils.selectItems(mContext, ss, "车牌前缀",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ss is final so the click indexes the same array the dialog shows.
							final String propf = ss[which];
							if (!StringUtil.isBlank(proprefix)) {// 城市选项
								tv_chepai_pre.setText(proprefix + propf);
							} else { // 初始只有省份选项
								if (CarPlatePrefix.hasNotCitys(propf)) {
									tv_chepai_pre.setText(propf);
								} else { // 选城市
									selectPrefix(propf);
								}
							}
						}
					});
		}
	}
	
	/** 加载车牌前缀 */
	private void loadCarPlate() {
		final String url = "http://api.carowner.example/loadChePaiCodeList.do";
		RequestParams params = new RequestParams();
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// Each successful load replaces the prefix data; a failure leaves it as it was.
				prefix = new CarPlatePrefix(response);

				if (StringUtil.isBlank(province) == false
						&& StringUtil.isBlank(city) == false) { // 获取当前省份车牌前缀
					String prefixStr = prefix.getPPFixByProvince(province, city);
					String oldValue = tv_chepai_pre.getText().toString();
					// Fills only an empty or "请选择" label so a prefix the user already picked is
					// not overwritten.
					if (StringUtil.isBlank(oldValue) || "请选择".equals(oldValue)) {
						tv_chepai_pre.setText(prefixStr);
					}
				}
			}
			// Failures are silent; prefix stays null and the picker keeps showing the load error.
			@Override public void failed(Throwable error) { }
		});
	}

	/**
	 * 绑定车辆，需要车牌号、车型
	 */
	@SuppressLint("DefaultLocale") 
	private void doBindCar() {
		final String url = "http://api.carowner.example/appEditCarInfo.do";
		RequestParams params = new RequestParams();
		// Full plate is trimmed prefix plus trimmed body, e.g. a prefix and "ab123" give the
		// prefix then "ab123", uppercased when sent.
		String platename = tv_chepai_pre.getText().toString().trim()
				+ et_chepai.getText().toString().trim();
		// Only the typed body is validated here; the prefix label is sent as it reads.
		String car_platename = et_chepai.getText().toString();// 车牌
		if (StringUtil.isBlank(car_platename)) {
			et_chepai.setError("车牌号不能为空");
			et_chepai.requestFocus();
		} else {
			// A model must be picked and its id must not be "-1"; choosing only a brand or series
			// leaves model null and shows the error on tv_chexing.
			if (model != null && model.getId().equals("-1") == false) {
				params.add("modelId", model.getId());
				params.add("chepai", platename.toUpperCase());
				params.add("carId", carId);
				// Both callbacks dismiss this progress before anything else.
				showProgress("保存中...");
				HttpUtil.post(url, params, new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						disShowProgress();
						// The parsed JSON is not used for the outcome; parse errors are only
						// logged.
						try {
							JSONObject json = new JSONObject(response);
							JSONObject body = json.optJSONObject("body");
						} catch (JSONException e) {
							Log.e(TAG, "json解析出错:" + e.getMessage());
						}
						// Success is decided by the reply text containing "成功", not by a status
						// field.
						if (response.contains("成功")) {
							// Rebuilt from the views at reply time and stored without uppercasing.
							String platename = tv_chepai_pre.getText().toString().trim() + et_chepai.getText().toString().trim();
							UtilPreference.saveString(mContext, "chePai", platename);
							startActivity(new Intent(ActivityExperience.this, ActivityHome.class));
							// finish removes this screen so Back from ActivityHome does not return
							// here.
							finish();
						} else {
							showErrorMsg("保存失败！");
						}
					}
					@Override
					public void failed(Throwable error) {
						disShowProgress();
						showErrorMsg("网络异常，请重新再试！");
					}
				});
			} else {
				tv_chexing.requestFocus();
				tv_chexing.setError("车型不能为空!");
			}
		}
	}
}
