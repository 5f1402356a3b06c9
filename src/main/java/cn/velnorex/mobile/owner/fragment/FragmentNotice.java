/*
 * Shows a two-tab reminder/maintenance screen built on the car's current mileage. The ViewPager
 * and its adapter are set up empty first. Next the mileage is fetched for the stored carId. Only
 * after a successful mileage response are the two ViewNotice pages built with that mileage and
 * page 0 loaded. A failed or empty mileage response leaves the pager with no pages. After that,
 * each page selection recolours the two tabs and reloads the chosen page.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewNotice;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNotice extends AbstractFragment {

	private final String TAG = FragmentNotice.class.getSimpleName();

	// 车辆ID
	private String carId;
	private TextView tv_notice_mileage;

	private PagerAdapter pagerAdapter;
	// ViewPager组件对象
	private ViewPager viewPager;
	private TextView tab1, tab2;
	private ArrayList<View> viewsList = new ArrayList<View>();

	/**
	 * Both start at 0. initMileage overwrites each one only when the matching response string is
	 * not blank.
	 */
	private float mileage = 0;
	private float obdmileage = 0;
	private float driverMileage = 0;// 真实里程

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_notice, container,
				false);
		return newsLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		carId = UtilPreference.getStringValue(mContext, "carId");
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);
		tv_notice_mileage = findTextViewById(R.id.tv_notice_mileage);
		initViewPager();
		loadMileageData();
	}

	/**
	 * The adapter wraps the still-empty viewsList. The page listener is attached here so later
	 * page changes reach doShowList.
	 */
	private void initViewPager() {
		viewPager.removeAllViews();
		viewsList.clear();
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);
		// 创建PagerAdapter适配器
		pagerAdapter = new DiyPagerAdapter(mContext, viewsList);
		// 把适配器与ViewPager连接起来
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * Builds both pages with the mileage already computed and refreshes the adapter. It then loads
	 * page 0 directly, because onPageSelected does not fire for the page shown first.
	 */
	private void initView() {
		tab1 = findTextViewById(R.id.tv_tab_notice);
		tab2 = findTextViewById(R.id.tv_tab_maintain);

		tab1.setOnClickListener(new MyOnClickListener(0));
		tab2.setOnClickListener(new MyOnClickListener(1));

		viewsList.add(new ViewNotice(mContext, driverMileage, 0));
		viewsList.add(new ViewNotice(mContext, driverMileage, 1));
		pagerAdapter.notifyDataSetChanged();

		// 加载 提醒
		doShowList(0);
	}
	
	/**
	 * Uses the virtual-request variant with type 7 and the stored carId; the response goes to
	 * listener1.
	 */
	private void loadMileageData(){
		int vType = 7;
		
		String url = "http://a.service.example/appQCurentMile.do";
		
		RequestParams params = new RequestParams();
		
		params.add("carId", carId);
		
		HttpUtil.getVirtual(mContext, vType, url, params, listener1);
	}
	
	/**
	 * A body holding a non-empty "results" array supplies mileage from its first element. A body
	 * holding only "result" is shown as an error string. A JSON problem shows a fixed
	 * mileage-failure message; any other exception is only logged.
	 */
	private HttpUtil.RequestListener listener1 = new HttpUtil.RequestListener(){

		@Override
		public void success(String response) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject body = json.getJSONObject("body");
				// When "results" exists but is empty, nothing happens and the pages are never
				// built.
				if(body.has("results")){
					JSONArray resultsArr = body.getJSONArray("results");
					if (resultsArr != null && resultsArr.length() > 0) {
						JSONObject result = resultsArr.getJSONObject(0);
			
						//总里程
						String mileage = result.getString("mileage");
						//OBD 里程
						String obdmileage = result.getString("obdmileage");
						
						initMileage(mileage, obdmileage);
					}
				}else if (body.has("result")){
					//获取失败
					String result = body.getString("result");
					showErrorMsg(result);
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadMileageData() Exception: " + e.getMessage());	
				showErrorMsg("里程加载失败");
			}catch (Exception e){
				Log.e(TAG, "loadMileageData() Exception: " + e.getMessage());	
			}
		}

		@Override
		public void failed(Throwable error) {
			error.printStackTrace();
			showErrorMsg("里程加载失败");
		}};
		
		/**
		 * Parses both strings into the float fields and picks the one to show, then builds the
		 * pages.
		 */
		private void initMileage(String mile, String obd) {
	
			// 值为 null 或者 是空字符串
			if(!StringUtil.isBlank(mile))
				mileage = StringUtil.getFloat(mile);
			
			// 值为 null 或者 是空字符串
			if(!StringUtil.isBlank(obd))
				obdmileage = StringUtil.getFloat(obd);
			
			// A positive OBD reading wins over the total mileage. For example, obd "0" with
			// mileage "12345.6" gives 12345.6. obd "800" gives 800.0, and the label reads
			// "行驶里程:800.0KM".
			driverMileage = obdmileage > 0 ? obdmileage : mileage;

			String marks = "行驶里程:" + driverMileage + "KM";
			tv_notice_mileage.setText(marks);
	
			initView();// 里程加载完毕后才初始化显示界面
		}
		
		/**
		 * Calls loadDatas with location as the page type. Both pages were created with this same
		 * index.
		 */
		private void doShowList(final int location) {
			((ViewNotice) viewsList.get(location)).loadDatas(location);
		}

		public class MyOnClickListener implements View.OnClickListener {
			private int index = 0;

			public MyOnClickListener(int i) {
				index = i;
			}

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		};

		class PageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/**
			 * Recolours the tabs and reloads the selected page each time it becomes selected, so
			 * returning to a page fetches it again.
			 */
			@Override
			public void onPageSelected(int arg0) {
				changeTxtColor(arg0);

				Log.d(TAG, "当前选中页签：" + arg0);
				doShowList(arg0);
			}

			private void changeTxtColor(int position) {

				int bgNormal = getResources().getColor(R.color.btn_gray_normal);
				int txtNormal = getResources().getColor(R.color.black);
				int bgPressed = getResources().getColor(R.color.orange);
				int txtPressed = getResources().getColor(R.color.white);

				// Only positions 0 and 1 exist; any other value leaves both tabs unchanged.
				switch (position) {
				case 0:
					tab1.setBackgroundColor(bgPressed);
					tab1.setTextColor(txtPressed);

					tab2.setBackgroundColor(bgNormal);
					tab2.setTextColor(txtNormal);
					break;
				case 1:
					tab1.setBackgroundColor(bgNormal);
					tab1.setTextColor(txtNormal);

					tab2.setBackgroundColor(bgPressed);
					tab2.setTextColor(txtPressed);
					break;
				}
			}
		}

		class DiyPagerAdapter extends PagerAdapter {

			private List<View> views = null;
			private Context mContext;

			public DiyPagerAdapter(Context mContext, List<View> views) {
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
				// With a single page it is never removed.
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
				// POSITION_NONE makes notifyDataSetChanged recreate all pages, so pages added
				// after setAdapter show up.
				return POSITION_NONE;
			}
		}

		/**
		 * Calls the base teardown first, then passes mContext to HttpUtil.onCancelRequest. That is
		 * the same context used for the mileage request.
		 */
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			HttpUtil.onCancelRequest(mContext);
		}

}
