/*
 * Shows a searchable list of city names from the citys string array, grouped by the upper-case
 * first letter of each name's pinyin. initViews builds sortList once, sorts it and hands it to
 * AdapterSort. Typing in the search box refilters that list, and touching a letter on the side bar
 * jumps to that letter's first entry. Choosing an item returns the name to the caller through
 * setResult and closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.chat.activity.ActivityHotel;
import cn.velnorex.mobile.chat.adapter.AdapterSort;
import cn.velnorex.mobile.chat.model.SortModelVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.chat.widget.Pinyin4jUtil;
import cn.velnorex.mobile.chat.widget.SideBar2;
import cn.velnorex.mobile.owner.widget.MyListView;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityCityList2 extends Container {
	
	private static final String TAG = "ActivityCityList";
	private MyListView mListView;
	private List<SortModelVO> sortList;
	private AdapterSort mAdapterSort;
	private SortComparator sortComparator;
	private SideBar2 sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist2);
		
		sortComparator = new SortComparator();
		initViews();
	}
	
	/**
	 * 根据城市名称生成列表数据
	 */
	private void filledData(String[] citys) {
		for (int i = 0; i < citys.length; i++) {
			SortModelVO mSortModel = new SortModelVO();
			
			String city = citys[i];
			// The section letter is the first character of the pinyin, upper-cased; anything
			// outside A to Z is grouped under "#". Both strings here are computed the same way.
			String sortString = (Pinyin4jUtil.getPingYin(city).charAt(0) + "").toUpperCase(Locale.getDefault());
			String sortString2 = (Pinyin4jUtil.getPingYin(city).charAt(0) + "").toUpperCase(Locale.getDefault());
			
			// 给model 设置数据
			mSortModel.setName(city);
			if (sortString2.matches("[A-Z]")) {
				mSortModel.setLetter(sortString);
			} else {
				mSortModel.setLetter("#");
			}
			sortList.add(mSortModel);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_header)).setText("城市列表");
		findViewById(R.id.backBtn).setOnClickListener(onClickListener);
		mListView = (MyListView) findViewById(R.id.listview);
		// sortList must exist before filledData appends to it, and the adapter is given this same
		// list.
		sortList = new ArrayList<SortModelVO>();
		mAdapterSort = new AdapterSort(mContext, sortList);
		mListView.setAdapter(mAdapterSort);
		
		mListView.setOnItemClickListener(OnItemClickListener);
		sideBar = (SideBar2) findViewById(R.id.sidebar);
		sideBar.setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener);

		// 加载数据
		filledData(getResources().getStringArray(R.array.citys));

		// 给数据排序
		Collections.sort(sortList, sortComparator);

		// Collections.sort is stable, so cities sharing a letter keep their order from the
		// resource array.
		mAdapterSort.updateData(sortList);

		EditText tv_search = (EditText) findViewById(R.id.search);
		tv_search.addTextChangedListener(textWatcher);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// 这里处理搜索框文字改变的时候的情况。
			Log.i(TAG, "search word:" + s);
			// Each keystroke reruns the filter against the full sortList, so deleting characters
			// widens the result again.
			searchDataFilter(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion,long arg3) {
			// The position maps into whatever list the adapter last received, so a tap after
			// filtering still returns the city that was tapped.
			SortModelVO sortModelVO = (SortModelVO) mAdapterSort.getItem(postion);
			showErrorMsg(sortModelVO.getName());
			Intent intent = new Intent(mContext, ActivityHotel.class);
			// Every "市" in the name is removed before it goes back as the "city" extra with result
			// code 1. The intent only carries the result, and its target class is not started
			// here.
			String city = sortModelVO.getName().replace("市", "");
			intent.putExtra("city", city);
			setResult(1, intent);
			finish();
		}
	};

	private SideBar2.OnTouchingLetterChangedListener OnTouchingLetterChangedListener = new SideBar2.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// 该字母首次出现的位置
			char firstChar = s.charAt(0);
			// A position of -1 means no entry carries that letter, and the list position is left
			// unchanged.
			int postion = mAdapterSort.getPositionForSection(firstChar);
			if (postion != -1) {
				mListView.setSelection(postion);
			}
		}
	};
	
	/**
	 * 根据输入框里的关键字更新ListView.
	 */
	private void searchDataFilter(String word) {
		List<SortModelVO> filteredList = new ArrayList<SortModelVO>();
		// A non-empty word matches when it appears in the Chinese name or when the pinyin starts
		// with the lower-cased word.
		if(!StringUtil.isEmpty(word)){
			for (SortModelVO sm : sortList) {
				String city = sm.getName();
				String lowerCaseCity = Pinyin4jUtil.getPingYin(city);
				if (city.indexOf(word) != -1 || lowerCaseCity.startsWith(word.toLowerCase(Locale.getDefault()))) {
					filteredList.add(sm);
					Log.i(TAG, "发现这个城市！"+sm.getName());
				}
				Log.i(TAG, "判断城市： city"+ city + "       pinyin:" + lowerCaseCity);
			}
		} else {
			// Here filteredList is sortList itself, so the sort below reorders the master list in
			// place.
			filteredList = sortList;
		}
		Collections.sort(filteredList, sortComparator);
		mAdapterSort.updateData(filteredList);
		Log.i(TAG, "更新数据:" + sortList.size());
	}
	
	private class SortComparator implements Comparator<SortModelVO> {
		@Override
		public int compare(SortModelVO o1, SortModelVO o2) {
			if (o1.equals("#")) {
				return -1;
			} else if (o2.equals("#")) {
				return 1;
			} else {
				// Entries are ordered by their letter string, so "#" (whose code point is below
				// 'A') comes before every letter section.
				return o1.getLetter().compareTo(o2.getLetter());
			}
		}
		
	}

}
