/*
 * Lets the user find a place to navigate to or save, using three sources: saved search history in
 * the main list, live keyword suggestions from Baidu's SuggestionSearch in a drop-down
 * PopupWindow, and the device's current position. Each text change sends requestSuggestion, and
 * each reply refills the shared suggestion list and rebuilds the popup. A history entry launches
 * Baidu navigation directly when a start location is cached in preferences. Otherwise the keyword
 * goes to ActivityReadyNav, as it does from the search button and the popup. The "value" extra,
 * kept in mValue, picks which shortcut rows are visible and where a reverse-geocoded current
 * position is saved.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velnorex.mobile.owner.adapter.AdapterAddressSearch;
import cn.velnorex.mobile.owner.adapter.AdapterNavCollect;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationDataUtil;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;
import cn.velnorex.mobile.owner.widget.MainApplication;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索
 */
public class ActivityAddressSearch extends Container implements View.OnClickListener,OnGetSuggestionResultListener{
	private AutoCompleteTextView actSearch;
	private ListView listView;
	private PopupWindow mPopupWindow;
	private View mView;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Replaced with a freshly loaded list on each onResume, so item positions always refer to the
	 * current adapter's data.
	 */
	private List<SuggestionSearchVO> historyList = new ArrayList<SuggestionSearchVO>();
	/**
	 * Filled by onGetSuggestionResult and handed to each new popup adapter; a tap on the search
	 * field reuses whatever it last held.
	 */
	private List<SuggestionSearchVO> list = new ArrayList<SuggestionSearchVO>();
	private AdapterNavCollect mAdapterHistory;
	private AdapterAddressSearch mAdapterWindow;
	/**
	 * "search" hides the current-location row and shows favorites; "home" and "company" decide
	 * where parsingTheAddress saves a location.
	 */
	private String mValue = "";//用于判断经跳转过来页面 
	/**
	 * Start point for navigation, read from cached location preferences on each history tap and
	 * then used by doNavigator.
	 */
	private String sLat,sLon,sAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_search);
		MyActivityManager.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
	    mValue = getIntent().getStringExtra("value");
	    textView(R.id.tv_back).setOnClickListener(this);
	    textView(R.id.tv_search).setOnClickListener(this);
	    LinearLayout ll_curr = linearLayout(R.id.ll_current_location);
	    ll_curr.setOnClickListener(this);
	    linearLayout(R.id.ll_map_location).setOnClickListener(this);
	    LinearLayout ll_favorite = linearLayout(R.id.ll_favorite);
	    ll_favorite.setOnClickListener(this);
	    if(mValue.equals("search")){
	    	ll_curr.setVisibility(View.GONE);
	    	ll_favorite.setVisibility(View.VISIBLE);
	    }
		actSearch = (AutoCompleteTextView) findViewById(R.id.searchkey);
		actSearch.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position indexes historyList, which is the list backing the adapter set in
				// getSearchHistory.
				SuggestionSearchVO vo = historyList.get(position);
				sLat = UtilPreference.getStringValue(mContext, "locationLat");
				sLon = UtilPreference.getStringValue(mContext, "locationLon");
				sAddress = UtilPreference.getStringValue(mContext, "locationAddress");
                // If any cached start value is blank, no start point can be built, so the search
                // is passed to ActivityReadyNav by keyword instead.
                if(StringUtil.isBlank(sLat)  || StringUtil.isBlank(sLon) || StringUtil.isBlank(sAddress)){
                	Intent intent = new Intent(mContext,ActivityReadyNav.class);
                	intent.putExtra("addressType", 3);
                	intent.putExtra("searchKey", vo.getAddress());
                	startActivity(intent);
                	return;
                }
                // The history entry's stored coordinate strings are parsed to doubles and its
                // district is used as the destination label.
                doNavigator(StringUtil.getDouble(vo.getLat()), StringUtil.getDouble(vo.getLon()), vo.getDistrict());
			}
		});
		mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
		actSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text asks for suggestions limited to the cached city and shows the
				// spinner; cleared text hides the popup.
				if(s.toString().length() > 0) {
					findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
					String city = UtilPreference.getStringValue(mContext, "locationCity");
		            mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
		                    .keyword(s.toString()).city(city));
				} else {
					dismiss();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so entries saved on other screens appear.
		getSearchHistory();
	}

	@Override
	protected void onDestroy() {
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		super.onDestroy();
	}
	
	private void getSearchHistory(){
		historyList = NavigationDataUtil.instance().getNaviSearchHistory(mContext);
		if(historyList != null && historyList.size() > 0) {
			textView(R.id.tv_no_data).setVisibility(View.GONE);
		} else {
			textView(R.id.tv_no_data).setVisibility(View.VISIBLE);
		}
		// A new adapter is built each time because historyList itself is a new object.
		mAdapterHistory = new AdapterNavCollect(mContext,R.layout.item_nav_collect_history,historyList);
		listView.setAdapter(mAdapterHistory);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_search: {
			// Trimmed, so text made only of spaces counts as empty and gets the prompt.
			String searchKey = actSearch.getText().toString().trim();
			if (StringUtil.isBlank(searchKey)) {
				showErrorMsg("您要搜什么？");
			} else {
				Intent intent = new Intent(mContext,ActivityReadyNav.class);
				intent.putExtra("addressType", 3);
				intent.putExtra("searchKey", searchKey);
				intent.putExtra("value", mValue);
				startActivity(intent);
				dismiss();
			}
			break;
		}
		case R.id.searchkey:
			String key = actSearch.getText().toString().trim();
			// Reopens the popup from the last suggestions, but only when the field has text.
			if(!StringUtil.isBlank(key))
				showSearchHistoryWindow();
			break;
		case R.id.ll_current_location://使用当前位置
			doLocation();
			break;
		case R.id.ll_map_location://地图选取
			startActivity(new Intent(mContext, ActivityMapSelect.class).putExtra("value", mValue));
			break;
		case R.id.ll_favorite://常用地址
			startActivity(new Intent(mContext, ActivityCommonAddress.class).putExtra("value", "favorite"));
			break;
		}
	}

	/**
	 * 显示搜索建议窗口
	 */
	private void showSearchHistoryWindow(){
		// Closing any open popup first keeps at most one on screen, since this runs on every
		// suggestion reply.
		dismiss();// 先关闭已打开的窗口
		Context context = MainApplication.applicationContext;
		mView = View.inflate(context, R.layout.window_search_address, null);
		ListView listView = (ListView) mView.findViewById(R.id.listView1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the popup's own adapter rather than from the activity's list
				// fields.
				SuggestionSearchVO vo = (SuggestionSearchVO)((Adapter)parent.getAdapter()).getItem(position);
				Intent intent = new Intent(mContext,ActivityReadyNav.class);
				intent.putExtra("addressType", 3);
				intent.putExtra("searchKey", vo.getAddress());
				// Unlike the search button, which forwards mValue, this sends an empty value.
				intent.putExtra("value", "");
				startActivity(intent);
				dismiss();
			}
		});
		mAdapterWindow = new AdapterAddressSearch(mContext,actSearch.getText().toString().trim(),R.layout.item_address_search,list);
		listView.setAdapter(mAdapterWindow);
		// Height follows the row count but is capped at five rows: 3 suggestions give a three-row
		// popup, and 8 give a five-row popup.
		int mHeight = ScreenUtils.getListViewHeight(listView,list.size());// 按条目数计算列表高度
		if (list.size() >= 5) {// 最多显示5条
			mHeight = ScreenUtils.getListViewHeight(listView, 5);
		}

		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setContentView(mView);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(mHeight);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setAnimationStyle(R.style.popup_scale);
		mPopupWindow.setOutsideTouchable(false);
		// Not focusable, so the keyboard and input stay on the search field while typing.
		mPopupWindow.setFocusable(false);// 不抢占输入框焦点
		
		View view = findViewById(R.id.rl_search);
		// Anchored to the search bar so the suggestions drop down directly beneath it.
		mPopupWindow.showAsDropDown(view, 0, 0);// 显示在搜索栏下方
	}

	private void dismiss(){
		if (mPopupWindow != null){
			mPopupWindow.dismiss();		
		}
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A null reply is ignored and leaves the spinner showing.
		if (result == null || result.getAllSuggestions() == null) {
            return;
        }else {
        	findViewById(R.id.progressBar1).setVisibility(View.GONE);
        	list.clear();
        	for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
        		// Suggestions without a key are skipped, so the list may hold fewer entries than
        		// the reply.
        		if (info.key != null) {
        			SuggestionSearchVO vo = new SuggestionSearchVO();
        			vo.setAddress(info.key);
        			vo.setDistrict(info.district);
        			vo.setCity(info.city);
        			list.add(vo);
        		}
        	}
        	showSearchHistoryWindow();
        }
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击弹窗下方区域关闭弹窗
		switch (event.getAction()) {
		// Compares the touch's raw screen Y with the popup view's bottom edge. With the top at 200
		// px and height 300, a touch at 550 closes it and one at 450 does not. The method returns
		// false, so the event is not consumed.
		case MotionEvent.ACTION_DOWN:
			if (mView == null) {
				break;
			}
			int[] location = new int[2];
			mView.getLocationOnScreen(location);
			float y = location[1];
			int h = mView.getHeight();// 弹窗布局高度
			if (event.getRawY() > y + h) {
				dismiss();
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	
	/**
	 * 起点终点到导航线路
	 * @param eLat 终点纬度
	 * @param eLon 终点经度
	 * @param eAddr 终点地址
	 */
	private void doNavigator(double eLat,double eLon,String eAddr){
		// Navigation starts only when the engine reports ready; otherwise the user sees an error.
		boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
    	if(!isInitSuccess){
    		showErrorMsg("初始化导航引擎失败，请稍后再试！");
    	}else{
    		double startLat=StringUtil.getDouble(sLat);
			double startLon=StringUtil.getDouble(sLon);
			// BNaviPoint takes longitude before latitude, so both points pass lon first, in
			// BD09_MC coordinates.
			BNaviPoint startPoint = new BNaviPoint(startLon,startLat,sAddress,BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(eLon, eLat,eAddr, BNaviPoint.CoordinateType.BD09_MC);
			// On launch, the engine's config bundle is forwarded to BaiduNavigatorActivity; the
			// downloader callback does nothing.
			BaiduNaviManager.getInstance().launchNavigator(
					(Activity)mContext, 
					startPoint, endPoint, 2, 
					true, 
					1, 
					new BaiduNaviManager.OnStartNavigationListener() {
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(mContext, BaiduNavigatorActivity.class);
							intent.putExtras(configParams);
							((Activity)mContext).startActivity(intent);
						}
						@Override
						public void onJumpToDownloader() {
							
						}
					});
    	}
	}
	
	/**
	 * 空间坐标位置点解析为地址
	 * @param latlng
	 */
	public void parsingTheAddress(LatLng latlng){
		// A new GeoCoder is created for each lookup and destroyed inside its own callback.
		final GeoCoder mSearch =GeoCoder.newInstance();
		ReverseGeoCodeOption option=new ReverseGeoCodeOption();
		option.location(latlng);
		mSearch.reverseGeoCode(option);
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				disShowProgress();
				mSearch.destroy();
				try {
					if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
						// The first nearby POI becomes the saved address, under its own name.
						PoiInfo info = result.getPoiList().get(0);
						// mValue routes the save: home, company, or otherwise the
						// collected-address list.
						if("home".equals(mValue)){
							NavigationDataUtil.instance().saveHomeAddress(mContext, info.name, info);
						}else if("company".equals(mValue)){
							NavigationDataUtil.instance().saveCompanyAddress(mContext, info.name, info);
						}else{
							NavigationDataUtil.instance().saveCollectList(mContext, info.name, info);
						}
						// After saving, opens the navigation address screen and closes this one.
						startActivity(new Intent(mContext,ActivityNavAddressHome.class));
						onBackPressed();
						
					}
				} catch (Exception e) {
					// Any exception here, such as one from an empty POI list, is only printed and
					// the screen stays open.
					e.printStackTrace();
				}
			}
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {}
		});
	}
	
	/**
	 *使用当前位置 
	 */
	private void doLocation(){
		// The progress shown here is hidden either in the geocode callback or on location failure.
		showProgress("");
		LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
					@Override
					public void onLocationResult(LocationVO res) {
						// A blank address counts as a failed fix, even if coordinates were
						// returned.
						if(!StringUtil.isBlank(res.getAddress())){
							LatLng latLng=new LatLng(res.getLatitude(), res.getLontitude());
							parsingTheAddress(latLng);
						}else{
							disShowProgress();
							showErrorMsg("定位失败，请检查是否打开GPS。");
						}
					}
				});
		LocationUtil.getInstance(mContext).startLocation(false);
	}
}
