/*
 * Lists the refuel records of the stored car for one month. It loads the current month at start
 * and reloads whenever the month picker reports a new choice. Each request sends the car id and
 * the first day of the month. The reply either fills a fresh adapter or shows the empty hint, and
 * any server message is shown as well.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterRefuel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.RefuelVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 加油记录标签：按月列出当前车辆的加油记录（与油耗管理页同一接口）。
 */
public class FragmentRefuel extends AbstractFragment {

	/**
	 * Kept as a field because the reply callback toggles its visibility and swaps its adapter.
	 */
	private ListView lv_refuel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_refuel, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_refuel = (ListView) fragment.findViewById(R.id.lv_refuel);
		LinearLayout ll_select_date = (LinearLayout) fragment.findViewById(R.id.ll_select_date);
		ll_select_date.addView(new ViewSelectDate(mContext, new ViewSelectDate.OnSelectDate() {
			@Override
			public void reloadDatas(String selectDate) {
				// The picker reports a year-month text, and appending "-01" turns it into the
				// first day of that month, the same form as the initial load.
				loadData(selectDate + "-01");
			}
		}, false, true));
		// Initial load uses the month of the device clock, formatted as yyyy-MM with "-01"
		// appended.
		loadData(new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01");
	}

	private void loadData(String reportTime) {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("reportTime", reportTime);
		// The request is registered under mContext, so HttpUtil.onCancelRequest with that context
		// can cancel it.
		HttpUtil.getVirtual(mContext, 5, "http://service.example/appLoadOilData.do", params,
				new HttpUtil.RequestListener() {
					@Override
					public void success(String response) {
						disShowProgress();
						try {
							JSONObject body = new JSONObject(response).getJSONObject("body");
							List<RefuelVO> list = null;
							// A body without results leaves list null, which counts as empty.
							if (body.has("results")) {
								list = new Gson().fromJson(body.getString("results"), new TypeToken<List<RefuelVO>>() {
								}.getType());
							}
							boolean empty = list == null || list.isEmpty();
							lv_refuel.setVisibility(empty ? View.GONE : View.VISIBLE);
							textView(R.id.tv_not_data).setText("本月没有加油记录");
							textView(R.id.tv_not_data).setVisibility(empty ? View.VISIBLE : View.GONE);
							if (!empty) {
								// A new adapter is set on each load, so the previous month's rows
								// are dropped, not merged.
								lv_refuel.setAdapter(new AdapterRefuel(mContext, list, null));
							}
							// A result message is shown in addition to the list, not instead of
							// it.
							if (body.has("result")) {
								showErrorMsg(body.getString("result"));
							}
						} catch (Exception e) {
							// Reached when the reply has no body object or its results are not a
							// valid list.
							showErrorMsg("加油数据有误");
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
