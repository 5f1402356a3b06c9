/*
 * Shows a diagnostic result for one of four vehicle systems, chosen by the "Type" extra and based
 * on readings from the CarDeviceStatusVO extra. onCreate runs three steps in order. initData turns
 * the reading into a progress fraction on a piecewise scale. switchUI sizes the two bar halves and
 * picks the colour band and labels. initView prepares the per-day chart arrays. Only for DYXT does
 * initData also call loadData, which fetches the current month's history and, when the response
 * parses, fills YValues and draws the chart into ll_content.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.achartengine.MyCombinedInComeChart;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckResult extends Container implements
		View.OnClickListener {

	/**
	 * These are the four selectable values of the "Type" extra, and initData and switchUI each
	 * branch on them; any other value reaches the default case of switchUI, which leaves the
	 * screen.
	 */
	public static final int DYXT = 1;
	public static final int DSXT = 2;
	public static final int JQXT = 3;
	public static final int LQXT = 4;

	/**
	 * Chart axes indexed by day of month: initView allocates 32 slots and labels 1 to 31, and the
	 * loadData response writes readings into YValues by day number.
	 */
	String[] XValues;
	double[] YValues;

	/**
	 * Stays 0 when the extra is absent, which matches no branch in initData and sends switchUI to
	 * its default case.
	 */
	private int Type = 0;
	private CarDeviceStatusVO statusVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_result);
		MyActivityManager.getInstance().addActivity(this);

		Type = getIntent().getIntExtra("Type", 0);
		statusVO = (CarDeviceStatusVO) getIntent().getSerializableExtra(
				"CarDeviceStatusVO");
		// Without a status object there is nothing to measure, so the screen is left at once and
		// none of the setup below runs.
		if (statusVO == null) {
			onBackPressed();
			return;
		}
		// The order matters: switchUI reads the progress and Tvalue that initData computes.
		initData();
		switchUI();
		initView();
	}

	/**
	 * The raw reading shown in the title text, before any lower bound is applied.
	 */
	private double Tvalue = 0;
	private double end_num;
	/**
	 * Raised to the bottom of the scale when the reading falls below it, but never capped at the
	 * top, so progress can exceed 1 and switchUI clamps it.
	 */
	private double start_num;
	/**
	 * interval_2 and interval_3 are set only in the JQXT branch, as the widths of its first and
	 * third bands.
	 */
	private double interval_2;// 正常
	private double interval_3;// 过高
	private double progress;// 当前进度0-1；

	private void initData() {
		// 电源系统
		if (Type == DYXT) {
			// DYXT maps 5 to 20 linearly: a reading of 12.5 gives (12.5 - 5) / 15 = 0.5, and
			// anything at or below 5 gives 0.
			Tvalue = statusVO.getObdBV();
			if (statusVO.getObdBV() < 20) {
				end_num = statusVO.getObdBV();
			} else {
				end_num = 20;
			}
			if (statusVO.getObdBV() - 5 > 0) {
				start_num = statusVO.getObdBV();
			} else {
				start_num = 5;
			}
			progress = (start_num - 5) / 15;
			// Only this branch fetches history, so the request and the chart apply to DYXT alone.
			loadData();
		}

		// 怠速系统
		if (Type == DSXT) {
			// DSXT splits the bar into two equal halves, with 0 to 993 filling the first and 993
			// to 1193 the second: 800 gives 0.5 * 800 / 993 ≈ 0.40 and 1093 gives 0.5 + 0.5 * 100
			// / 200 = 0.75. Negative readings count as 0.
			Tvalue = statusVO.getObdRmp();
			if (statusVO.getObdRmp() < 1193) {
				end_num = statusVO.getObdRmp();
			} else {
				end_num = 1193;
			}
			if (statusVO.getObdRmp() > 0) {
				start_num = statusVO.getObdRmp();
			} else {
				start_num = 0;
			}
			if (start_num <= 993) {
				progress = 1D / 2D * start_num / 993;
			} else {
				progress = 1D / 2D + 1D / 2D * (start_num - 993) / 200;
			}
		}

		// 冷却系统
		if (Type == LQXT) {
			// Same two-half scheme over 80 to 112 and 112 to 140, with readings below 80 raised to
			// 80: 96 gives 0.5 * 16 / 32 = 0.25, and 126 gives 0.5 + 0.5 * 14 / 28 = 0.75.
			Tvalue = statusVO.getObdWaterTemp();
			if (statusVO.getObdWaterTemp() < 140) {
				end_num = statusVO.getObdWaterTemp();
			} else {
				end_num = 140;
			}
			if (statusVO.getObdWaterTemp() - 80 > 0) {
				start_num = statusVO.getObdWaterTemp();
			} else {
				start_num = 80;
			}
			if (start_num <= 112) {
				progress = 1D / 2D * (start_num - 80) / 32;
			} else {
				progress = 1 / 2D + 1D / 2D * (start_num - 112) / 28;
			}
		}

		// 进气系统
		if (Type == JQXT) {
			// The reading is scaled by 100 first, and the bar has three equal thirds for 11.6 to
			// 14.6, 14.6 to 16.6 and 16.6 to 21.6. A reading of 0.156 becomes 15.6 and gives 1/3 +
			// 1/3 * 1 / 2 = 0.5.
			Tvalue = statusVO.getObdCTA() * 100;
			if (statusVO.getObdCTA() * 100 < 21.6) {
				end_num = statusVO.getObdCTA() * 100;
			} else {
				end_num = 21.6;
			}
			if (statusVO.getObdCTA() * 100 - 11.6 > 0) {
				start_num = statusVO.getObdCTA() * 100;
			} else {
				start_num = 11.6;
			}
			interval_2 = 3.0;
			interval_3 = 5.0;
			if (start_num <= (14.6)) {
				progress = 1D / 3D * (start_num - 11.6) / interval_2;// 正常
			} else if (start_num <= 16.6) {
				progress = 1D / 3D + 1D / 3D * (start_num - 14.6) / (16.6 - 14.6);
			} else {
				progress = 1 / 3D * 2D + 1D / 3D * (start_num - 16.6)
						/ interval_3;
			}
		}
	}

	/**
	 * The two bar halves are weighted by 1 - temp and temp. Their sum is always 1, so together
	 * they fill the row. A progress value outside 0..1 is clamped to the nearer end so neither
	 * weight goes negative.
	 */
	private void switchUI() {
		Float temp = (float) progress;
		if (temp < 0) {
			temp = (float) 0.0;
		} else if (temp > 1) {
			temp = (float) 1.0;
		}

		textView(R.id.tv_progress_1).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1 - temp));
		textView(R.id.tv_progress_2).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, temp));

		// The colour cut-offs follow the band layout from initData: 0.33 and 0.67 for the
		// three-band DYXT and JQXT, and 0.5 for the two-band DSXT and LQXT.
		switch (Type) {
		case DYXT:
			initTitle("电源系统");
			textView(R.id.weight_1).setText("5");
			textView(R.id.weight_2).setText("10");
			textView(R.id.weight_3).setText("15");
			textView(R.id.weight_4).setText("20");
			textView(R.id.tv_cj_name_1).setText("亏电");
			textView(R.id.tv_cj_name_2).setText("正常");
			textView(R.id.tv_cj_name_3).setText("过高");

			// For example, a clamped temp of 0.5 falls in the middle band, so the green circle and
			// the "正常" suffix are used.
			if (temp < 0.33) {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_blue));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "V 亏电");
			} else if (temp < 0.67) {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_green));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "V 正常");
			} else {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_red));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "V 过高");
			}

			// Only DYXT hides ll_bjzs and shows the chart block and the tv_near_door link; the
			// other branches leave these views as they are and set tv_bjzs text instead.
			findViewById(R.id.ll_bjzs).setVisibility(View.GONE);
			imageView(R.id.iv_progress).setImageDrawable(
					getResources().getDrawable(R.drawable.cj_dy));
			findViewById(R.id.ll_chart).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_near_door).setVisibility(View.VISIBLE);

			break;

		case DSXT:
			initTitle("怠速系统");
			// Two-band types hide the third name and weight_3_tv, leaving the three boundary
			// values 0, 993 and 1193 for the two bands.
			textView(R.id.weight_3_tv).setVisibility(View.GONE);
			textView(R.id.weight_1).setText("0");
			textView(R.id.weight_2).setText("993");
			textView(R.id.weight_3).setText("1193");
			textView(R.id.tv_cj_name_1).setText("正常");
			textView(R.id.tv_cj_name_2).setText("偏高");
			textView(R.id.tv_cj_name_3).setVisibility(View.GONE);
			
			if (temp < 0.5) {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_green));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "R/MIN 正常");
			} else {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_red));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "R/MIN 偏高");
			}

			textView(R.id.tv_bjzs).setText(getResources().getString(R.string.cj_ds));
			imageView(R.id.iv_progress).setImageDrawable(
					getResources().getDrawable(R.drawable.cj_ds));
			break;

		case LQXT:
			initTitle("冷却系统");
			textView(R.id.weight_3_tv).setVisibility(View.GONE);
			textView(R.id.weight_1).setText("80");
			textView(R.id.weight_2).setText("112");
			textView(R.id.weight_3).setText("140");
			textView(R.id.tv_cj_name_1).setText("正常");
			textView(R.id.tv_cj_name_2).setText("偏高");
			textView(R.id.tv_cj_name_3).setVisibility(View.GONE);
			if (temp < 0.5) {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_green));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "℃ 水温正常");
			} else {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_red));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "℃ 水温偏高");
			}

			textView(R.id.tv_bjzs).setText(getResources().getString(R.string.cj_lq));
			imageView(R.id.iv_progress).setImageDrawable(
					getResources().getDrawable(R.drawable.cj_ds));
			break;

		case JQXT:
			initTitle("进气系统");
			textView(R.id.weight_1).setText("11.6");
			textView(R.id.weight_2).setText("14.6");
			textView(R.id.weight_3).setText("16.6");
			textView(R.id.weight_4).setText("21.6");
			textView(R.id.tv_cj_name_1).setText("正常");
			textView(R.id.tv_cj_name_2).setText("轻微积碳");
			textView(R.id.tv_cj_name_3).setText("积碳");

			if (temp < 0.33) {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_blue));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "% 节气门开度正常");
			} else if (temp < 0.67) {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_green));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "% 节气门开度轻微积碳");
			} else {
				imageView(R.id.iv_progress_circle).setImageDrawable(
						getResources().getDrawable(R.drawable.cj_red));
				textView(R.id.tv_title).setText(
						StringUtil.getZeroDouble(Tvalue) + "% 节气门开度积碳");
			}

			textView(R.id.tv_bjzs).setText(getResources().getString(R.string.cj_jq));
			imageView(R.id.iv_progress).setImageDrawable(
					getResources().getDrawable(R.drawable.cj_jq));
			break;

		// Reached for Type 0 or any unknown value; the bar weights above have already been set by
		// then.
		default:
			onBackPressed();
			break;
		}
	}

	/**
	 * Index i holds day i of the month. Slot 0 is never filled, and slots 1 to 31 are labelled
	 * "01" to "31" with a value of 0 until the response arrives.
	 */
	private void initView() {
		XValues = new String[32];
		YValues = new double[32];

		for (int i = 1; i < 32; i++) {
			if (i < 10) {
				XValues[i] = "0" + i;
			} else {
				XValues[i] = i + "";
			}
			YValues[i] = 0;
		}
		// The click is wired here whatever the Type, but only the DYXT branch of switchUI makes
		// tv_near_door visible.
		findViewById(R.id.tv_near_door).setOnClickListener(this);
	}

	/**
	 * Requests history for the device number saved in preferences under "deviceNo" and for the
	 * current month in yyyy-MM form, which is also shown in tv_table_bv. Both callbacks close the
	 * progress dialog opened here.
	 */
	private void loadData() {
		showProgress("加载中...");
		String url = "http://a.carapi.example/carapp/obdHistory/getMonthObdBvHistory";
		RequestParams params = new RequestParams();
		params.add("deviceId",
				UtilPreference.getStringValue(mContext, "deviceNo"));
		String queryDate = StringUtil.getCurrentDate("yyyy-MM");
		params.add("queryDate", queryDate);
		textView(R.id.tv_table_bv).setText(queryDate);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String success) {
				disShowProgress();
				JSONObject json;
				try {
					json = new JSONObject(success);
					// A status other than "success", compared ignoring case, shows the server's
					// message and leaves the chart untouched.
					if (!"success".equalsIgnoreCase(json.getString("status"))) {
						showErrorMsg(json.getString("message"));
						return;
					}
					// Without "obj" the response is accepted, but no chart is drawn.
					if (json.has("obj")) {
						JSONArray jsonArray = json.getJSONArray("obj");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String optString = jsonObject.optString("time");
							// The third part of the split must be longer than two characters. A
							// value shaped like yyyy-MM-dd HH:mm:ss passes, and its first two
							// characters give the day, while a bare yyyy-MM-dd is skipped.
							String[] split2 = optString.split("-");
							if (split2.length == 3
									&& split2[2].length() > 2) {
								String day = split2[2].substring(0, 2);
								// A leading zero is dropped before parsing, so "07" becomes 7. The
								// day then indexes YValues directly, a later entry for the same
								// day overwrites an earlier one, and readings missing "odbBV"
								// count as 0.
								if ("0".equals(day.charAt(0) + "")) {
									day = day.charAt(1) + "";
									YValues[Integer.valueOf(day)] = jsonObject.optDouble("odbBV", 0);
								} else {
									YValues[Integer.valueOf(day)] = jsonObject.optDouble("odbBV", 0);
								}
							}
						}
						// 设置数据
						LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);

						// Days with no entry keep the 0 set in initView, and removeAllViews below
						// makes the new chart replace any earlier one rather than stack on it.
						MyCombinedInComeChart chart = new MyCombinedInComeChart(
								XValues, YValues, 20.0);
						View view = chart.getIntent(mContext);
						ll_content.removeAllViews();
						ll_content.addView(view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				// On request failure the progress dialog is closed before showE404 is called.
				disShowProgress();
				showE404();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_near_door:
			// ActivityPark receives "repair" as its "value" extra.
			startActivity(new Intent(mContext, ActivityPark.class).putExtra("value", "repair"));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
