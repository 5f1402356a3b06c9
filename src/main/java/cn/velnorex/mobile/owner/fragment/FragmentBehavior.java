/*
 * Two tabs share one container. Each tap clears ll_content, adds either the single-trip view or
 * the monthly view, recolours the tab labels, and asks the added view to load data for the current
 * day or month. Both views are built once in onActivityCreated with this fragment passed in, which
 * lets them call viewSwitch to toggle their loading and data views. The single-trip tab is shown
 * first.
 */
package cn.velnorex.mobile.owner.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.widget.ViewEachBehavior;
import cn.velnorex.mobile.owner.widget.ViewMonthBehavior;
import cn.velnorex.yl.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 驾驶行为：“单次报告”页按天列出每次行程，“月度报告”页按月汇总。
 */
public class FragmentBehavior extends AbstractFragment implements View.OnClickListener {

	private LinearLayout ll_content;
	private TextView tv_each, tv_month;
	private ViewEachBehavior eachView;
	private ViewMonthBehavior monthView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_behavior, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ll_content = (LinearLayout) fragment.findViewById(R.id.ll_content);
		tv_each = textView(R.id.tv_each);
		tv_month = textView(R.id.tv_month);
		tv_each.setText("单次报告");
		tv_month.setText("月度报告");
		tv_each.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		// Built once; switching tabs re-adds the same instances, so their views persist, but
		// loadData runs again on every switch.
		eachView = new ViewEachBehavior(getActivity(), this);
		monthView = new ViewMonthBehavior(getActivity(), this);
		showEach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_each:
			showEach();
			break;
		case R.id.tv_month:
			// Removing first is needed because a view can have only one parent. Re-adding an
			// attached view would throw IllegalStateException.
			ll_content.removeAllViews();
			ll_content.addView(monthView);
			tv_each.setTextColor(Color.GRAY);
			tv_month.setTextColor(Color.BLUE);
			// Formats the current month as yyyy-MM in the device's default time zone and locale.
			monthView.loadData(new SimpleDateFormat("yyyy-MM").format(new Date()));
			break;
		}
	}

	private void showEach() {
		ll_content.removeAllViews();
		ll_content.addView(eachView);
		tv_each.setTextColor(Color.BLUE);
		tv_month.setTextColor(Color.GRAY);
		// Formats the current day as yyyy-MM-dd, so each tap on this tab loads from today.
		eachView.loadData(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * 1 载入中：显示 loading、隐藏数据；2 完成：显示数据；3 失败：两者都隐藏。
	 */
	public void viewSwitch(View loading, View datas, int type) {
		switch (type) {
		case 1:
			datas.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			break;
		case 2:
			datas.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			break;
		case 3:
			datas.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		// Any other type leaves both views as they were.
		default:
			break;
		}
	}
}
