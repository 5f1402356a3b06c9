/*
 * Lets the user find a destination by typing a keyword and choosing from Baidu suggestion results,
 * then opens ActivityReadyNav in one of three modes. Each non-empty edit sends a suggestion
 * request for the cached "locationCity", or for a freshly located city when none is cached. The
 * results refill the shared list behind the ListView. Tapping a row geocodes that row's city and
 * address, and the geocode callback forwards the same selected object with coordinates added. The
 * search button and searchNearby skip geocoding and pass only the raw keyword.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterSuggestionSearch;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：航线地址查询
 */
public class ActivityNavAddress extends Container implements OnGetSuggestionResultListener, View.OnClickListener {
	/**
	 * Baidu suggestion client: it is created in initView, its results arrive in
	 * onGetSuggestionResult on this activity, and it is released in onDestroy.
	 */
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Backing rows for the adapter, cleared and refilled in place so the adapter built in initView
	 * keeps seeing the same list object.
	 */
	private List<SuggestionSearchVO> list = new ArrayList<SuggestionSearchVO>();
	private ListView listview;
	private AutoCompleteTextView searchkey;
	/**
	 * Shared between the row click and the geocode callback: the click stores the tapped row here,
	 * and the callback adds lat/lon to this same object before sending it on.
	 */
	private SuggestionSearchVO selectVO = new SuggestionSearchVO(); // 选择的保存点
	private AdapterSuggestionSearch adapter;
	/**
	 * Set true by the search button and back to false on the next non-empty edit; while it is
	 * true, arriving suggestions still refill the rows but do not switch the list into view.
	 */
	private boolean isSearch = false; // 是否查询
	private LinearLayout ll_search_type;
	private AutoCompleteTextView keyWorldsView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_nav_address);


		initView();
		initEvent();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		textView(R.id.tv_back).setOnClickListener(this);
		textView(R.id.tv_search).setOnClickListener(this);
		searchkey = (AutoCompleteTextView) findViewById(R.id.searchkey);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AdapterSuggestionSearch(mContext, R.layout.item_suggestion_search, list);
		listview.setAdapter(adapter);
		ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);

		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// Uses the same view id as searchkey, so both fields refer to one input box.
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the suggestions and brings back the type panel before the tapped address
				// is geocoded.
				ll_search_type.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				selectVO = list.get(position);
				// The geocode call returns its result through onGeoCodeResult below, so the next
				// screen is opened only from there.
				GeoCoderUtil.getInstance(mContext).getGeoCoderResult(selectVO.getCity(), selectVO.getAddress());
			}
		});

		// The geocoder is obtained through getInstance, and this activity sets its listener;
		// onDestroy calls onDestroy on the same instance.
		GeoCoderUtil.getInstance(mContext).setGeoCodeResulListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			@Override
			public void onReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			}

			@Override
			public void onGeoCodeResult(GeoCodeResult geoCodeResult) {
				// The coordinates are stored on the VO as strings.
				selectVO.setLat(StringUtil.valueOf(geoCodeResult.getLocation().latitude));
				selectVO.setLon(StringUtil.valueOf(geoCodeResult.getLocation().longitude));
				Intent intent = new Intent(mContext, ActivityReadyNav.class);
				// addressType 1 marks a picked suggestion that carries coordinates; the search
				// button sends 2 and searchNearby sends 3.
				intent.putExtra("addressType", 1);
				intent.putExtra("suggestionSearchVO", selectVO);
				startActivity(intent);
			}
		});

		/**
		 * 当输入关键字变化时，动态更新建议列表
		 */
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(final CharSequence cs, int start, int before, int count) {
				// An emptied box restores the type panel instead of requesting suggestions.
				if (cs.length() <= 0) {
					ll_search_type.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				} else {
					isSearch = false;

					/**
					 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
					 */
					String city = UtilPreference.getStringValue(mContext, "locationCity");
					// With no cached city, a location fix is started and the request is sent from
					// its callback using the located city; if that city is blank, an error is
					// shown and nothing is requested.
					if (StringUtil.isBlank(city)) {
						LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
							@Override
							public void onLocationResult(LocationVO locationResult) {
								if (!StringUtil.isBlank(locationResult.getCity())) {
									mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(locationResult.getCity()));
								} else {
									showErrorMsg("定位失败，请检查是否打开GPS。");
								}
							}
						});
						LocationUtil.getInstance(mContext).startLocation(false);
					} else {
						// When a city is cached, the request for the current text is sent at once.
						mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(city));
					}
				}
			}
		});
	}

	/**
	 * 获取在线建议搜索结果，得到requestSuggestion返回的搜索结果
	 *
	 * @param res
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list leaves the current rows untouched.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		list.clear();
		if (!isSearch) {
			ll_search_type.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}

		// Entries with a null key are dropped; for example, four suggestions with one null key
		// give three rows.
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				SuggestionSearchVO vo = new SuggestionSearchVO();
				vo.setAddress(info.key);
				vo.setDistrict(info.district);
				vo.setCity(info.city);
				list.add(vo);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back: // 关闭
				finish();
				break;
			case R.id.tv_search: // 搜索
				String city = UtilPreference.getStringValue(mContext, "locationCity");
				String searchKey = searchkey.getText().toString();

				// A blank keyword stops here with a message and leaves isSearch unchanged.
				if (StringUtil.isBlank(searchKey)) {
					showErrorMsg("请输入关键词");
					return;
				}
				isSearch = true; // 是搜索
				Intent intent = new Intent(mContext, ActivityReadyNav.class);
				intent.putExtra("addressType", 2);
				// The cached city is passed as read and may be blank.
				intent.putExtra("city", city);
				intent.putExtra("searchKey", searchKey);
				startActivity(intent);

				break;
		}
	}

	/**
	 * 搜索周边地址
	 *
	 * @param view
	 */
	public void searchNearby(View view) {
		// The tapped view's label is used as the keyword, so the view must be a TextView or the
		// cast fails.
		String addtype = ((TextView) view).getText().toString();
		Intent intent = new Intent(mContext, ActivityReadyNav.class);
		intent.putExtra("addressType", 3);
		intent.putExtra("searchKey", addtype);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Releases the suggestion client, stops location updates and destroys the geocoder
		// obtained in initEvent.
		mSuggestionSearch.destroy();

		LocationUtil.getInstance(mContext).onStop();
		GeoCoderUtil.getInstance(mContext).onDestroy();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only delegates to the superclass; no fields are saved, so the rows and the selection
		// start empty when the activity is recreated.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
