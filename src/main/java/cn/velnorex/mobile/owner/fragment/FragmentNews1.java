/*
 * Shows a four-tab news screen: an ad banner on top and a ViewPager with one ViewNew page per tab.
 * Each page's list is fetched over HTTP the first time its tab is tapped, and tab 0 is fetched at
 * start. Tabs 0 and 2 use the market endpoint and are parsed as NewMarketVO; tabs 1 and 3 use the
 * business endpoint and are parsed as NewSaleVO. The shared list field carries each parsed
 * response into doShowList. The boolean array makes sure each page is requested at most once.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ADView;
import cn.velnorex.mobile.owner.widget.ViewNew;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNews1 extends AbstractFragment {

	private final String TAG = FragmentNews1.class.getSimpleName();

	/**
	 * The tab whose "sub_menu_selected" marker is showing. It starts as rl_brand, and resetSelect
	 * hides its marker when another tab is tapped.
	 */
	private RelativeLayout selectTab;
	private String agentId;

	private PagerAdapter pagerAdapter;
	// ViewPager组件对象
	private ViewPager viewPager;
	/**
	 * The four pages, indexed the same as the tabs and the positionValue flags. The adapter holds
	 * this same list object, so adding to it and calling notifyDataSetChanged adds the pages.
	 */
	private ArrayList<View> viewsList = new ArrayList<View>();
	// 各页是否已请求过数据
	private boolean[] positionValue = new boolean[4];
	/**
	 * Overwritten by each successful response and then handed straight to the page for that
	 * response's location.
	 */
	private List<NewVO> list = new ArrayList<NewVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_news1, container,
				false);
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Resets all four flags on every activity creation, so a recreated view fetches its pages
		// again.
		for (int i = 0; i < positionValue.length; i++) {
			positionValue[i] = false;
		}

		agentId = UtilPreference.getStringValue(mContext, "agentId");

		LinearLayout ll_advertis = (LinearLayout) fragment
				.findViewById(R.id.advertis);
		ADView ad_view = new ADView(mContext);
		ll_advertis.addView(ad_view);

		// initViewPager must run before initView. It clears viewsList and creates pagerAdapter,
		// and initView then fills that list and calls notifyDataSetChanged on that adapter.
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);
		initViewPager();

		initView();

		// 默认加载“品牌推广”
		loadMarketData(0);
	}

	/**
	 * Binds tabs 0–3 to listeners with matching indexes and creates the four empty pages. Swiping
	 * has no page-change listener, so only a tab tap triggers a fetch.
	 */
	private void initView() {

		selectTab = (RelativeLayout) fragment.findViewById(R.id.rl_brand);

		fragment.findViewById(R.id.rl_brand).setOnClickListener(
				new MyOnClickListener(0));
		fragment.findViewById(R.id.rl_sale).setOnClickListener(
				new MyOnClickListener(1));
		fragment.findViewById(R.id.rl_market).setOnClickListener(
				new MyOnClickListener(2));
		fragment.findViewById(R.id.rl_trading).setOnClickListener(
				new MyOnClickListener(3));

		viewsList.add(new ViewNew(mContext));
		viewsList.add(new ViewNew(mContext));
		viewsList.add(new ViewNew(mContext));
		viewsList.add(new ViewNew(mContext));

		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Used for tabs 0 and 2, which differ only in typeId: "2" for position 0 and "3" for anything
	 * else.
	 */
	private void loadMarketData(int position) {
		// 品牌推广/新闻推荐
		String url = "http://a.service.example/appQBandMarket.do";
		RequestParams params = new RequestParams();
		params.add("page", "1");
		params.add("rows", "10");
		params.add("typeId", position == 0 ? "2" : "3");
		params.add("agentId", agentId);
		loadDatas(url, params, position);
	}

	/**
	 * Used for tabs 1 and 3. It sends tIds "1" for position 1 and "2" for anything else.
	 */
	private void loadSaleData(int position) {
		// 促销活动/技术资讯
		String url = "http://a.service.example/appQBusiness.do";
		RequestParams params = new RequestParams();
		params.add("page", "1");
		params.add("rows", "10");
		params.add("tIds", position == 1 ? "1" : "2");
		params.add("agentId", agentId);
		loadDatas(url, params, position);
	}

	/**
	 * Requests page 1 with 10 rows. On success it reads the "rows" string from the response and
	 * parses it, then shows it on the page at location. On failure it shows the error message.
	 */
	private void loadDatas(String url, RequestParams params,
			final int location) {
		// Skips the request if this location was already requested.
		if (positionValue[location] || viewsList.get(location) == null) {
			return;
		}
		showProgress("正在加载数据，请稍后...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					String results = json.getString("rows");
					Gson gson = new Gson();
					// Locations 0 and 2 come from the market endpoint, so they parse as
					// NewMarketVO. Locations 1 and 3 parse as NewSaleVO.
					if (location == 0 || location == 2) {
						list = gson.fromJson(results,
								new TypeToken<List<NewMarketVO>>() {
								}.getType());
					} else {
						list = gson.fromJson(results,
								new TypeToken<List<NewSaleVO>>() {
								}.getType());
					}
					doShowList(location);
				} catch (JSONException e) {
					Log.e(TAG,
							"loadDatas() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG,
							"loadDatas() Exception: " + e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
		// The flag is set once the request has been issued, not when it succeeds. A later tap on
		// the same tab sends nothing, even if the first request failed.
		positionValue[location] = true;
	}

	/**
	 * Passes the parsed list with a mode that matches the parsed type. Locations 0 and 2
	 * (NewMarketVO) get 0, and locations 1 and 3 (NewSaleVO) get 1. Locations outside 0–3 are
	 * ignored.
	 */
	private void doShowList(final int location) {
		if (location == 0) {
			((ViewNew) viewsList.get(location)).loadDatas(list, 0);
		} else if (location == 1) {
			((ViewNew) viewsList.get(location)).loadDatas(list, 1);
		} else if (location == 2) {
			((ViewNew) viewsList.get(location)).loadDatas(list, 0);
		} else if (location == 3) {
			((ViewNew) viewsList.get(location)).loadDatas(list, 1);
		}
	}

	/**
	 * Shows the tapped tab's marker first, then hides the previous tab's marker. Tapping the
	 * current tab again leaves its marker visible.
	 */
	private void resetSelect(View v) {
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		if (selectTab != null && !selectTab.equals(v)) {
			selectTab.findViewWithTag("sub_menu_selected").setVisibility(
					View.INVISIBLE);
		}
		selectTab = (RelativeLayout) v;
	}
	
	private void initViewPager() {
		viewPager.removeAllViews();
		viewsList.clear();
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);
		// 创建PagerAdapter适配器
		pagerAdapter = new DiyPagerAdapter(mContext, viewsList);
		// 把适配器与ViewPager连接起来
		viewPager.setAdapter(pagerAdapter);
		// 设置ViewPager当前的页面为此页
		viewPager.setCurrentItem(0);

		// Returning false leaves every touch to the ViewPager's own handling, so swiping still
		// works.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}
	
	/**
	 * Each page object is the View itself, which is why isViewFromObject compares by identity.
	 */
	class DiyPagerAdapter extends PagerAdapter {

		private List<View> views = null;

		public DiyPagerAdapter(Context mContext, List<View> views) {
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
			// With only one page, the view is never removed.
			if (getCount() > 1) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages added
			// after setAdapter appear.
			return POSITION_NONE;
		}
	}

	/**
	 * Switches to page index, starts that page's fetch (market for 0 and 2, sale for 1 and 3),
	 * then moves the selection marker to the tapped view.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);

			if (index == 0 || index == 2) {
				loadMarketData(index);
			} else {
				loadSaleData(index);
			}

			resetSelect(v);
		}
	};
}
