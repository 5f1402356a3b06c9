/*
 * A LinearLayout that shows a car's maintenance reminders and handles the actions offered on each
 * reminder row. loadDatas picks one of two server lists by type, and the shared listener parses
 * either one into NoticeVO items, sorts them and binds them through AdapterNotice. Row buttons
 * first copy the row's hidden name, mtype, mId and ntype texts into fields, then open a settings
 * dialog, a reset confirmation, a detail activity or a store lookup. A successful set or change
 * reloads the list with the stored noticeType. Progress and message display go to the hosting
 * ActivitySmartMaintain, so this view only works inside that activity.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityDatasDetail;
import cn.velnorex.mobile.owner.activity.ActivitySmartMaintain;
import cn.velnorex.mobile.owner.activity.ActivityStoreDetails;
import cn.velnorex.mobile.owner.activity.ActivityStoreList;
import cn.velnorex.mobile.owner.adapter.AdapterNotice;
import cn.velnorex.mobile.owner.fragment.FragmentNotice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNotice extends LinearLayout {
	private final String TAG = "ViewNotice";
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;

	private static final int DATA_LOAD_FAIL = 3;
	private ListView lvNotice;

	private TextView tv_not_data;
	private LinearLayout view_loading;
	/**
	 * Starts empty and is replaced as a whole by each successful list response; the adapter
	 * receives this same list instance.
	 */
	private List<NoticeVO> noticeVOList = new ArrayList<NoticeVO>();
	private AdapterNotice adapter;
	private FragmentNotice fragment;
	private Context mContext;

	private String carId;
	private String agentId;
	private String custId;
	private String userId;
	/**
	 * mtype, mId, ntype and maintainName are filled from the tapped row by the click callbacks,
	 * and doSetting, doChange and the report requests read them later, so a row callback must run
	 * before any of those requests.
	 */
	private String mtype;
	private String mId;
	private String ntype;
	/**
	 * Used as the sort key argument, passed to the adapter and detail activity, and sent as
	 * "mileage" with set and change requests.
	 */
	private float driverMileage = 0;
	private String maintainName;

	/**
	 * 0 selects the notice list and 1 the maintenance list; doRequest reuses the stored value to
	 * reload the list that is currently shown.
	 */
	private int noticeType;


	/**
	 * Only one dialog is kept; settingPrompt and datasPrompt dismiss the previous one before they
	 * build a new one.
	 */
	private AlertDialog alertCommon;

	@SuppressLint("InflateParams")
	public ViewNotice(Context context,float driverMileage,int type) {
		super(context);
		this.mContext = context;
		this.driverMileage = driverMileage;
		this.noticeType=type;
		View view = LayoutInflater.from(context).inflate(R.layout.view_notice, null);

		// The ids are read once here, so a later change to these preferences is not seen by an
		// existing view.
		carId = UtilPreference.getStringValue(mContext, "carId");
		agentId = UtilPreference.getStringValue(mContext, "agentId");
		custId = UtilPreference.getStringValue(mContext, "custId");
		userId = UtilPreference.getStringValue(mContext, "userId");


		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lvNotice = (ListView) view.findViewById(R.id.lvNotice);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);

		addView(view);
	}

	/**
	 * @description:[提醒]
	 **/
	private void loadNoticeData() {
		// Sends carId, agentId and custId; the response is handled by the shared listener below.
		final String url = "http://api.example/appLoadMaint.do";
		HttpUtil.getVirtual(mContext, 1, url, getRequestParams(),listener);
	}
	/**
	 * Shared by both list loaders, so both responses must use the same shape: body.results holding
	 * a JSON array of NoticeVO, or body.result holding a message.
	 */
	private HttpUtil.RequestListener listener=new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			view_loading.setVisibility(View.GONE);
			lvNotice.setVisibility(View.VISIBLE);
			try {
				JSONObject data = new JSONObject(response).getJSONObject("body");
				if( data.has("results")){
					String datas = data.getString("results");
					Gson gson = new Gson();
					// Gson returns null for a JSON null, and the next line swaps that for an empty
					// list so the sort and size check still run.
					noticeVOList = gson.fromJson(datas,new TypeToken<List<NoticeVO>>(){}.getType());
					if (noticeVOList == null) noticeVOList = new ArrayList<NoticeVO>();
					// The comparator compares rhs to lhs, which sorts in descending order of
					// getScale; for scales 0.3 and 0.8, the 0.8 item is listed first.
					Collections.sort(noticeVOList,new Comparator<NoticeVO>(){
						@Override
						public int compare(NoticeVO lhs, NoticeVO rhs) {
							return rhs.getScale(driverMileage).compareTo(lhs.getScale(driverMileage));
						}
					});
					// An empty result hides the list and shows the no-data text instead.
					if (noticeVOList != null && noticeVOList.size() > 0) {
						lvNotice.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
						// A new adapter is built on every load, wired to onNoticeItemClick, so row
						// buttons always act on the latest data.
						adapter = new AdapterNotice(mContext,noticeVOList,driverMileage, onNoticeItemClick);
						lvNotice.setAdapter(adapter);
					}else{
						lvNotice.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
				}else if( data.has("result")){
					showErrorMsg(data.getString("result"));
				}
			} catch (JSONException e){
				showErrorMsg("抱歉，数据有误");
				Log.e(TAG,"loadData() Exception: "+e.getMessage());
			}catch (Exception e){
				Log.e(TAG,"loadData() Exception: "+e.getMessage());
			}
		}
		@Override
		public void failed(Throwable error) {
			view_loading.setVisibility(View.GONE);
			lvNotice.setVisibility(View.VISIBLE);
		}
	};

	/** 提醒列表项中按钮的点击事件 */
	private AdapterNotice.OnNoticeItemClick onNoticeItemClick = new AdapterNotice.OnNoticeItemClick() {
		@Override
		public void onSetting(View v) {
			TextView tv_name = (TextView) v.findViewById(R.id.name);

			TextView tv_mtype = (TextView) v.findViewById(R.id.mtype);
			TextView tv_mId = (TextView) v.findViewById(R.id.mId);
			TextView tv_ntype = (TextView) v.findViewById(R.id.ntype);
			mtype = tv_mtype.getText().toString();
			mId = tv_mId.getText().toString();
			ntype = tv_ntype.getText().toString();
			maintainName = tv_name.getText().toString();
			settingPrompt();
		}

		@Override
		public void onCommand(View v) {
			TextView tv_name = (TextView) v.findViewById(R.id.name);
			TextView tv_mtype = (TextView) v.findViewById(R.id.mtype);
			TextView tv_mId = (TextView) v.findViewById(R.id.mId);
			TextView tv_ntype = (TextView) v.findViewById(R.id.ntype);
			mtype = tv_mtype.getText().toString();
			mId = tv_mId.getText().toString();
			ntype = tv_ntype.getText().toString();
			maintainName = tv_name.getText().toString();
		}

		@Override
		public void onService(View v) {
			loadUrl();
		}

		@Override
		public void onDatas(View v,NoticeVO vo) {
			TextView value = (TextView) v.findViewById(R.id.value);
			value.getText().toString();
			// Sends the row's NoticeVO and the current mileage to the detail screen as extras;
			// putExtra with an object requires NoticeVO to be Serializable or Parcelable.
			mContext.startActivity(new Intent(mContext, ActivityDatasDetail.class).putExtra("NoticeVO", vo).putExtra("driverMileage", driverMileage));
		}

		@Override
		public void onReset(View v) {
			TextView tv_name = (TextView) v.findViewById(R.id.name);
			TextView tv_mtype = (TextView) v.findViewById(R.id.mtype);
			TextView tv_mId = (TextView) v.findViewById(R.id.mId);
			TextView tv_ntype = (TextView) v.findViewById(R.id.ntype);
			mtype = tv_mtype.getText().toString();
			mId = tv_mId.getText().toString();
			ntype = tv_ntype.getText().toString();
			maintainName = tv_name.getText().toString();
			resetPrompt();
		}

	};

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("agentId", agentId);
		params.add("custId", custId);
		return params;
	}

	/**
	 * The maintenance list request sends carId only.
	 */
	private RequestParams getAndroidGainMileRequestParams() {
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		return params;
	}
	/**
	 * @description:[保养提醒]
	 **/
	private void loadMaintainData() {
		final String url = "http://api.example/appLoadMaintTrip.do";
		// Uses the same listener as the notice list, so the two lists parse and display the same
		// way.
		HttpUtil.getVirtual(mContext, 12, url, getAndroidGainMileRequestParams(),listener);

	}
	private void resetPrompt() {
		AlertUtils.alert("已完成该项保养请点击确定", null, mContext, "是","否",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Once "yes" is chosen the change request is sent first; for names
						// containing the oil-change text, the oil type lookup starts as well, and
						// the two requests run on their own.
						doChange();

						if(maintainName != null && maintainName.contains("换机油") ){
							loadOilType();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
	/** 加载机油类型 */
	private void loadOilType() {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("carId", carId);
		String url = "http://api.example/appOilType.do";
		showProgress("");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response).getJSONObject("body");
					if (obj.has("oilType")) {
						int type = obj.getInt("oilType");
						if(type == 1 || type == 2){
							String[] items = {"全合成","矿物油"};
							AlertUtils.selectItems(mContext, items, "请选择", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									setOilType(which+1);
								}
							});
						}else{
							showErrorMsg("机油类型错误，请联系客服处理");
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("系统繁忙");
			}
		});
	}
	/** 设置机油类型 */
	private void setOilType(int oilType) {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("carId", carId);
		params.add("oilType", oilType+"");
		String url = "http://api.example/appSetOilType.do";
		showProgress("");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response).getJSONObject("body");
					if (obj.has("result")) {
						showErrorMsg(obj.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("系统繁忙");
			}
		});
	}
	@SuppressLint("InflateParams")
	private void settingPrompt() {

		if (alertCommon != null)
			alertCommon.dismiss();
		Display display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		alertCommon = new AlertDialog.Builder(mContext).create();
		alertCommon.setTitle(R.string.tips);
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog_notice_setting = layoutInflater.inflate(R.layout.dialog_notice_setting,null);
		alertCommon.setView(dialog_notice_setting);
		alertCommon.show();
		// Not cancelable, so only the cancel button or a valid submit closes it.
		alertCommon.setCancelable(false);
		// The window size and content are set after show(), and the buttons are looked up only
		// after setContentView, so they are found in the layout that is actually installed.
		alertCommon.getWindow().setLayout(width - 40, height - 80);
		alertCommon.setContentView(R.layout.dialog_notice_setting);

		Button btnok = (Button) alertCommon.findViewById(R.id.btn_ok);
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText maintain_value = (EditText) alertCommon.findViewById(R.id.maintain_value);
				String param = maintain_value.getText().toString();
				// Blank input sets an error on the field and keeps the dialog open; any other text
				// is passed to doSetting as it was typed.
				if(StringUtil.isBlank(param)){
					maintain_value.setError("里程不能为空");
					maintain_value.requestFocus();
				}else{
					doSetting(param);
					alertCommon.dismiss();
				}
			}
		});
		Button cancel = (Button) alertCommon.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertCommon.cancel();
			}

		});
	}

	/**
	 * Sends the captured row fields, the typed value as "param", and the current mileage formatted
	 * by StringUtil.valueOf.
	 */
	private void doSetting(String param) {
		showProgress("正在设置，请稍后...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mtype", mtype);
		params.add("mId",mId);
		params.add("ntype", ntype);
		params.add("maintainName", maintainName);
		params.add("custId", custId);
		params.add("param", param);
		params.add("userId", userId);
		params.add("mileage", StringUtil.valueOf(driverMileage));
		String request = "http://api.example/appSetMaint.do";
		doRequest(request, params);
	}

	/**
	 * Same fields as doSetting but with no "param", and ntype is always sent as "1" rather than
	 * the captured value.
	 */
	private void doChange() {
		showProgress("正在更换，请稍后...");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mtype", mtype);
		params.add("mId",mId);
		params.add("ntype", "1");
		params.add("maintainName", maintainName);
		params.add("custId", custId);
		params.add("userId", userId);
		params.add("mileage", StringUtil.valueOf(driverMileage));
		String request = "http://api.example/appChangeMaint.do";
		doRequest(request, params);
	}

	/**
	 * Shared by set and change. A result containing the success text is shown and triggers a
	 * reload of the current list type; any other result is only shown. A body with no result shows
	 * a generic success message, and a failure shows a network error.
	 */
	private void doRequest(String request, RequestParams params) {

		HttpUtil.getVirtual(mContext, 8, request, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();

				try {
					JSONObject data = new JSONObject(response).getJSONObject("body");
					if(data.has("result")){
						if( data.getString("result").contains("成功") ){
							showErrorMsg( data.getString("result"));
							loadDatas(noticeType);
						} else{
							showErrorMsg( data.getString("result"));
						}
					}else{
						showErrorMsg("操作成功！");
					}

				} catch (JSONException e){
					Log.e(TAG,"doRequest() Exception: "+e.getMessage());
				}catch (Exception e){
					Log.e(TAG,"doRequest() Exception: "+e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	@SuppressLint("InflateParams")
	private void datasPrompt(final View dataView, NoticeVO vo) {

		if (alertCommon != null) {
			alertCommon.dismiss();
		}
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		alertCommon = new AlertDialog.Builder(mContext).create();
		alertCommon.setTitle(R.string.tips);
		alertCommon.show();
		alertCommon.setCancelable(true);
		alertCommon.getWindow().setLayout(width - 40, height - 80);
		alertCommon.setContentView(R.layout.dialog_notice_datas);
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog_notice_setting = layoutInflater.inflate(R.layout.dialog_notice_datas,null);
		alertCommon.setView(dialog_notice_setting);

		TextView name = (TextView) dataView.findViewById(R.id.name);
		TextView title = (TextView) alertCommon.findViewById(R.id.toast);
		title.setText(name.getText().toString());
		final TextView note = (TextView) dataView.findViewById(R.id.note);
		if(!StringUtil.isBlank(note.getText().toString())){
			TextView product = (TextView) dataView.findViewById(R.id.product);
			TextView tv_label_mile = (TextView) alertCommon.findViewById(R.id.tv_label_mile);
			tv_label_mile.setText(product.getText().toString());
			initMaintainDatasReport(alertCommon);
			alertCommon.findViewById(R.id.btn_ok).setVisibility(View.GONE);
		}else{
			initDatasReport(alertCommon);
		}

		Button btnok = (Button) alertCommon.findViewById(R.id.btn_ok);
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertCommon.dismiss();
				onNoticeItemClick.onSetting(dataView);
			}
		});
		Button cancel = (Button) alertCommon.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertCommon.cancel();
			}

		});
	}
	/**
	 * Progress is shown with this view's own spinner and list, not the dialog's. Each of the four
	 * values is written only when its key is present, so missing keys keep the layout's defaults.
	 */
	private void initDatasReport(final AlertDialog dialog) {
		dialog.findViewById(R.id.view_loading);
		dialog.findViewById(R.id.rl_datas);
		view_loading.setVisibility(View.VISIBLE);
		lvNotice.setVisibility(View.GONE);
		String request = "http://api.example/appMaintDataReport.do";
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("carId", carId);
		params.add("mId", mId);
		HttpUtil.get(request, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				view_loading.setVisibility(View.GONE);
				lvNotice.setVisibility(View.VISIBLE);
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					if(body.has("mile")) {
						TextView valueTv = (TextView) dialog.findViewById(R.id.tv_mile);
						valueTv.setText(body.getString("mile"));
					}
					if(body.has("lastvalue")) {
						TextView valueTv = (TextView) dialog.findViewById(R.id.tv_lastvalue);
						valueTv.setText(body.getString("lastvalue"));
					}
					if(body.has("mileage")) {
						TextView valueTv = (TextView) dialog.findViewById(R.id.tv_mileage);
						valueTv.setText(body.getString("mileage"));
					}
					if(body.has("distvalue")) {
						TextView valueTv = (TextView) dialog.findViewById(R.id.tv_distvalue);
						valueTv.setText(body.getString("distvalue"));
					}
					AnimationSet animationSet = new AnimationSet(true);
					// Slides the report down from one parent height above to its resting place
					// over 1000 ms.
					TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
					translateAnimation.setDuration(1000);
					animationSet.addAnimation(translateAnimation);
					View ll_report = dialog.findViewById(R.id.rl_report);
					ll_report.startAnimation(animationSet);
				} catch (Exception e){
					showErrorMsg("抱歉，数据有误");
					Log.e(TAG,e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				view_loading.setVisibility(View.GONE);
				lvNotice.setVisibility(View.VISIBLE);
				Log.e(TAG,error.getMessage());
			}
		});
	}

	/**
	 * The item container is cleared first, so reopening the dialog does not duplicate rows. A flag
	 * of "1" selects the weather title and any other value selects the air quality title; each
	 * element of "result" adds one row showing its type and total.
	 */
	private void initMaintainDatasReport(final AlertDialog dialog) {
		final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.ll_data_item);
		layout.removeAllViews();
		TextView title = (TextView) dialog.findViewById(R.id.tv_title1);
		title.setText("建议使用产品");
		dialog.findViewById(R.id.view_loading);
		dialog.findViewById(R.id.rl_datas);
		view_loading.setVisibility(View.VISIBLE);
		lvNotice.setVisibility(View.GONE);
		String request = "http://api.example/appMaintAierReport.do";
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.add("carId", carId);
		params.add("mId", mId);
		HttpUtil.get(request, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					view_loading.setVisibility(View.GONE);
					lvNotice.setVisibility(View.VISIBLE);
					JSONObject body = new JSONObject(response).getJSONObject("body");
					String flag = body.getString("flag");
					TextView title = (TextView) dialog.findViewById(R.id.tv_title2);
					if("1".equals(flag)) {
						title.setText("天气情况（天）");
					}else{
						title.setText("空气质量（天）");
					}

					// getJSONArray throws when "result" is missing, which the catch below turns
					// into the data-error message.
					JSONArray results = body.getJSONArray("result");
					if(results != null) {
						for (int i = 0; i < results.length(); i++) {
							JSONObject object = results.getJSONObject(i);
							View view = View.inflate(mContext,R.layout.view_notice_data_item,null);
							TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
							tv_label.setText(object.getString("type"));
							TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
							tv_value.setText(object.getString("total"));
							layout.addView(view);
						}
					}

					AnimationSet animationSet = new AnimationSet(true);
					TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
					translateAnimation.setDuration(1000);
					animationSet.addAnimation(translateAnimation);
					View ll_report = dialog.findViewById(R.id.rl_report);
					ll_report.startAnimation(animationSet);
				}
				catch (Exception e) {
					showErrorMsg("抱歉，数据有误");
					Log.e(TAG, e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				view_loading.setVisibility(View.GONE);
				lvNotice.setVisibility(View.VISIBLE);
				Log.e(TAG, error.getMessage());
			}
		});

	}

	/**
	 * This helper and the two below cast mContext to ActivitySmartMaintain, so they throw
	 * ClassCastException under any other host.
	 */
	private void showErrorMsg(String message){
		((ActivitySmartMaintain)mContext).showErrorMsg(message);
	}
	private void disShowProgress(){
		((ActivitySmartMaintain)mContext).disShowProgress();
	}
	private void showProgress(String message){
		((ActivitySmartMaintain)mContext).showProgress(message);
	}
	/**
	 * @description:按提醒类型加载数据
	 **/
	public void loadDatas(int noticeType) {
		this.noticeType=noticeType;
		if (noticeType == 0) {
			loadNoticeData();
		} else if (noticeType == 1) {
			loadMaintainData();
		}
	}

	/**
	 * 网点加载数据
	 */
	private void loadUrl() {
		String url = "http://api.example/mcardapp/customer/getOrgName";
		RequestParams params = new RequestParams();
		String memberId = UtilPreference.getStringValue(mContext, "memberId");
		params.add("memberId", memberId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					String url = "";
					// A missing obj or org, or a missing id through optString's default, leaves
					// url empty, which leads to the store list.
					if (result.has("obj") && result.getJSONObject("obj").has("org")) {
						url = result.getJSONObject("obj").getJSONObject("org").optString("id", "");
					}
					if(StringUtil.isBlank(url)){
						//无网点信息，直接进入商户列表
						mContext.startActivity(new Intent(mContext, ActivityStoreList.class));
					}else{
						//进入指定商户
						mContext.startActivity(new Intent(mContext, ActivityStoreDetails.class).putExtra("storeId", url).putExtra("title", "服务商"));
					}
				} catch (JSONException e) {
					// A JSON error leads to no navigation at all, and a network failure only
					// closes the progress.
					Log.e(TAG,e.getMessage());
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
			}
		});
	}
}
