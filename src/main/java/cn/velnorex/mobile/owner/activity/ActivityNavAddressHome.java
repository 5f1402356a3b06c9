/*
 * Acts as the navigation start screen, showing saved home and company addresses, a collected list
 * and a clearable search history, all reloaded from NavigationDataUtil in every onResume. The
 * start point is the cached location (lat, lon, address) from preferences. Tapping home, company
 * or a history row launches Baidu turn-by-turn navigation from that start point through
 * doNavigator. When the target or the start point is missing, the screen opens a picker instead
 * (ActivityAddressSearch or ActivityReadyNav). doNavigator first checks the navigation engine, and
 * the SDK callback then opens BaiduNavigatorActivity with the config bundle it supplies.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterNavCollect;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.yl.R;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：航线查询首页
 */
public class ActivityNavAddressHome extends Container implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv_collect, lv_history;
	private AdapterNavCollect mAdapterCollect, mAdapterHistory;
	private List<SuggestionSearchVO> collectList = new ArrayList<SuggestionSearchVO>();
	private List<SuggestionSearchVO> historyList = new ArrayList<SuggestionSearchVO>();
	/**
	 * Start point for navigation, read from preferences as strings; they are re-read on each
	 * history click but not on home or company clicks, which use the values from initView or the
	 * last history click.
	 */
	private String sLat, sLon, sAddress;
	/**
	 * Reloaded in every onResume, so edits made on other screens appear when the user returns.
	 */
	private SuggestionSearchVO mHomeVO, mCompanyVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav_address_home);
		MyActivityManager.getInstance().addActivity(this);

		initView();
	}

	private void initView() {
		findViewById(R.id.searchkey).setOnClickListener(this);
		textView(R.id.tv_edit).setOnClickListener(this);
		textView(R.id.tv_back).setOnClickListener(this);
		linearLayout(R.id.ll_home).setOnClickListener(this);
		linearLayout(R.id.ll_company).setOnClickListener(this);

		lv_collect = (ListView) findViewById(R.id.lv_collect);
		lv_history = (ListView) findViewById(R.id.lv_history);
		lv_history.setOnItemClickListener(this);

		// The footer clears both the stored and the in-memory history, then calls setHistoryList
		// so the empty label shows at once.
		View footerView = getLayoutInflater().inflate(R.layout.item_history_footer, null);
		((TextView) footerView.findViewById(R.id.tv_text)).setText("清除搜索记录");
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearHistory();
				setHistoryList();
			}
		});
		lv_history.addFooterView(footerView);

		sLat = UtilPreference.getStringValue(mContext, "locationLat");
		sLon = UtilPreference.getStringValue(mContext, "locationLon");
		sAddress = UtilPreference.getStringValue(mContext, "locationAddress");
		// If any cached value is blank, a location fix is started, but the listener does nothing
		// with the result, so the three fields keep the values read above.
		if (StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon) || StringUtil.isBlank(sAddress)) {
			LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
				@Override
				public void onLocationResult(LocationVO locationResult) {
					if (!StringUtil.isBlank(locationResult.getAddress())) {

					}
				}
			});
			LocationUtil.getInstance(mContext).startLocation(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				onBackPressed();
				break;
			case R.id.searchkey:
				startActivity(new Intent(mContext, ActivityAddressSearch.class).putExtra("value", "search"));
				break;
			case R.id.ll_home:
				// Opens the address picker in "home" mode when no home with a district is stored
				// or the start coordinates are missing; otherwise it navigates straight to the
				// stored home.
				if (mHomeVO == null || StringUtil.isBlank(mHomeVO.getDistrict()) || StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon)) {
					startActivity(new Intent(mContext, ActivityAddressSearch.class).putExtra("value", "home"));
				} else {
					doNavigator(StringUtil.getDouble(mHomeVO.getLat()), StringUtil.getDouble(mHomeVO.getLon()), mHomeVO.getDistrict());
				}
				break;
			case R.id.ll_company:
				// Same rule as home, using the "company" mode of the picker.
				if (mCompanyVO == null || StringUtil.isBlank(mCompanyVO.getDistrict()) || StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon)) {
					startActivity(new Intent(mContext, ActivityAddressSearch.class).putExtra("value", "company"));
				} else {
					doNavigator(StringUtil.getDouble(mCompanyVO.getLat()), StringUtil.getDouble(mCompanyVO.getLon()), mCompanyVO.getDistrict());
				}
				break;
			case R.id.tv_edit:
				startActivity(new Intent(mContext, ActivityCommonAddress.class).putExtra("value", "edit"));
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// All four reloads run on each resume, so addresses edited in ActivityAddressSearch or
		// ActivityCommonAddress show up without restarting this screen.
		getHomeAddress();
		getCompanyAddress();
		getNaviCollectList();
		getNaviSearchHistory();
	}

	private void clearHistory() {
		historyList.clear();
		// Stores an empty string under "navi_history" and empties the in-memory list, so
		// setHistoryList can show the empty state without reloading.
		UtilPreference.saveNaviString(mContext, "navi_history", "");
	}

	private void getNaviCollectList() {
		// A fresh list and a fresh adapter are built on each call instead of updating the old
		// ones.
		collectList = NavigationDataUtil.instance().getNaviCollectList(mContext);

		mAdapterCollect = new AdapterNavCollect(mContext, R.layout.item_nav_collect_history, collectList);
		lv_collect.setAdapter(mAdapterCollect);
	}

	private void getNaviSearchHistory() {
		historyList = NavigationDataUtil.instance().getNaviSearchHistory(mContext);
		setHistoryList();
	}

	private void getHomeAddress() {
		mHomeVO = NavigationDataUtil.instance().getHomeAddress(mContext);
		// The result is used without a null check here, while onClick still guards mHomeVO against
		// null.
		textView(R.id.tv_home).setText(mHomeVO.getDistrict());
	}

	private void getCompanyAddress() {
		mCompanyVO = NavigationDataUtil.instance().getCompanyAddress(mContext);
		textView(R.id.tv_company).setText(mCompanyVO.getDistrict());
	}


	private void setHistoryList() {
		// An empty or null history hides the list and shows the "no data" label instead.
		if (historyList != null && historyList.size() > 0) {
			textView(R.id.tv_no_data).setVisibility(View.GONE);
			lv_history.setVisibility(View.VISIBLE);
		} else {
			textView(R.id.tv_no_data).setVisibility(View.VISIBLE);
			lv_history.setVisibility(View.GONE);
		}

		// The adapter is rebuilt around the current historyList object, because both the reload
		// and the clear can leave a different list in place.
		mAdapterHistory = new AdapterNavCollect(mContext, R.layout.item_nav_collect_history, historyList);
		lv_history.setAdapter(mAdapterHistory);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes historyList directly; the footer has its own click listener.
		SuggestionSearchVO vo = historyList.get(position);
		sLat = UtilPreference.getStringValue(mContext, "locationLat");
		sLon = UtilPreference.getStringValue(mContext, "locationLon");
		sAddress = UtilPreference.getStringValue(mContext, "locationAddress");

		// Without a complete start location, the stored address text is sent to ActivityReadyNav
		// as a keyword (addressType 3) instead of launching navigation.
		if (StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon) || StringUtil.isBlank(sAddress)) {
			Intent intent = new Intent(mContext, ActivityReadyNav.class);
			intent.putExtra("addressType", 3);
			intent.putExtra("searchKey", vo.getAddress());
			startActivity(intent);
		} else {
			doNavigator(StringUtil.getDouble(vo.getLat()), StringUtil.getDouble(vo.getLon()), vo.getDistrict());
		}
	}

	private void doNavigator(double eLat, double eLon, String eAddr) {
		// 引擎初始化
		boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
		// When the engine check fails, only a message is shown and no navigation starts.
		if (!isInitSuccess) {
			showErrorMsg("初始化导航引擎失败，请稍后再试！");
		} else {
			// The blank-or-invalid handling of these values depends on StringUtil.getDouble.
			double startLat = StringUtil.getDouble(sLat);
			double startLon = StringUtil.getDouble(sLon);

			// BNaviPoint takes the longitude before the latitude, and both points are tagged with
			// the BD09_MC coordinate type.
			BNaviPoint startPoint = new BNaviPoint(startLon, startLat, sAddress, BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(eLon, eLat, eAddr, BNaviPoint.CoordinateType.BD09_MC);
			// The numeric and boolean arguments are passed as given; on success the SDK calls
			// onJumpToNavigator with its configuration bundle.
			BaiduNaviManager.getInstance().launchNavigator((Activity) mContext, startPoint, endPoint, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
				@Override
				public void onJumpToNavigator(Bundle configParams) {
					// The SDK's bundle is forwarded unchanged as extras to BaiduNavigatorActivity.
					Intent intent = new Intent(mContext, BaiduNavigatorActivity.class);
					intent.putExtras(configParams);
					((Activity) mContext).startActivity(intent);
				}

				@Override
				public void onJumpToDownloader() {
				}

			});
		}
	}
}
