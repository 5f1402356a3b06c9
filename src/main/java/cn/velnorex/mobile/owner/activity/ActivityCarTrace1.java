/*
 * Shows a vehicle's daily driving trace on a one-page pager that holds only the day view, given
 * the "permission" extra. The shown date text is the only state. The left and right arrows shift
 * it through StringUtil.dayCalculate with -1 and +1, and tapping the date opens a picker that
 * rewrites it. Every change is followed by getServerData, which passes the trimmed text to the day
 * view's loadData.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.ViewCarTraceDay;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 查看车辆行车轨迹
 * 
 */
public class ActivityCarTrace1 extends Container implements View.OnClickListener {

	protected static final String TAG = "ActivityCarTrace";
	private boolean permission;//是否拥有管理权限
	private TextView settingtime;
	private ViewPager viewpager;
	/**
	 * Holds only the day view; getServerData casts index 0 to it.
	 */
	private List<View> viewlist = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace1);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("行车轨迹");
		permission = getIntent().getBooleanExtra("permission", false);
		if(permission) showErrorMsg("您已获取最高权限，可以删除车辆轨迹！");
		initView();
		initViewpager();
	}


	private void initViewpager() {
		viewlist.clear();
		viewlist.add(new ViewCarTraceDay(mContext,permission));//日行车轨迹
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return viewlist.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// With a single page this test is false, so the view is never removed from the
				// pager.
				if (getCount() > 1) {
					((ViewPager) container).removeView(viewlist.get(position));
				}
			}
			
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewlist.get(position));
				return viewlist.get(position);
			}
		});
		
		// There is no page-change listener here, so this is the first load; later loads come only
		// from onClick.
		getServerData();
	}
	
	

	private void initView() {
		//选择日期
		settingtime = (TextView) findViewById(R.id.selectDate);
		String str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		// The date is formatted as yyyy-MM-dd so the picker's split on "-" finds three parts.
		settingtime.setText(str);
		
		settingtime.setOnClickListener(this);
		
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
	}
	
	private void getServerData() {
		String date = settingtime.getText().toString().trim();
		((ViewCarTraceDay)viewlist.get(0)).loadData(date);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		String date = "";
		switch (v.getId()) {
		case R.id.iv_left:
			// Passes the shown text with offset -1 to dayCalculate, shows what it returns, and
			// reloads for that date.
			date = StringUtil.dayCalculate(settingtime.getText().toString(), -1);
			settingtime.setText(date);
			getServerData();
			break;
		case R.id.iv_right:
			// Same as the left arrow, with offset +1.
			date = StringUtil.dayCalculate(settingtime.getText().toString(), 1);
			settingtime.setText(date);
			getServerData();
			break;
		case R.id.selectDate:
			// 显示日期
			String[] time = settingtime.getText().toString().split("-");
			// Needs all three split parts; the confirm handler joins the picker's three values
			// with "-" to keep the same shape.
			final AreaPickerView view = new AreaPickerView(mContext, time[0], time[1],time[2]);
			AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String text = view.getCurrentProviceName() + "-"
							+ view.getCurrentCityName() + "-"
							+ view.getCurrentDistrictName();
					settingtime.setText(text);
					getServerData();
				}
			}); 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Tells the shared GeoCoderUtil instance to end its work before the activity's own
		// teardown runs.
		GeoCoderUtil.getInstance(mContext).onDestroy();
		super.onDestroy();
	}
}
