/*
 * Driving-behaviour screen with two ViewDayBehavior pages in a ViewPager, day at index 0 and month
 * at index 1. Tapping a tab label and swiping both set currIndex and toggle the two underline
 * views. Swiping also loads data, and tapping a label moves the pager, which in turn fires
 * onPageSelected. Each page's data is loaded at most once: positionValue records which pages are
 * done. The load is triggered when a page is selected or becomes the pager's primary item. A
 * select_data click opens a picker seeded from the current hyphen-separated text, and currIndex
 * decides the picker's form.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.ViewDayBehavior;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾驶行为分析
 */
public class ActivityDriverBehavior extends Container implements View.OnClickListener {
	// 声明ViewPager
	private ViewPager viewpager;
	private List<View> viewList = new ArrayList<View>();
	private int currIndex;
	/**
	 * Holds one flag per page, set to true after that page's first load, so the array size must
	 * match the number of pages.
	 */
	private boolean[] positionValue = new boolean[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_behavior);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("驾驶行为");
		
		initView();
		initViewPager();
	}

	private void initViewPager() {
		this.currIndex = 0;
		for (int i = 0; i < positionValue.length; i++) {
			positionValue[i] = false;
		}
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewList.clear();
		// The constructor flag is true for page 0 and false for page 1; their order must match the
		// tab indexes.
		viewList.add(new ViewDayBehavior(mContext, true));
		viewList.add(new ViewDayBehavior(mContext, false));
		viewpager.setAdapter(new BehaviorPagerAdapter(mContext, viewList));
		viewpager.setCurrentItem(currIndex);
		
		// This listener is set after setCurrentItem(0), so the initial page fires no selection
		// callback; setPrimaryItem provides its first load instead.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currIndex = arg0;
				if (currIndex == 0) {
					findViewById(R.id.line_day).setVisibility(View.VISIBLE);
					findViewById(R.id.line_month).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.line_day).setVisibility(View.INVISIBLE);
					findViewById(R.id.line_month).setVisibility(View.VISIBLE);
				}
				
				loadDatas(currIndex);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
	}

	private void loadDatas(int index) {
		// The flag guard makes repeated selection a no-op. Swiping from month back to day reloads
		// nothing if day was already loaded.
		if (!positionValue[index] && viewList.get(index) != null) {
			if (index == 0) {
				((ViewDayBehavior)viewList.get(index)).loadData("");
			} else if (index == 1) {
				((ViewDayBehavior)viewList.get(index)).loadData("");
			}
			
			positionValue[index] = true;
		}
	}
	
	private void initView() {
		currIndex = 0;
		findViewById(R.id.tv_day).setOnClickListener(new MyOnClickListener(0));
		findViewById(R.id.tv_month).setOnClickListener(new MyOnClickListener(1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_data:
			// The text is split on "-". The day picker needs three parts and the month picker
			// needs two, so fewer parts would index past the array.
			String[] time = textView(R.id.select_data).getText().toString().split("-");
			if (currIndex == 0) {
				final AreaPickerView view = new AreaPickerView(mContext, time[0], time[1], time[2]);
				AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						// The result is written back in the same hyphen format, so the next click
						// can split it again.
						String text = view.getCurrentProviceName() + "-" + view.getCurrentCityName() + "-"
								+ view.getCurrentDistrictName();
						textView(R.id.select_data).setText(text);
					}
				});
			} else {
				// The month picker takes "11" and true in place of a third text field.
				final AreaPickerView view = new AreaPickerView(mContext, time[0], time[1], "11", true);
				AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						String text = view.getCurrentProviceName() + "-" + view.getCurrentCityName();
						textView(R.id.select_data).setText(text);
					}
				});
			}
			break;
		}
	}
	
	class BehaviorPagerAdapter extends PagerAdapter {

		private Context mContext;
		private List<View> views = null;
		
		public BehaviorPagerAdapter(Context mContext,
				List<View> views) {
			super();
			this.mContext = mContext;
			this.views = views;
		}
	
		@Override
		public int getCount() {
			return views.size();
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removal is skipped when there is only one page.
			if (getCount() > 1)
				((ViewPager) container).removeView(views.get(position));
		}
	
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return this.views.get(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever its data set
			// changes.
			return POSITION_NONE;
		}
		
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The pager calls this on every layout pass. The positionValue check in loadDatas is
			// what keeps these repeated calls from reloading.
			loadDatas(position);
		}
	}
	
	/**
	 * 初始化头标名字监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// setCurrentItem also triggers onPageSelected when the page actually changes, which
			// repeats the underline toggle and loads the page.
			currIndex = index;
			if (currIndex == 0) {
				findViewById(R.id.line_day).setVisibility(View.VISIBLE);
				findViewById(R.id.line_month).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.line_day).setVisibility(View.INVISIBLE);
				findViewById(R.id.line_month).setVisibility(View.VISIBLE);
			}
			
			viewpager.setCurrentItem(currIndex);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	
}
