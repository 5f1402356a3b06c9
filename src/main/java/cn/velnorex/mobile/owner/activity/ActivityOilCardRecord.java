/*
 * Shows a member's oil card recharge records for one month, with that month's total recharged and
 * total discount. The month is held only as the text of tv_current_date, in the form yyyy年MM月. The
 * arrow buttons and the date picker rewrite that text and then call loadData. loadData turns the
 * text into yyyy-MM, posts it with the member id, and refills the list shared with the adapter.
 * onResume also calls loadData, so the first load runs after onCreate has built the views.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterOilCardRecord;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OilCardRecordVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 加油卡充值记录
 */
public class ActivityOilCardRecord extends Container implements
		View.OnClickListener {
	private static final String TAG = ActivityOilCardRecord.class
			.getSimpleName();

	private ListView listview;
	private AdapterOilCardRecord adapter;
	/**
	 * The adapter gets this same list instance in initView, and loadData clears and refills it in
	 * place, so the adapter always sees the current records.
	 */
	private List<OilCardRecordVO> data = new ArrayList<OilCardRecordVO>();
	private String mId;
	private TextView tv_current_date;//显示当前月份的textview

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_oilcard_record);
		MyActivityManager.getInstance().addActivity(ActivityOilCardRecord.this);
		// Member id sent with every request; it is read only once, here.
		mId = UtilPreference.getStringValue(mContext, "memberId");
		initTitle("充值记录");
		initView();
	}

	/**
	 * 按会员和月份请求充值记录
	 */
	private void loadData() {
		// Turns the display text into the request form by making 年 a dash and dropping 月, so
		// yyyy年MM月 becomes yyyy-MM.
		String time = tv_current_date.getText().toString().replace("年", "-")
				.replace("月", "");

		// 显示一个加载进度的view
		showProgress("加载中...");
		String requestUrl = "http://api.example/oilCardApp/oilCardOrder/selectOrderList.json";
		RequestParams params = new RequestParams();
		params.add("memberId", mId);
		params.add("monthTime", time);
		HttpUtil.post(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// 隐藏加载进度
				disShowProgress();
				try {
					JSONObject joj = new JSONObject(response);
					if ("success".equals(joj.optString("status"))) {
						// A success response without obj leaves the list and totals from the
						// previous request on screen.
						if (joj.has("obj")) {
							String results = joj.getString("obj");
							Gson gson = new Gson();
							List<OilCardRecordVO> datas = gson.fromJson(results,
									new TypeToken<List<OilCardRecordVO>>() {
									}.getType());
							data.clear();
							data.addAll(datas);
							// BigDecimal.valueOf goes through the double's decimal string, so sums
							// of amounts like 0.1 do not gather binary rounding noise.
							// toPlainString below keeps the totals out of exponent notation.
							BigDecimal recharge = BigDecimal.valueOf(0.0);// 充值金额
							BigDecimal discount = BigDecimal.valueOf(0.0);// 优惠的金额
							for (int i = 0; i < data.size(); i++) {
								recharge = recharge.add(BigDecimal.valueOf(data.get(i).getRechargeAmount()));
								// Each record's discount is the amount recharged minus the amount
								// paid, so a recharge of 100 with a payment of 95 adds 5.
								discount = discount.add(BigDecimal.valueOf(data.get(i).getRechargeAmount())
										.subtract(BigDecimal.valueOf(data.get(i).getPaymentAmount())));
							}
							textView(R.id.tv_total_discount).setText(
									"合计优惠\n" + discount.toPlainString() + "元");
							textView(R.id.tv_total_money).setText(
									"充值\n" + recharge.toPlainString() + "元");
							if (data.size() > 0) {
								textView(R.id.tv_nodata).setVisibility(
										View.GONE);
								listview.setVisibility(View.VISIBLE);
							} else {
								textView(R.id.tv_nodata).setVisibility(
										View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						showErrorMsg(joj.optString("message"));

					}
				} catch (Exception e) {
					// Any exception from parsing the response or updating the views ends here and
					// shows a generic parse-failure message.
					e.printStackTrace();
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.toString());
			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		findViewById(R.id.iv_oil_left).setOnClickListener(this);
		findViewById(R.id.iv_oil_right).setOnClickListener(this);
		tv_current_date = textView(R.id.tv_oil_date);
		tv_current_date.setOnClickListener(this);
		// 显示当前月份
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale
				.getDefault());
		String format = sdf.format(new Date());
		tv_current_date.setText(format);
		listview = (ListView) findViewById(R.id.lv_address);
		adapter = new AdapterOilCardRecord(data, mContext, listview);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_oil_left:
			// monthCalculate receives the month as yyyy-MM with an offset of -1. Its result is
			// turned back into display form by replacing the dash with 年 and appending 月.
			String left = StringUtil.monthCalculate(tv_current_date.getText()
					.toString().replace("年", "-").replace("月", ""), -1);
			tv_current_date.setText(left.replace("-", "年") + "月");
			// 切换到上一个月并重新请求
			loadData();
			break;
		case R.id.iv_oil_right:
			String right = StringUtil.monthCalculate(tv_current_date.getText()
					.toString().replace("年", "-").replace("月", ""), 1);
			tv_current_date.setText(right.replace("-", "年") + "月");
			loadData();
			break;
		case R.id.tv_oil_date:
			// 获得当前时间
			String temp = tv_current_date.getText().toString();
			temp = temp.replace("年", "-").replace("月", "");
			// strs[0] holds the year and strs[1] the month, and both seed the picker's initial
			// selection.
			String[] strs = temp.split("-");
			final AreaPickerView view = new AreaPickerView(mContext, strs[0],
					strs[1], "12", true);
			AlertUtils.selectDate(mContext, view,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The picker's province and city values are read back here as the year
							// and month, and they rebuild the display text.
							String year = view.getCurrentProviceName();
							String month = view.getCurrentCityName();
							// 转换时间
							String time = year + "年" + month + "月";
							tv_current_date.setText(time);
							loadData();
						}
					});
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the records refresh after the user leaves
		// this screen and comes back.
		loadData();
	}
}
