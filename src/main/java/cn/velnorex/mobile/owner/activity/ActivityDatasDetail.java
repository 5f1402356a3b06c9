/*
 * Shows the detail of one maintenance notice passed in through the Intent, drawing a progress
 * percentage from its values and then loading one of two server reports into the layout. loadData
 * picks the report: a notice with a non-blank note gets the care report with a list of rows, and
 * any other notice gets the mileage report. The buttons lead to entering a mileage (doSetting) or
 * confirming that the maintenance was done (doChange). Both go through doRequest, which calls
 * loadData again when the reply says it succeeded. Confirming an item whose name contains "换机油"
 * also starts the oil-type choice (loadOilType, then setOilType).
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据报告详情
 */
public class ActivityDatasDetail extends Container implements View.OnClickListener {
	
	private static final String TAG = "ActivityDatasDetail";
	private NoticeVO vo;
	/**
	 * Read from the Intent with a default of 0, and sent as "mileage" in both doSetting and
	 * doChange.
	 */
	private float driverMileage;
	/**
	 * carId, userId and custId come from UtilPreference when the screen is created and are reused
	 * by every request.
	 */
	private String carId;
	private String userId;
	private String mId;
	private String custId;
	/**
	 * 0--保养里程提交
	 * 1--保养里程清0
	 */
	private int btn_type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_datas_detail);
		// vo has to be checked before anything else, because the title, mId, initView and loadData
		// all read it.
		vo = (NoticeVO) getIntent().getSerializableExtra("NoticeVO");
		driverMileage = getIntent().getFloatExtra("driverMileage", 0);
		if (vo == null) {
			showErrorMsg("数据错误！");
			onBackPressed();
			return;
		}
		initTitle(vo.getMaintainName());
		mId = vo.getmId();
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		custId = UtilPreference.getStringValue(mContext, "custId");
		initView();
		loadData();
	}
	/**
	 * 计算进度
	 */
	private void getData(){
		// Missing or unparsable values from StringUtil.getFloat come back as null and are treated
		// as 0 below.
		Float setvalue = StringUtil.getFloat(vo.getSetValue());
		Float mVal = StringUtil.getFloat(vo.getmValue());
		float total = setvalue == null ? 0 : setvalue;
		float mValue = mVal == null ? 0 : mVal;
		Log.i(TAG, "total = " + total + "mValue=" +  mValue);
		// For maintenance items the progress numerator is the Dvalue field, not mValue.
		if (vo.isMaintain()) {
			Float dVal = StringUtil.getFloat(vo.getDvalue());
			mValue = dVal == null ? 0: dVal;
		}
		// The warning icon is shown when percent is at or below 0, or above 1. For example, 1.25
		// is shown as "125%" with the icon, and 0.5 is shown as "50%" with the icon hidden.
		double percent = ArithUtil.div(mValue, total, 2);
		String p = "";
		if (percent <= 0) {
			p = "0%";
			imageView(R.id.icon_tanhao).setVisibility(View.VISIBLE);
		} else if (percent > 1) {
			DecimalFormat format = new DecimalFormat("#.##");
			p = format.format(percent * 100) + "%";
			imageView(R.id.icon_tanhao).setVisibility(View.VISIBLE);
		} else {
			DecimalFormat format = new DecimalFormat("#.##");
			p = format.format(percent * 100) + "%";
			imageView(R.id.icon_tanhao).setVisibility(View.INVISIBLE);
		}
		textView(R.id.tv_center).setText(p);
	}
	
	private void loadData(){
		// The note decides which report is loaded. Only the plain maintenance report keeps the
		// mileage-setting button visible.
		if (!StringUtil.isBlank(vo.getNote())) {
			initMaintainDatasReport();
			button(R.id.btn_setting).setVisibility(View.GONE);
		} else {
			initDatasReport();
		}
	}
	
	/**
	 * 车辆保养数据信息界面
	 */
	private void initDatasReport() {
		// Only one of the two report sections is visible at a time. initMaintainDatasReport sets
		// the opposite visibility.
		findViewById(R.id.ll_yanghu).setVisibility(View.GONE);
		findViewById(R.id.ll_matain).setVisibility(View.VISIBLE);
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mId", mId);
		HttpUtil.get("http://api.autoservice.example/appMaintDataReport.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject jsonObj = new JSONObject(response);
					JSONObject body = jsonObj.getJSONObject("body");
					// 截止当前里程数
					textView(R.id.tv_mile).setText(body.optString("mileage", "--") + "km");
					// 上次保养里程数
					textView(R.id.tv_lastvalue).setText(body.optString("lastvalue", "--") + "km");
					textView(R.id.tv_mileage).setText(body.optString("distvalue", "--") + "km");
					textView(R.id.tv_distvalue).setText(body.optString("mile", "--") + "当量里程");
					// 间隔公里数
					textView(R.id.tv_change).setText(body.optString("setvalue", "0") + "当量里程");
					textView(R.id.tv_last).setText(body.optString("lastday", "0") + "天");
				} catch (Exception e) {
					Log.e(TAG, "initDatasReport() Exception: " + e.getMessage());
					showErrorMsg("数据错误！");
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
	 * 车辆养护数据信息界面
	 */
	private void initMaintainDatasReport() {
		findViewById(R.id.ll_yanghu).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_matain).setVisibility(View.GONE);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.ll_data_item);
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mId", mId);
		HttpUtil.get("http://api.autoservice.example/appMaintAierReport.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				textView(R.id.tv_product).setText(vo.getProduct());
				try {
					JSONObject jsObj = new JSONObject(response);
					JSONObject body = jsObj.getJSONObject("body");
					// A flag of 1 titles the list as weather days. Any other value titles it as
					// air-quality days.
					int flag = body.getInt("flag");
					if(1 == flag){
						// 显示天气情况
						((TextView) findViewById(R.id.tv_title2)).setText("天气情况（天）");
					} else {
						// 显示空气质量
						((TextView) findViewById(R.id.tv_title2)).setText("空气质量（天）");
					}
					JSONArray results = body.getJSONArray("result");
					// The old rows are cleared first, so a reload from doRequest does not append
					// duplicate rows.
					layout.removeAllViews();
					if(results != null){
						for (int i = 0; i < results.length(); i++) {
							// Each array entry becomes one inflated row showing its "type" as the
							// label and its "total" as the value. A missing key throws and is
							// caught below.
							JSONObject object = results.getJSONObject(i);
							View view = View.inflate(mContext, R.layout.view_notice_data_item, null);
							((TextView) view.findViewById(R.id.tv_label)).setText(object.getString("type"));
							((TextView) view.findViewById(R.id.tv_value)).setText(object.getString("total"));
							layout.addView(view);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "initMaintainDatasReport() Exception: " + e.getMessage());
					showErrorMsg("数据错误！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
	
	private void initView() {
		// The percentage is worked out once from the Intent's NoticeVO, not from the server reply.
		getData();
		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.btn_service).setOnClickListener(this);
		//保养数据界面单独设置
		if(vo.isMaintain()){
			findViewById(R.id.tv_wenhao).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tv_wenhao).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.tv_wenhao).setOnClickListener( new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_shuoming, null);
				AlertUtils.editAlert(mContext, "参数说明", view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_clear:
			btn_type = 1;
			resetPrompt();
			break;
		case R.id.btn_setting:// 传值
			btn_type = 0;
			// The dialog's field accepts only numbers, and the entered text is sent unchanged as
			// "param".
			View edittext = LayoutInflater.from(mContext).inflate(R.layout.alert_edittext, null);
			final EditText maintain_value = (EditText) edittext.findViewById(R.id.et_alert);
			maintain_value.setHint("请输入里程数");
			maintain_value.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
			AlertUtils.editAlert(mContext, "请输入保养后所行驶里程（单位KM）", edittext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String param = maintain_value.getText().toString();
					// A blank entry sets an error on the field and sends nothing. Any other entry
					// goes to doSetting.
					if(StringUtil.isBlank(param)){
						maintain_value.setError("里程不能为空");
						maintain_value.requestFocus();
					}else {
						doSetting(param);
					}
				}
			});
			break;
		case R.id.btn_service:
			// Opens ActivityBusiWeb with only a title extra.
			Intent intent = new Intent(mContext, ActivityBusiWeb.class);
			intent.putExtra("title", "服务商店面");
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Sends the notice's own mtype, ntype and name together with the entered mileage and the
	 * stored driver mileage. The progress dialog started here is closed by doRequest's callbacks.
	 */
	private void doSetting(String param) {
		showProgress("正在设置，请稍后...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mtype", vo.getMtype());
		params.add("mId", mId);
		params.add("ntype", vo.getNtype());
		params.add("maintainName", vo.getMaintainName());
		params.add("custId", custId);
		params.add("param", param);
		params.add("userId", userId);
		params.add("mileage", StringUtil.valueOf(driverMileage));
		String requestUrl = "http://api.autoservice.example/appSetMaint.do";
		doRequest(requestUrl, params);
	}
	
	/**
	 * 通用请求
	 */
	private void doRequest(String requestUrl, RequestParams params) {
		// The reply's "body" is read in one of three ways: a result containing "成功" reloads the
		// current report and then shows that text; any other result text is only shown; and a body
		// with no result shows a generic success message.
		HttpUtil.getVirtual(mContext, 8, requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject data = obj.getJSONObject("body");
					if (data.has("result")) {
						//更换成功，或者修改成功  刷新界面
						if(data.getString("result").contains("成功")){
							loadData();
						}
						showErrorMsg(data.getString("result"));
					} else {
						showErrorMsg("操作成功！");
					}
				} catch (JSONException e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
					showErrorMsg("操作失败，请稍后重试！");
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
					showErrorMsg("操作失败，请稍后重试！");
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
	 * 更换保养 清零
	 */
	private void resetPrompt() {
		// On "是", the change request and, for oil changes, the oil-type lookup start one after the
		// other without waiting for each other's reply. On "否", the dialog is only closed.
		AlertUtils.alert("已完成该项保养请点击确定", null, mContext, "是", "否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doChange();
				//保养名称包含“换机油”弹出机油选择框
				if(null != vo.getMaintainName() && vo.getMaintainName().contains("换机油")){
					loadOilType(); //加载类型
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	private void doChange() {
		showProgress("正在更换，请稍后...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mtype", vo.getMtype());
		params.add("mId", mId);
		// Unlike doSetting, ntype is always "1" here, and no entered param is sent.
		params.add("ntype", "1");
		params.add("maintainName", vo.getMaintainName());
		params.add("custId", custId);
		params.add("userId", userId);
		params.add("mileage", StringUtil.valueOf(driverMileage));
		String requestUrl = "http://api.autoservice.example/appChangeMaint.do";
		doRequest(requestUrl, params);
	}
	
		/**
		 * Colors the selected item's text purple. It assumes the selected view is a TextView.
		 */
		AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.purple));
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		
		//加载机油类型
		private void loadOilType(){
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			String url = "http://api.autoservice.example/appOilType.do";
			showProgress("");
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject obj = new JSONObject(response);
						obj = obj.getJSONObject("body");
						// A body without "oilType" shows nothing. Values 1 and 2 open a two-item
						// choice, and any other value shows an error.
						if(obj.has("oilType")){
							int type = obj.getInt("oilType");
							if(type >= 1 && type <= 2){
								String[] items = {"高级全合成机油","矿物机油"};
								int i = type - 1;
								AlertUtils.selectItems(mContext, items, "请选择",
										new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The choice's zero-based index is turned back into the
										// 1-based type. For example, picking the second item sends
										// oilType 2.
										setOilType(which + 1);
									}		
								});
							}else{
								showErrorMsg("机油类型错误，请联系客服处理");
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, "json解析出错:" + e.getMessage());
						showErrorMsg("数据错误！");
					}
				}
				
				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showErrorMsg("系统繁忙");
				}
			});
		}
		private void setOilType(int oilType){
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			params.add("oilType", String.valueOf(oilType));
			String url = "http://api.autoservice.example/appSetOilType.do";
			showProgress("");
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject obj = new JSONObject(response);
						obj = obj.getJSONObject("body");
						// A body without "result" closes the progress dialog without any message.
						if (obj.has("result")) {
							showErrorMsg(obj.getString("result"));
						}
					} catch (JSONException e) {
						Log.e(TAG, "json解析出错:" + e.getMessage());
						showErrorMsg("操作失败，请稍后重试！");
					}
				}
				
				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showErrorMsg("系统繁忙");
				}
			});
		}

}
