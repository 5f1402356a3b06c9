/*
 * Hosts three child screens in a swipeable pager, with a matching row of three tab labels and one
 * action button in the header. pageIndex records the selected page. A tab tap, or a swipe routed
 * through onPageSelected into onClick, sets it, recolours the tabs, moves the pager and swaps the
 * button icon. The button then forwards to the current page's doRight. The pager is built only in
 * a runnable posted after initView, so viewPager is null until that runnable has run.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnorex.yl.R;

import java.util.ArrayList;

public class FragmentSocial extends AbstractFragment implements View.OnClickListener {

	private static final String TAG = "FragmentSocail";
	private ViewPager viewPager;// 用来放置界面切换
	private PagerAdapter pagerAdapter;// 初始化View适配器
	/**
	 * Order must match viewsList: tabs[i] labels page i, and onPageSelected indexes this array by
	 * page position.
	 */
	private TextView[] tabs = new TextView[3];// 页卡标题
	private ImageButton btn_more;
	/**
	 * Starts at 1 to match the page the pager is first moved to.
	 */
	private int pageIndex = 1;
	private ArrayList<Fragment> viewsList = new ArrayList<Fragment>();// 将要分页显示的View装入数组中

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_social, container,
				false);
		return newsLayout;
	}

	/**
	 * 当前fragment与Activity已发生关联
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// the pager's fragments are added once this tab's own transaction has finished
		fragment.post(new Runnable() {
			public void run() {
				initViewPager();
				viewPager.setCurrentItem(1);//默认值是”生活“
			}
		});
	}

	/**
	 * 初始化滑动视图
	 */
	private void initViewPager() {
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager); 
		// Uses the activity's fragment manager rather than a child manager of this fragment.
		pagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@SuppressWarnings("deprecation")
	private void changeTxtColor(int pageIndex) {
		// Only the tab at pageIndex gets white text on bgcolor, and the others get gray on
		// header_bg_color. The parameter shadows the field of the same name.
		for (int i = 0; i < tabs.length; i++) {
			if (i == pageIndex) {
				tabs[i].setTextColor(getResources().getColor(R.color.white));
				tabs[i].setBackgroundColor(getResources().getColor(
						R.color.bgcolor));
			} else {
				tabs[i].setTextColor(getResources().getColor(R.color.gray));
				tabs[i].setBackgroundColor(getResources().getColor(
						R.color.header_bg_color));
			}
		}
	}

	/**
	 * 初始化按钮显示
	 */
	private void initView() {
		// Cleared first, so a second onActivityCreated, such as after the view is recreated,
		// leaves three pages rather than six.
		viewsList.clear();
		viewsList.add(new FragmentInformation());
		viewsList.add(new FragmentLife());
		viewsList.add(new FragmentChat());

		tabs[0] = findTextViewById(R.id.tv_behavior);
		tabs[1] = findTextViewById(R.id.tv_notice);
		tabs[2] = findTextViewById(R.id.tv_refuel);
		tabs[0].setOnClickListener(this);
		tabs[1].setOnClickListener(this);
		tabs[2].setOnClickListener(this);
		btn_more= (ImageButton) fragment.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
	}

	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			// 第一页没有右侧操作
			if(pageIndex == 1){
				((FragmentLife)viewsList.get(pageIndex)).doRight();
			}else if(pageIndex != 0){ 
				((FragmentChat)viewsList.get(pageIndex)).doRight();
			}
			break; 
		case R.id.tv_notice:
			// Moving the pager makes its selection callback call onClick again for this same tab,
			// and that second pass sets the same values.
			pageIndex = 1;
			changeTxtColor(1);
			viewPager.setCurrentItem(1);
			btn_more.setImageDrawable(getResources().getDrawable(R.drawable.icon_takephoto));
			break;
		case R.id.tv_behavior:
			pageIndex = 0;
			changeTxtColor(0);
			viewPager.setCurrentItem(0); 
			// Page 0 has no header action, so its icon is cleared.
			btn_more.setImageDrawable(null);
			break;
		case R.id.tv_refuel: 
			pageIndex = 2;
			changeTxtColor(2);
			viewPager.setCurrentItem(2);
			btn_more.setImageDrawable(getResources().getDrawable(R.drawable.icon_add));
			break;
		default:
			break;
		}
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) { 
			return viewsList.get(position);
		}

		@Override
		public int getCount() {
			return viewsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as gone when the data set changes, so
			// all pages are rebuilt rather than kept.
			return POSITION_NONE;
		}
	}

	/**
	 * fragment 变化监听
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// as the matching tab's click: its colours, pageIndex and the "+" icon
			onClick(tabs[position]);
		}
	}

	 
}
