/*
 * Lets the owner view and edit the car bound to their account. On creation it reads carId from
 * preferences, wires the views, then starts two requests: one for the plate prefix list and one
 * for the car record. The first car returned triggers three lookups that fill the brand, series
 * and model fields and the matching brand, series and model objects. The picker screens reached
 * from onClick set the same objects through onActivityResult. Saving runs getCarParams for
 * validation, then doSave, which stores the plate in preferences and closes the screen on success.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarInfoVO;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AllCapTransformationMethod;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ActivityCarInfo extends Container implements View.OnClickListener {
	private final String TAG = "ActivityCarInfo";
	/**
	 * Replaced wholesale by the parsed result in loadCarInfo; only its first entry is ever
	 * displayed.
	 */
	private List<CarInfoVO> carList = new ArrayList<CarInfoVO>();
	/**
	 * Current selections at each level; null means nothing chosen, and getCarParams also treats an
	 * id of "-1" as no choice.
	 */
	private CarModelSeriesVO brand, model, series;
	private EditText tv_car_brand, tv_car_model, tv_car_series;
	private TextView et_car_deviceid;
	private EditText et_car_platename;
	private EditText et_car_sim;
	/**
	 * Read from preferences in onCreate and sent with the load, save and unbind requests.
	 */
	private String carId;
	private EditText tv_plate_pre;
	/**
	 * Stays null until loadCarPlate succeeds; selectPrefix refuses to open while it is null.
	 */
	private CarPlatePrefix prefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_car);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("车辆设置");
		// carId must be read before loadCarInfo, because that request sends it as a parameter.
		carId = UtilPreference.getStringValue(mContext, "carId");
		initView();
		// Each call only starts a request; the fields are filled later in its callback, which is
		// why selectPrefix checks prefix for null.
		loadCarPlate();
		loadCarInfo();
	}

	private void initView() {
		et_car_deviceid = (TextView) findViewById(R.id.et_car_deviceid);
		et_car_platename = (EditText) findViewById(R.id.et_car_platename);
		// A transformation method only changes what is displayed, so getCarParams still
		// upper-cases the entered text itself.
		et_car_platename.setTransformationMethod(new AllCapTransformationMethod(true));
		et_car_sim = (EditText) findViewById(R.id.et_car_sim);

		tv_car_brand = editText(R.id.tv_car_brand);
		tv_car_series = editText(R.id.tv_car_series);
		tv_car_model = editText(R.id.tv_car_model);
		tv_plate_pre = editText(R.id.tv_plate_pre);
		// TYPE_NULL keeps the keyboard closed, so these three values can only come from the picker
		// screens opened by the row clicks.
		tv_car_brand.setInputType(InputType.TYPE_NULL);
		tv_car_series.setInputType(InputType.TYPE_NULL);
		tv_car_model.setInputType(InputType.TYPE_NULL);
		tv_plate_pre.setOnClickListener(this);

		findViewById(R.id.ll_car_brand).setOnClickListener(this);
		findViewById(R.id.ll_car_series).setOnClickListener(this);
		findViewById(R.id.ll_car_model).setOnClickListener(this);
		final Button btn_car_info = (Button) findViewById(R.id.btn_car_info);
		btn_car_info.setOnClickListener(this);
	}

	/**
	 * 从服务器加载车辆信息
	 */
	private void loadCarInfo() {
		RequestParams params = new RequestParams();
		params.add("carId", carId); // 车辆ID
		String url = "http://api.carowner.example/appLoadCarInfo.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The reply wraps its data in "body": "results" holds a JSON array of cars,
					// while "result" carries a message to show instead.
					final JSONObject obj = new JSONObject(response).getJSONObject("body");
					if (obj.has("results")) {
						String datas = obj.getString("results");
						Gson gson = new Gson();
						carList = gson.fromJson(datas, new TypeToken<List<CarInfoVO>>() {
						}.getType());
						// Gson yields null for a JSON null, hence the null check before reading
						// the first car.
						if (carList != null && carList.size() > 0) {
							initCarInfo(carList.get(0));
						}
					} else if (obj.has("result")) {
						showErrorMsg(obj.getString("result"));
						Log.i("车辆信息", obj.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	/**
	 * 显示车辆信息，并按ID加载品牌、车系、车型
	 */
	@SuppressLint("DefaultLocale")
	private void initCarInfo(CarInfoVO vo) {
		if (vo != null) {
			String brandId = vo.getBrandId();
			String seriesId = vo.getSeriesId();
			String modelId = vo.getModelId();
			// The three lookups run independently, and each passes its parent id so the right
			// level is listed; for example, the series lookup sends _type 2 with the car's brandId
			// as parent_id.
			selectCarType(brandId, null, "1");
			selectCarType(seriesId, brandId, "2");
			selectCarType(modelId, seriesId, "3");
			et_car_deviceid.setText(vo.getDeviceNo());
			et_car_sim.setText(vo.getSimNo());
			final String chePai = vo.getChepai();
			// The plate is split only when it has exactly 7 characters, giving a 2-character
			// prefix and a 5-character number, the same 2+5 shape getCarParams demands; any other
			// length leaves both fields as they were.
			if (chePai != null && chePai.length() == 7) {
				tv_plate_pre.setText(chePai.substring(0, 2).toUpperCase());
				et_car_platename.setText(chePai.substring(2).toUpperCase());
			}
		}
	}

	/**
	 * 提交服务器保存车辆设置
	 * 
	 * @param request
	 *            URL地址
	 * @param params
	 *            需要提交的参数
	 */
	private void doSave(String request, RequestParams params) {
		// 保存信息到服务器
		showProgress("正在保存，请稍后...");
		HttpUtil.post(request, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// Parsing only confirms the reply is JSON with a body; success is then decided
					// by searching the raw reply text for the success word.
					new JSONObject(response).getJSONObject("body");
					if (response.contains("成功")) {
						showErrorMsg("保存成功");
						// The prefix and number fields are joined and stored under chePai before
						// onBackPressed leaves the screen.
						String chePai = tv_plate_pre.getText().toString() + et_car_platename.getText().toString();
						et_car_platename.setText(chePai.toUpperCase());
						UtilPreference.saveString(mContext, "chePai", chePai);
						onBackPressed();
					} else {
						showErrorMsg("保存失败");
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	/***
	 * 封装保存车辆的信息，校验失败时返回null
	 */
	private RequestParams getCarParams() {
		RequestParams params = new RequestParams();
		// deviceNo is added before any check runs; if a check fails the whole params object is
		// dropped.
		params.add("deviceNo", et_car_deviceid.getText().toString());
		// 车牌号
		if (StringUtil.isBlank(et_car_platename.getText().toString())) {
			et_car_platename.requestFocus();
			et_car_platename.setError("车牌不能为空！");
			return null;
		}
		// 品牌
		if (brand == null || brand.getId().equals("-1")) {
			tv_car_brand.requestFocus();
			tv_car_brand.setError("品牌不能为空!");
			return null;
		}
		params.add("brandId", brand.getId());
		// 车系
		if (series == null || series.getId().equals("-1")) {
			tv_car_series.requestFocus();
			tv_car_series.setError("车系不能为空!");
			return null;
		}
		params.add("seriesId", series.getId());
		// 车型
		if (model == null || model.getId().equals("-1")) {
			tv_car_model.requestFocus();
			tv_car_model.setError("车型不能为空!");
			return null;
		}
		params.add("modelId", model.getId());

		String pre = tv_plate_pre.getText().toString();
		String platename = et_car_platename.getText().toString();
		if (StringUtil.isBlank(pre) || StringUtil.isBlank(platename)) {
			et_car_platename.setError("车牌不能为空！");
			et_car_platename.requestFocus();
			return null;
		}
		// 车牌长度必须是7位
		if (pre.length() != 2 || platename.length() != 5) {
			et_car_platename.setError("车牌号格式有误！");
			et_car_platename.requestFocus();
			return null;
		}
		// Upper-cased here because the all-caps display does not change the stored text.
		params.add("chepai", pre.toUpperCase() + platename.toUpperCase());
		// sim卡
		params.add("simNo", et_car_sim.getText().toString());
		// 车辆ID
		params.add("carId", carId);
		return params;
	}

	/**
	 * 加载指定车类型
	 * 
	 * @param selectedId
	 *            指定要加载的车辆ID
	 * @param parentId
	 *            上级ID，品牌时不使用
	 * @param type
	 *            1品牌，2车系，3车型
	 */
	private void selectCarType(final String selectedId, final String parentId, final String type) {
		RequestParams params = new RequestParams();
		// _type selects the level (1 brand, 2 series, 3 model); parent_id is sent only for series
		// and model.
		params.add("_type", type);
		if (!type.equals("1")) {
			params.add("parent_id", parentId);
		}
		HttpUtil.get("http://api.carowner.example/carapp/carModel/queryCarModel", params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				Gson gson = new Gson();
				// Unlike loadCarInfo, this reply is parsed as a bare JSON array with no body
				// wrapper.
				List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>() {
				}.getType());
				// Only an entry whose id equals selectedId is applied; if none matches, the field
				// and its object keep their previous values.
				for (CarModelSeriesVO vo : datas) {
					if (vo.getId().equals(selectedId)) {
						if (type.equals("1")) {
							brand = vo;
							tv_car_brand.setText(vo.getText());
							tv_car_brand.setError(null);
							tv_car_brand.clearFocus();
						} else if (type.equals("2")) {
							series = vo;
							tv_car_series.setText(vo.getText());
							tv_car_series.setError(null);
							tv_car_series.clearFocus();
						} else if (type.equals("3")) {
							model = vo;
							tv_car_model.setText(vo.getText());
							tv_car_model.setError(null);
							tv_car_model.clearFocus();
						}
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_car_brand:
			Intent intent1 = new Intent(mContext, ActivityCarBrandSelect.class);
			intent1.putExtra("isNextLevel", true);
			// Every picker uses request code 1, so onActivityResult tells the screens apart by
			// result code instead.
			startActivityForResult(intent1, 1);
			// Errors are cleared on all three fields, since a new brand choice resets series and
			// model as well.
			tv_car_brand.setError(null);
			tv_car_brand.clearFocus();
			tv_car_model.setError(null);
			tv_car_model.clearFocus();
			tv_car_series.setError(null);
			tv_car_series.clearFocus();
			break;
		case R.id.ll_car_series:
			// A series list needs a brand to list under, so the picker will not open without one.
			if (brand == null) {
				tv_car_series.requestFocus();
				tv_car_series.setError("请先选择车品牌!");
				return;
			}
			Bundle b = new Bundle();
			b.putSerializable("brand", brand);
			Log.i("brand", brand.toString());
			startActivityForResult(new Intent(mContext, ActivityCarSeriesSelect.class).putExtras(b).putExtra(
					"isNextLevel", true), 1);
			break;
		case R.id.ll_car_model:
			// Likewise, the model picker needs a chosen series.
			if (series == null) {
				editText(R.id.tv_car_model).requestFocus();
				editText(R.id.tv_car_model).setError("请先选择车系！");
				return;
			}
			Bundle b1 = new Bundle();
			b1.putSerializable("series", series);
			startActivityForResult(new Intent(mContext, ActivityCarModelSelect.class).putExtras(b1).putExtra(
					"isNextLevel", true), 1);
			break;
		case R.id.btn_car_info:
			// A null here means a validation step failed and has already shown its error.
			RequestParams params = getCarParams();
			if (params != null) {
				doSave("http://api.carowner.example/appEditCarInfo.do", params);
			}
			break;
		case R.id.tv_plate_pre:
			selectPrefix(null);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 carries a brand and possibly a series and model; the lower levels are
		// cleared first so no stale series or model survives a new brand.
		if (resultCode == 4) {
			brand = (CarModelSeriesVO) data.getSerializableExtra("brand");
			tv_car_brand.setText(brand.getText());
			tv_car_brand.setError(null);
			tv_car_brand.clearFocus();
			tv_car_series.setText("");
			tv_car_model.setText("");
			series = null;
			model = null;
			if (data.hasExtra("series")) {// 是否有子级
				series = (CarModelSeriesVO) data.getSerializableExtra("series");
				tv_car_series.setText(series.getText());
				tv_car_model.setError(null);
				tv_car_model.clearFocus();
			}
			if (data.hasExtra("model")) {// 是否有子级
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				tv_car_model.setText(model.getText());
				tv_car_model.setError(null);
				tv_car_model.clearFocus();
			}
		}
		// Result code 3 carries a series and possibly a model; the model is cleared first for the
		// same reason.
		if (resultCode == 3) {
			series = (CarModelSeriesVO) data.getSerializableExtra("series");
			tv_car_series.setText(series.getText());
			tv_car_model.setText(""); // 清空车型选择
			model = null;
			if (data.hasExtra("model")) {// 是否有子级
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				tv_car_model.setText(model.getText());
				tv_car_model.setError(null);
				tv_car_model.clearFocus();
			}
		}
		// Result code 2 carries only a model.
		if (resultCode == 2) {
			model = (CarModelSeriesVO) data.getSerializableExtra("model");
			tv_car_model.setText(model.getText());
			tv_car_model.setError(null);
			tv_car_model.clearFocus();
		}
	}

	/**
	 * 执行解绑操作
	 */
	private void doUnbindDevice() {
		// The device number and user id come from preferences, while carId comes from this
		// screen's field.
		final String deviceid = UtilPreference.getStringValue(mContext, "deviceNo");
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String url = "http://api.carowner.example/appUnBindObdCar.do";
		RequestParams params = new RequestParams();
		params.add("deviceId", deviceid);
		params.add("userId", userId);
		params.add("carId", carId);
		Log.d(TAG, "test解绑" + deviceid + ":" + userId + ":" + carId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					final JSONObject result = new JSONObject(response).getJSONObject("body");
					// The server's note is shown whatever the outcome.
					showErrorMsg(result.getString("note"));
					// Only a result of "1" counts as success: the bound flag is reset to "0" and
					// the user is logged out.
					if (result.getString("result").equals("1")) {
						UtilPreference.saveString(mContext, "isBandObd", "0");
						MyActivityManager.getInstance().logout(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
	}

	/**
	 * 从服务器加载车牌汉字简写
	 */
	private void loadCarPlate() {
		final String url = "http://api.carowner.example/loadChePaiCodeList.do";
		// No parameters are sent; the full prefix list is requested.
		RequestParams params = new RequestParams();
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				// CarPlatePrefix builds itself from the raw reply; each successful load replaces
				// the previous instance.
				prefix = new CarPlatePrefix(response);
			}

			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
	}

	/**
	 * 选择车牌前缀：先选省份简称，再选城市代码
	 */
	private void selectPrefix(final String proPF) {
		if (prefix == null) {
			showErrorMsg("数据加载失败！");
			return;
		}

		// Prefix choice takes two steps: a blank proPF lists the provinces, and picking one calls
		// this method again with that province to list its city codes. Picking a city then writes
		// province plus city into the prefix field.
		final String[] ss;
		if (!StringUtil.isBlank(proPF)) {
			ss = prefix.getCityPFArr(proPF);
		} else {
			ss = prefix.getProPFArr();
		}
		AlertUtils.selectItems(mContext, ss, "车牌前缀", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the second-level list is opened, so two selection
				// dialogs never stack.
				dialog.dismiss();
				final String propf = ss[which];
				if (!StringUtil.isBlank(proPF)) {
					tv_plate_pre.setText(proPF + propf);
				} else {
					selectPrefix(propf);
				}
			}
		});
	}
}
