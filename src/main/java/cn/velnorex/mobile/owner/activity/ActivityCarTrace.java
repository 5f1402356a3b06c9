/*
 * Shows a vehicle's driving trace on a two-page pager: page 0 holds the day view and page 1 the
 * month view, both given the "permission" extra. Each view loads data for the text of its own tab,
 * "yyyy-MM-dd" for the day and "yyyy-MM" for the month. Swiping re-styles the tabs and reloads the
 * page that was selected. Tapping a tab switches to its page first; a tap on the tab that is
 * already selected opens a date picker, and confirming it rewrites that tab's text and reloads.
 * currIndex, set only when a page is selected, decides which of these two actions a tap triggers.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.ViewCarTraceDay;
import cn.velnorex.mobile.owner.widget.ViewCarTraceMonth;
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
public class ActivityCarTrace extends Container implements View.OnClickListener {

	protected static final String TAG = "ActivityCarTrace";
	private boolean permission;//是否拥有管理权限
	private TextView settingtime = null,settingtime2 = null;
	private ViewPager viewpager;
	/**
	 * Starts at 0 to match the pager's first page, since onPageSelected does not fire for the
	 * initial item.
	 */
	private int currIndex = 0;
	/**
	 * Order matters: getServerData casts index 0 to the day view and index 1 to the month view.
	 */
	private List<View> viewlist = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("行车轨迹");
		// Read before initViewpager, because both views receive it when they are built.
		permission = getIntent().getBooleanExtra("permission", false);
		if(permission) showErrorMsg("您已获取最高权限，可以删除车辆轨迹！");
		// Must run before initViewpager, whose closing getServerData(true) reads settingtime.
		initView();
		initViewpager();
	}


	private void initViewpager() {
		viewlist.clear();
		viewlist.add(new ViewCarTraceDay(mContext,permission));//日行车轨迹
		viewlist.add(new ViewCarTraceMonth(mContext,permission));//月行车轨迹
		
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
				// The same View instances are re-added by instantiateItem, so with two pages each
				// one is detached here before it can be added again.
				if (getCount() > 1) {
					((ViewPager) container).removeView(viewlist.get(position));
				}
			}
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page whenever the adapter is
				// notified of a change.
				return POSITION_NONE;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewlist.get(position));
				return viewlist.get(position);
			}
		});
		
		//页面变换监听
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int position) {
				currIndex = position;
				boolean isDay = false;
				//设置箭头图标
				Drawable iv_a = getResources().getDrawable(R.drawable.select_down_purple);
				Drawable iv_b = getResources().getDrawable(R.drawable.select_down_black);
				
				if(position == 0){
					isDay=true;
					findViewById(R.id.line1).setVisibility(View.VISIBLE);
					findViewById(R.id.line2).setVisibility(View.INVISIBLE);
					
					
					textView(R.id.selectDate).setTextColor(getResources().getColor(R.color.purple_light));
					textView(R.id.selectDate2).setTextColor(getResources().getColor(R.color.black_normal));
					
					textView(R.id.tv_ri).setTextColor(getResources().getColor(R.color.purple_light));
					textView(R.id.tv_yue).setTextColor(getResources().getColor(R.color.black_normal));
					
					textView(R.id.selectDate).setCompoundDrawablesWithIntrinsicBounds(null, null,iv_a, null);
					textView(R.id.selectDate2).setCompoundDrawablesWithIntrinsicBounds(null, null,iv_b, null);
				}else{
					isDay=false;
					findViewById(R.id.line2).setVisibility(View.VISIBLE);
					findViewById(R.id.line1).setVisibility(View.INVISIBLE);
					
					
					textView(R.id.selectDate2).setTextColor(getResources().getColor(R.color.purple_light));
					textView(R.id.selectDate).setTextColor(getResources().getColor(R.color.black_normal));
					
					textView(R.id.tv_yue).setTextColor(getResources().getColor(R.color.purple_light));
					textView(R.id.tv_ri).setTextColor(getResources().getColor(R.color.black_normal));
					
					textView(R.id.selectDate2).setCompoundDrawablesWithIntrinsicBounds(null, null,iv_a, null);
					textView(R.id.selectDate).setCompoundDrawablesWithIntrinsicBounds(null, null,iv_b, null);
				}
				// Every page change queries again with that tab's current text, even if the date
				// has not changed since the last load.
				getServerData(isDay);//前往后台拿数据
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
		
		// Loads the day page once at start, since selecting the initial page triggers no callback.
		getServerData(true);
	}
	
	

	private void initView() {
		//选择日期
		settingtime = (TextView) findViewById(R.id.selectDate);
		// The picker later splits this text on "-" and expects year, month and day parts in that
		// order.
		String str = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		settingtime.setText(str);
		settingtime.setOnClickListener(this);
		//选择月份
		settingtime2 = (TextView) findViewById(R.id.selectDate2);
		String str2 = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
		settingtime2.setText(str2);
		settingtime2.setOnClickListener(this);
		
		findViewById(R.id.ll_date_1).setOnClickListener(this);
		findViewById(R.id.ll_date_2).setOnClickListener(this);
	}
	
	private void getServerData(boolean isDay) {
		if (isDay) {
			String date = settingtime.getText().toString().trim();
			((ViewCarTraceDay)viewlist.get(0)).loadData(date);
		}else {
			String date = settingtime2.getText().toString().trim();
			((ViewCarTraceMonth)viewlist.get(1)).loadData(date);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_date_1:
		case R.id.selectDate:
			// The first tap on a tab that is not shown only switches pages; the picker opens only
			// when the day page is already current.
			if (currIndex == 0) {
				// 显示日期
				String[] time = settingtime.getText().toString().split("-");
				final AreaPickerView view = new AreaPickerView(mContext, time[0], time[1],time[2]);
				AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The three picker values are joined with "-", giving back the same
						// yyyy-MM-dd shape that the next tap splits.
						String text = view.getCurrentProviceName() + "-"
								+ view.getCurrentCityName() + "-"
								+ view.getCurrentDistrictName();
						settingtime.setText(text);
						getServerData(true);
					}
				}); 
				// Re-applies the day-tab styling with resource-id drawables; the relative-drawable
				// call is why NewApi is suppressed.
				findViewById(R.id.line1).setVisibility(View.VISIBLE);
				findViewById(R.id.line2).setVisibility(View.INVISIBLE);
				textView(R.id.selectDate).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.select_down_purple, 0);
				textView(R.id.selectDate2).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.select_down_black, 0);
			} else {
				viewpager.setCurrentItem(0);
			}
			break;
		case R.id.ll_date_2:
		case R.id.selectDate2:
			if (currIndex == 1) {
				// 显示日期
				String[] time2 = settingtime2.getText().toString().split("-");
				// Seeded only from the year and month parts of the "yyyy-MM" text; the confirm
				// handler below reads back just two values.
				final AreaPickerView view2 = new AreaPickerView(mContext, time2[0], time2[1], "12", true);
				AlertUtils.selectDate(mContext, view2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String text2 = view2.getCurrentProviceName() + "-"
								+ view2.getCurrentCityName();
						settingtime2.setText(text2);
						getServerData(false);
					}
				});
				findViewById(R.id.line1).setVisibility(View.INVISIBLE);
				findViewById(R.id.line2).setVisibility(View.VISIBLE);
				textView(R.id.selectDate2).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.select_down_purple, 0);
				textView(R.id.selectDate).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.select_down_black, 0);
			} else {
				viewpager.setCurrentItem(1);
			}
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
