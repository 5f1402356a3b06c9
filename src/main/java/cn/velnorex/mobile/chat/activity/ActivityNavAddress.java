/*
 * Lets the user pick a destination address and hands the choice back to the calling screen with
 * result code 200 and an addressType extra. Typing in the search box asks the Baidu suggestion
 * search for matches in the stored city; when no city is stored, it first gets a location fix. The
 * results fill a list that takes the place of the category panel. Picking a suggestion geocodes it
 * and returns it with lat and lon as type 1, the search button returns the raw keyword and city as
 * type 2, and searchNearby returns a tapped category's text as type 3.
 */
package cn.velnorex.mobile.chat.activity;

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
import cn.velnorex.yl.chat.R;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 *地址设置
 */
public class ActivityNavAddress extends Container implements OnGetSuggestionResultListener, View.OnClickListener{
	
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Same widget as searchkey, since both look up R.id.searchkey; this reference carries the text
	 * listener, and the other is read by the search button.
	 */
	private AutoCompleteTextView keyWorldsView = null;
	private AutoCompleteTextView searchkey;//搜索
	private ListView listview;//地址搜索列表
	private AdapterSuggestionSearch adapter;//适配器
	/**
	 * Shared with the adapter; onGetSuggestionResult clears and refills it in place.
	 */
	private List<SuggestionSearchVO> list = new ArrayList<SuggestionSearchVO>();
	private LinearLayout ll_search_type;//搜索关键字选择
	/**
	 * The suggestion picked from the list; the geocode callback fills in its lat and lon before
	 * returning it.
	 */
	private SuggestionSearchVO selectVO = new SuggestionSearchVO();
	/**
	 * Set by the search button and reset by typing; while it is true, arriving suggestions refill
	 * the list without bringing the list into view.
	 */
	private boolean isSearch = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_nav_address);
		initView();
		initEvent();
	}
	
	private void initView(){
		textView(R.id.tv_back).setOnClickListener(this);
		textView(R.id.tv_search).setOnClickListener(this);
		
		searchkey = (AutoCompleteTextView) findViewById(R.id.searchkey);
		listview = (ListView) findViewById(R.id.listview);//地址搜索列表
		adapter = new AdapterSuggestionSearch(mContext,R.layout.item_suggestion_search,list);//适配器
		listview.setAdapter(adapter);
		ll_search_type = (LinearLayout) findViewById(R.id.ll_search_type);
		
		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);
	}
	
	private void initEvent(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ll_search_type.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				// The geocode result arrives through the listener registered below, which reads
				// selectVO, so selectVO must be set before this request is made.
				selectVO = list.get(position);
				GeoCoderUtil.getInstance(mContext).getGeoCoderResult(selectVO.getCity(), selectVO.getAddress());
			}
		});
		GeoCoderUtil.getInstance(mContext).setGeoCodeResulListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			
			@Override
			public void onReverseGeoCodeResult(ReverseGeoCodeResult res) {
			}
			
			@Override
			public void onGeoCodeResult(GeoCodeResult res) {
				// Coordinates are stored on the VO as strings, and the whole VO is passed back as
				// a single extra.
				selectVO.setLat(StringUtil.valueOf(res.getLocation().latitude));
				selectVO.setLon(StringUtil.valueOf(res.getLocation().longitude));
				Intent intent = new Intent();
				intent.putExtra("addressType", 1);
				intent.putExtra("suggestionSearchVO", selectVO);
				setResult(200,intent);
				finish();
			}
		});
		
		// 注册EditText的内容改变监听器
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void onTextChanged(final CharSequence cs, int start, int before,int count) {
				// Emptying the box returns to the category panel and sends no request.
				if (cs.length() <= 0) {
					ll_search_type.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					return;
				}else{
					isSearch = false;
				}
				// locationCity is read on every keystroke; when it is blank, a location fix
				// supplies the city, and its callback sends the request with the text captured in
				// cs at that keystroke.
				String city = UtilPreference.getStringValue(mContext, "locationCity");//当前城市
				if(StringUtil.isBlank(city)){
					LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
						@Override
						public void onLocationResult(LocationVO locationResult) {
							if(!StringUtil.isBlank(locationResult.getCity())){
								mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(locationResult.getCity()));
							}else{
								showErrorMsg("定位失败，请检查是否打开GPS。");
							}
						}
					});
					LocationUtil.getInstance(mContext).startLocation(false);
				}else{
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city(city));
				}
			}
		});
	}
	
	
	/**
	 * 获取地址搜索结果
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list leaves the current list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
        }
		//清空数据
		list.clear();
		if(!isSearch){
			ll_search_type.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
            // Entries without a key are dropped, so the list can be shorter than the result.
            if (info.key != null){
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
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_back) {
			finish();
		} else if (id == R.id.tv_search) {
			String city = UtilPreference.getStringValue(mContext, "locationCity");//当前城市
			final String searchKey = searchkey.getText().toString();
			
			// A blank keyword keeps the user on this screen with a prompt.
			if(StringUtil.isBlank(searchKey)){
				showErrorMsg("请输入关键词");
			}else{
				isSearch = true;
				Intent intent = new Intent();
				intent.putExtra("addressType", 2);
				// city is passed on exactly as read from preferences, even when none has been
				// stored.
				intent.putExtra("city", city);
				intent.putExtra("searchKey", searchKey);
				setResult(200,intent);
				finish();
			}
		}
	}
	
	/**
	 * 搜索固定类型的地址
	 * @param v
	 */
	public void searchNearby(View v){
		// The tapped view's own text becomes the keyword, so the view passed in must be a
		// TextView.
		String addtype = ((TextView)v).getText().toString();
		Intent intent = new Intent();
		intent.putExtra("addressType", 3);
		intent.putExtra("searchKey", addtype);
		setResult(200,intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// The location and geocoder helpers are fetched through getInstance with this screen's
		// context; here they are stopped and destroyed along with the suggestion search, before
		// super.onDestroy.
		mSuggestionSearch.destroy();
		LocationUtil.getInstance(mContext).onStop();
		GeoCoderUtil.getInstance(mContext).onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the base state is saved; the suggestion list and the selected item are not kept if
		// the screen is recreated.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
}
