/*
 * Lets the user add a car or edit an existing one, depending on whether a NewCarVO extra arrived
 * in the launching Intent. The plate prefix comes from a dialog or from the user's province and
 * city; the brand, series and model come from three selection screens whose results arrive in
 * onActivityResult. On OK, getParams_2 checks every field and builds the request, and doSubmit
 * sends it to the add or update endpoint. The brand, series, model and car fields link these
 * steps, so clearing or replacing one affects the checks made later.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.listener.CarReplacementTransformationMethod;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.model.CarPlatePrefix;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarInfoEdit extends Container implements android.view.View.OnClickListener {

	private EditText et_no, et_deviceNo;
	private TextView tv_type, tv_brand, tv_series, tv_select;

	/**
	 * Brand, series and model form a chain: a series can only be picked once a brand is set, and a
	 * new brand clears both lower levels.
	 */
	private CarModelSeriesVO brand, series, model;

	private NewCarVO car;
 
	private CarPlatePrefix prefix;
	
	/**
	 * When true, getParams_2 leaves the device number out of the request.
	 */
	private boolean isHasDid; 
	
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinfo_edit);
		MyActivityManager.getInstance().addActivity(this);
		// A null car means add mode; a non-null car switches the screen to edit mode and the
		// update URL.
		car = (NewCarVO) getIntent().getSerializableExtra("NewCarVO");
		// Must run before setMelocation, which silently does nothing while prefix is null.
		loadCarPlate();
		if (car == null) {
			initTitle("添加车辆");
			setMelocation();
		} else
			initTitle("编辑车辆");
		initView();
 
	}
	
	/**
	 * Prefills the plate prefix from the province and city cached in preferences. If either is
	 * blank, it starts a location lookup and fills the prefix from the result instead.
	 */
	private void setMelocation() {
		final String province = UtilPreference.getStringValue(mContext, "locationProvince");
		final String city = UtilPreference.getStringValue(mContext, "locationCity");
		if (StringUtil.isBlank(province) || StringUtil.isBlank(city)) {
			LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
				@Override
				public void onLocationResult(LocationVO locationResult) {
					if (prefix != null) {
						String prefixStr = prefix.getPPFixByProvince(locationResult.getProvince(), locationResult.getCity());
						String oldValue = textView(R.id.tv_select).getText().toString();
						// Only overwrites an empty or placeholder value, so a prefix the user
						// picked before the location arrived is kept.
						if(StringUtil.isBlank(oldValue) || "请选择".equals(oldValue))
							textView(R.id.tv_select).setText(prefixStr);
					}
				}
			});
			LocationUtil.getInstance(mContext).startLocation(false);
		}else {
			if (prefix != null) {
				String prefixStr = prefix.getPPFixByProvince(province, city);
				String oldValue = textView(R.id.tv_select).getText().toString();
				if(StringUtil.isBlank(oldValue) || "请选择".equals(oldValue))
					textView(R.id.tv_select).setText(prefixStr);
			}
		}
 		
	}

	private void initView() {
		tv_brand = textView(R.id.tv_brand);
		tv_series = textView(R.id.tv_series);
		tv_type = textView(R.id.tv_type);

		et_deviceNo = editText(R.id.et_deviceNo);

		et_no = editText(R.id.et_no);
		et_no.setTransformationMethod(new CarReplacementTransformationMethod());
		tv_select = textView(R.id.tv_select);

		imageView(R.id.iv_scan).setOnClickListener(this);
		button(R.id.btn_ok).setOnClickListener(this);
		tv_select.setOnClickListener(this);
		findViewById(R.id.ll_brand).setOnClickListener(this);
		findViewById(R.id.ll_series).setOnClickListener(this);
		findViewById(R.id.ll_type).setOnClickListener(this);

		// In edit mode the plate, prefix and device number are locked; only brand, series and
		// model can be changed.
		if (car != null) {
			tv_select.setEnabled(false);
			et_no.setEnabled(false);
			et_deviceNo.setEnabled(false);
			findViewById(R.id.iv_scan).setEnabled(false);
			String chepai=car.getCarNumber();
			if(!StringUtil.isBlank(chepai)){
				// A first character for which hasNotCitys is true is a whole prefix; otherwise the
				// prefix is two characters, e.g. "AB12345" splits into "AB" and "12345".
				String frist = chepai.substring(0, 1);
				if(CarPlatePrefix.hasNotCitys(frist)){
					tv_select.setText(chepai.substring(0, 1));
					et_no.setText(chepai.substring(1).toUpperCase());
				}else{
					tv_select.setText(chepai.substring(0, 2));
					et_no.setText(chepai.substring(2).toUpperCase());
				}
			}
			et_deviceNo.setText(car.getdId());
			tv_brand.setText(car.getCpName());
			tv_series.setText(car.getCxName());
			tv_type.setText(car.getCxgName());

			// Rebuilding the three VOs from the car lets an unchanged edit pass the null checks in
			// getParams_2.
			brand = new CarModelSeriesVO(car.getCpId(), car.getCpName());
			series = new CarModelSeriesVO(car.getCxId(), car.getCxName());
			model = new CarModelSeriesVO(car.getCxgId(), car.getCxgName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_scan:
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityScanner.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_ok:
			RequestParams params = getParams_2();
			if (params != null)
				doSubmit(params);
			break;
		case R.id.tv_select:
			selectPrefix(null);
			break;
		case R.id.ll_brand:
			Intent brandIntent = new Intent(mContext, ActivityCarBrandSelect.class);
			brandIntent.putExtra("isNextLevel", true);
			startActivityForResult(brandIntent, 1);
			break;
		case R.id.ll_series:
			if (brand == null) {
				showErrorMsg("请先选择车品牌！");
				return;
			}
			Bundle brandBundle = new Bundle();
			brandBundle.putSerializable("brand", brand);
			Intent seriesIntent = new Intent(mContext, ActivityCarSeriesSelect.class);
			// isNextLevel is passed to every selection screen, which can return deeper levels too
			// (see result code 4 and 3 handling).
			seriesIntent.putExtras(brandBundle).putExtra("isNextLevel", true);
			startActivityForResult(seriesIntent, 1);
			break;
		case R.id.ll_type:
			if (series == null) {
				showErrorMsg("请先选择车系！");
				return;
			}
			Bundle seriesBundle = new Bundle();
			seriesBundle.putSerializable("series", series);
			Intent typeIntent = new Intent(mContext, ActivityCarModelSelect.class);
			typeIntent.putExtras(seriesBundle).putExtra("isNextLevel", true);
			startActivityForResult(typeIntent, 1);
			break;
		case R.id.btn_login:
			startActivity(new Intent(mContext, ActivityLogin.class));
			break;
		}
	}

	/**
	 * Returns null after showing a message at the first failed check; the checks run in this
	 * order: plate, brand, model, series, device number.
	 */
	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		// Spaces are stripped from both parts, which also removes the padding selectPrefix adds
		// around a two-level prefix.
		String carPlate = et_no.getText().toString().replace(" ", "");
		String prefix = tv_select.getText().toString().replace(" ", "");
		if (StringUtil.isBlank(carPlate) || prefix.equals("请选择")) {
			showErrorMsg("车牌不能为空！");
			return null;
		}
		// The full plate must be 7 characters: a 1-character prefix needs 6 more, and a
		// 2-character prefix needs 5.
		int needLen = 7 - prefix.length();
		if (carPlate.length() != needLen) {
			showErrorMsg("车牌号不正确！");
			return null;
		}
		params.add("carNumber", prefix + carPlate.toUpperCase());

		if (brand == null) {
			showErrorMsg("车品牌不能为空！");
			return null;
		}
		if (model == null) {
			showErrorMsg("车型不能为空！");
			return null;
		}
		if (series == null) {
			showErrorMsg("车系不能为空！");
			return null;
		}

		String deviceid = et_deviceNo.getText().toString();
		if (StringUtil.isBlank(deviceid)) {
			showErrorMsg("设备号不能为空！");
			return null;
		}
		if (!isHasDid)
			params.add("dId", deviceid);
		params.add("carModel.id", model.getId());
		params.add("model", brand.getText());
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("mId", userId);
		return params;
	}

	/**
	 * Two-level picker: with no argument it lists province prefixes, and with a province it lists
	 * that province's city prefixes.
	 */
	private void selectPrefix(final String proprefix) {
		if (prefix == null) {
			showErrorMsg("数据加载失败！");
			return;
		}
		final String[] array;
		if (!StringUtil.isBlank(proprefix))
			array = prefix.getCityPFArr(proprefix);
		else
			array = prefix.getProPFArr();
		final String[] ss = array;
		AlertUtils.selectItems(mContext, array, "车牌前缀", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				final String propf = ss[which];
				if (!StringUtil.isBlank(proprefix)) 
					tv_select.setText(" " + proprefix + propf + " ");
				else {
					if (CarPlatePrefix.hasNotCitys(propf))
						tv_select.setText(propf);
					else
						selectPrefix(propf);
				}
			}
		});
	}

	private void loadCarPlate() {
		prefix = new CarPlatePrefix("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 4, 3 and 2 carry a brand, a series or a model. Each level resets the levels
		// below it and then fills them if the picker also returned them.
		if (resultCode == 4) {
			brand = (CarModelSeriesVO) data.getSerializableExtra("brand");
			tv_brand.setText(brand.getText());
			tv_series.setText("");
			tv_type.setText("");
			series = null;
			model = null;
			if (data.hasExtra("series")) {
				series = (CarModelSeriesVO) data.getSerializableExtra("series");
				tv_series.setText(series.getText());
			}
			if (data.hasExtra("model")) {
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				tv_type.setText(model.getText());
			}
		}
		if (resultCode == 3) {
			series = (CarModelSeriesVO) data.getSerializableExtra("series");
			tv_series.setText(series.getText());
			tv_type.setText("");
			model = null;
			if (data.hasExtra("model")) {
				model = (CarModelSeriesVO) data.getSerializableExtra("model");
				tv_type.setText(model.getText());
			}
		}
		if (resultCode == 2) {
			model = (CarModelSeriesVO) data.getSerializableExtra("model");
			tv_type.setText(model.getText());
		}
		// Request 0 is the scanner; its "Code" extra becomes the device number.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			final String code = data.getStringExtra("Code");
			String p = code;
			et_deviceNo.setText(p); 
		}
	}

	/**
	 * Shows progress, then sends the parameters as a GET. On a "success" status it reports the
	 * result and leaves the screen; otherwise it shows the server message, or a default text.
	 */
	private void doSubmit(RequestParams params) {
		String url = "http://api.carapp.example/carapp/carInf/addCar";
		if (car != null)
			url = "http://api.carapp.example/carapp/carInf/updCar";

		showProgress("保存中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				JSONObject results;
				try {
					results = new JSONObject(response);
					// The status comparison ignores case, and a missing status counts as failure.
					if ("success".equalsIgnoreCase(results.optString("status", "")))  {
						if (car != null)
							showErrorMsg("编辑车辆成功");
						else
							showErrorMsg("添加车辆成功");
						onBackPressed();
					}else {
						showErrorMsg(results.optString("message", "访问失败！"));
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
}
