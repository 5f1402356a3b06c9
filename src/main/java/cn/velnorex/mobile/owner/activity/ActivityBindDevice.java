/*
 * Runs a two-panel device-binding screen: an intro panel and a form that takes a plate prefix and
 * number, a car model and a device number. The plate-prefix list is fetched when the screen is
 * created. The model is picked in other activities, and their results fill the brand, series and
 * model fields. The device number is typed or scanned. Saving first sends the device number to the
 * bind endpoint. Only if that reply's header code is "0" does it save flags to preferences and
 * post the car details, which on success opens the maintenance setup screen and closes this one.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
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

public class ActivityBindDevice extends Container implements android.view.View.OnClickListener{

	private final String TAG="ActivityBindDevice";
	private LinearLayout ll_befor_bind,ll_bind_device;
	private TextView tv_chepai_pre;
	private EditText et_chepai,tv_chexing,et_deviceid;
	/**
	 * Read from the launching intent: 0 opens on the intro panel, 1 opens straight on the form,
	 * and any other value keeps the visibilities the layout defines.
	 */
	private int type=0;
	/**
	 * Request code for the scanner; onActivityResult checks the literal 8, so both must change
	 * together.
	 */
	private static final int request_code=8;
	private String userId,carId,car_number;
	private CarPlatePrefix prefix;
	/**
	 * Selected brand, series and model objects; getCarParams reads their ids, so they must be
	 * filled by onActivityResult before saving.
	 */
	private CarModelSeriesVO brand,series,model;
	/**
	 * Display texts of the selections, joined with spaces into the model field.
	 */
	private String _brand=null,_series=null,_model=null;
	/**
	 * The prefix auto-fill in loadCarPlate runs only when both of these are non-blank.
	 */
	private String province="",city="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_bind_device);
		
		TextView tv_header=(TextView)findViewById(R.id.tv_header);
		tv_header.setText("绑定设备");
		
		// The header back button switches back to the intro panel instead of leaving the activity.
		findViewById(R.id.backBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ll_befor_bind.setVisibility(View.VISIBLE);
						ll_bind_device.setVisibility(View.GONE);
					}
			});
		findViewById(R.id.tv_wenhao).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_wenhao).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tips="（1）绑定盒子：请拿出您的安途产品包装盒，查看条形码上的两组数字，位于条形码上方的是随机电话卡号码，下方的是设备ID，您可以选择手动输入或者扫描条形码即可。\n"
						+"（2）如果机卡分离，只有一组设备号，没有两组；\n"
						+"备注：只能使用移动或联通支持2G的电话卡";
				AlertUtils.alert("绑定提示", tips, mContext);
			}
		});
		// Must be read before initView, whose switch on type sets the starting panel.
		type=this.getIntent().getIntExtra("type", 0);
		userId=UtilPreference.getStringValue(mContext, "userId");
		carId=UtilPreference.getStringValue(mContext, "carId");
		initView();
		
		loadCarPlate();
	}
	//初始化
	private void initView(){
		ll_befor_bind=(LinearLayout)findViewById(R.id.ll_befor_bind);
		ll_bind_device=(LinearLayout)findViewById(R.id.ll_bind_device);
		
		tv_chepai_pre=(TextView)findViewById(R.id.tv_chepai_pre);
		tv_chepai_pre.setOnClickListener(this);
		
		et_chepai=(EditText)findViewById(R.id.et_chepai);
		et_chepai.setTransformationMethod(new AllCapTransformationMethod(true));//编辑输入的时候，自动字母大写

		tv_chexing=(EditText)findViewById(R.id.tv_chexing);
		
		et_deviceid=(EditText) findViewById(R.id.et_deviceid);
		et_chepai.setInputType(InputType.TYPE_CLASS_TEXT);
		// TYPE_NULL keeps the keyboard from opening; this field is only filled from
		// model-selection results.
		tv_chexing.setInputType(InputType.TYPE_NULL);
		et_deviceid.setInputType(InputType.TYPE_CLASS_TEXT);
		
		findViewById(R.id.iv_scan).setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		findViewById(R.id.btn_tiyan).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.ll_chepai).setOnClickListener(this);
		findViewById(R.id.ll_chexing).setOnClickListener(this);
		
		switch (type) {
		case 0:
			ll_befor_bind.setVisibility(View.VISIBLE);
			ll_bind_device.setVisibility(View.GONE);
			break;
		case 1:
			ll_befor_bind.setVisibility(View.GONE);
			ll_bind_device.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_bind: //去绑定设备
			ll_befor_bind.setVisibility(View.GONE);
			ll_bind_device.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_tiyan: //去体验
			startActivity(new Intent(ActivityBindDevice.this, ActivityExperience.class));
			break;
		case R.id.iv_scan: //扫描
			Intent intent=new Intent();
			intent.setClass(mContext, ActivityScanner.class);
			startActivityForResult(intent, request_code);
			break;
		case R.id.tv_chepai_pre: //选择车牌前缀
			selectPrefix(null);
			break;
		case R.id.ll_chexing: //车型
			Log.i("TAG212","被点击……");
			Intent intent2=new Intent(mContext,ActivityCarBrandSelect.class);
			intent2.putExtra("isNextLevel", true);
			// Request code 1; the result is told apart by resultCode (4, 3 or 2) in
			// onActivityResult, not by this code.
			startActivityForResult(intent2, 1);
			break;
		case R.id.btn_next://保存
			String deviceid=et_deviceid.getText().toString();
			doBindDevice(deviceid);
			break;
		}
	}
	
	/**
	 * 绑定车辆信息
	 * 由 doBindDevice()中调用
	 */
	private void doBindCar(){
		Log.i("测试2", "实现2");
		String url="http://api.carowner.example/appEditCarInfo.do";
		// Null means a field was missing and an error is already shown, so nothing is posted.
		RequestParams params=getCarParams();
		if(params!=null){
			HttpUtil.post(url, params, new RequestListener() {
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject jsonObj = new JSONObject(response);
						// Throws when "body" is missing or not an object, so the catch below skips
						// the success check.
						jsonObj.getJSONObject("body");
						// Success is judged by the success word appearing anywhere in the raw
						// response text, not by a status field.
						if(response.contains("成功")){
							showErrorMsg("保存成功！");
							startActivity(new Intent(ActivityBindDevice.this, ActivityMaintainInit.class));
							// Closes this screen after the maintenance setup screen is started.
							onBackPressed();
						}else{
							showErrorMsg("保存失败！");
						}
					} catch (JSONException e) {
						Log.e(TAG, "json解析出错:"+e.getMessage());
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
	 * 绑定设备号
	 * @param deviceNo 设备号
	 */
	private void doBindDevice(final String deviceNo){
		RequestParams params=new RequestParams();
		
		// Checks run in order: device number, then plate, then model text. The first blank field
		// gets focus and an error, and no request is sent.
		if(StringUtil.isBlank(deviceNo)){
			et_deviceid.requestFocus();
			et_deviceid.setError("设备号不能为空！");
		}else{
			// Stored in a field because getCarParams checks car_number rather than re-reading the
			// view.
			car_number=et_chepai.getText().toString();
			if(StringUtil.isBlank(car_number)){
				et_chepai.requestFocus();
				et_chepai.setError("车牌号不能为空！");
			}else{
				String car_chexing=tv_chexing.getText().toString();
				if(StringUtil.isBlank(car_chexing)){
					tv_chexing.requestFocus();
					tv_chexing.setError("车型不能为空");
				}else{
					params.add("deviceno", deviceNo);
					params.add("userId", userId);
					params.add("carId", carId);
					
					showProgress("保存中...");
					String url="http://api.carowner.example/appBindObd.do";
					HttpUtil.get(url, params, new RequestListener() {

						@Override
						public void success(String response) {
							disShowProgress();
							try {
								JSONObject jo=new JSONObject(response);
								// The body text is shown whatever the header code is.
								showErrorMsg(jo.getString("body"));
								JSONObject _JO=jo.getJSONObject("header");
								String code=_JO.getString("code");
								if("0".equals(code)){//成功 ,才继续绑定车辆
									//保存是否绑定设备的状态
									UtilPreference.saveString(mContext, "isBandObd", "1");
									UtilPreference.saveString(mContext, "deviceNo", deviceNo);
									Log.i("测试1", "实现1");
									// The car update is chained here, so car details are sent only
									// for a bound device.
									doBindCar();
								}else{
									showErrorMsg("绑定设备失败");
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
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scanner result: the barcode text from the "Code" extra replaces the device number.
		if(requestCode==8){
			if(resultCode==RESULT_OK){//扫描成功,填入设备号
				String code=data.getStringExtra("Code");
				et_deviceid.setText(code);
			}
		}
		
		// resultCode tells which level the selection ended at. 4 sets a new brand and clears
		// series and model unless they are included. 3 keeps the brand and replaces the series. 2
		// replaces only the model. For example, 3 without a model extra gives the text "brand
		// series " with an empty last part.
		if(resultCode==4){
			brand=(CarModelSeriesVO)data.getSerializableExtra("brand");
			_brand=brand.getText();
			_series="";
			_model="";
			series=null;
			model=null;
			if (data.hasExtra("series")) {
				series=(CarModelSeriesVO)data.getSerializableExtra("series");
				_series=series.getText();
			}
			if (data.hasExtra("model")) {
				model=(CarModelSeriesVO)data.getSerializableExtra("model");
				_model=model.getText();
			}
			tv_chexing.setText(_brand+" "+_series+" "+_model);
			tv_chexing.clearFocus();
			tv_chexing.setError(null);
		}
		if(resultCode==3){
			series=(CarModelSeriesVO)data.getSerializableExtra("series");
			_series=series.getText();
			_model="";
			model=null;
			if (data.hasExtra("model")) {
				model=(CarModelSeriesVO)data.getSerializableExtra("model");
				_model=model.getText();
			}
			tv_chexing.setText(_brand+" "+_series+" "+_model);
			tv_chexing.clearFocus();
			tv_chexing.setError(null);
		}
		if(resultCode==2){
			model=(CarModelSeriesVO)data.getSerializableExtra("model");
			_model=model.getText();
			tv_chexing.setText(_brand+" "+_series+" "+_model);
			tv_chexing.clearFocus();
			tv_chexing.setError(null);
		}
	}
	
	/**
	 * Two-level picker. With no argument it lists provinces. Picking one that has cities calls
	 * this again with that choice, and the city list result is joined to it. Provinces without
	 * cities are set directly.
	 */
	private void selectPrefix(final String proprefix){
		// The prefix list is loaded asynchronously, so before loadCarPlate succeeds (or if it
		// failed) the picker cannot open.
		if (prefix==null) {
			showErrorMsg("数据加载失败！");
			return;
		}
		final String[] items;
		if (!StringUtil.isBlank(proprefix)) {
			items=prefix.getCityPFArr(proprefix);
		}else {
			items=prefix.getProPFArr();
		}
		AlertUtils.selectItems(mContext,items,"车牌前缀",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String propf=items[which];
				if (!StringUtil.isBlank(proprefix)) {//已是市级
					tv_chepai_pre.setText(proprefix+propf);
				}else {
					if (CarPlatePrefix.hasNotCitys(propf)) {
						tv_chepai_pre.setText(propf);
					}else {
						selectPrefix(propf);
					}
				}
			}
		});
	}
	
	/**
	 * 加载车牌前缀
	 */
	private void loadCarPlate(){
		String url="http://api.carowner.example/loadChePaiCodeList.do";
		RequestParams params=new RequestParams();
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				// Assigning prefix here is what enables selectPrefix.
				prefix=new CarPlatePrefix(response);
				if (!StringUtil.isBlank(province)&&!StringUtil.isBlank(city)) {
					String prefixStr=prefix.getPPFixByProvince(province, city);
					String oldValue=tv_chepai_pre.getText().toString();
					// Only fills an empty or placeholder value, so a prefix the user already chose
					// is kept.
					if(StringUtil.isBlank(oldValue)||"请选择".equals(oldValue)){
						tv_chepai_pre.setText(prefixStr);
					}
				}
			}
			
			@Override
			public void failed(Throwable error) {
			}
		});
	}
	
	/**
	 * Builds the car-update parameters, returning null at the first missing value after showing
	 * its error.
	 */
	private RequestParams getCarParams(){
		RequestParams params=new RequestParams();
		String deviceId=et_deviceid.getText().toString().trim();
		if (StringUtil.isBlank(deviceId)) {
			et_deviceid.requestFocus();
			et_deviceid.setError("设备号不能为空！");
			return null;
		}
		params.add("deviceNo", deviceId);
		// An id of "-1" counts as no selection, the same as null.
		if (brand==null||brand.getId().equals("-1")) {
			showErrorMsg("品牌不能为空!");
			return null;
		}
		params.add("brandId", brand.getId());
		if (series==null||series.getId().equals("-1")) {
			showErrorMsg("车系不能为空!");
			return null;
		}
		params.add("seriesId", series.getId());
		if (model==null||model.getId().equals("-1")) {
			tv_chexing.requestFocus();
			tv_chexing.setError("车型不能为空");
			return null;
		}
		params.add("modelId", model.getId());
		// The full plate is the prefix text plus the typed number, e.g. "京A" and "12345" give
		// "京A12345".
		String platename=tv_chepai_pre.getText().toString().trim()+et_chepai.getText().toString().trim();
		if (StringUtil.isBlank(car_number)) {
			et_chepai.setError("车牌号不能为空");
			et_chepai.requestFocus();
			return null;
		}
		params.add("chepai", platename);
		params.add("carId", carId);
		return params;
	}
	
}
