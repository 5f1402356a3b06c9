/*
 * Shows provinces and cities for offline map download in an expandable list topped by a search
 * bar. loadDatas refills the list handed to AdapterProvinceCity, dropping records whose cityType
 * is 0, and notifies the adapter. Each change to the search text runs the adapter's filter and
 * expands every group once the filter completes. The clear button hides the soft keyboard and
 * empties the query, which runs the same filter again with an empty string.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.velnorex.mobile.owner.adapter.AdapterProvinceCity;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

import java.util.ArrayList;
import java.util.List;

public class ViewProvinceCityList extends LinearLayout {
	private static final String TAG = "ViewProvinceCityList";
	private Context mContext;
	private List<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
	private ExpandableListView listview;
	private AdapterProvinceCity adapter;

	public ViewProvinceCityList(Context context,
			MyDownloadOnClickListener downloadOnClickListener) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_provincecity_list, null);
		listview = (ExpandableListView) view.findViewById(R.id.listview);

		// search bar
		listview.addHeaderView(getSearchView());

		adapter = new AdapterProvinceCity(mContext, list, downloadOnClickListener);
		listview.setAdapter(adapter);

		addView(view);
	}

	private View getSearchView() {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_owner_search_bar_with_padding, null);
		final EditText query = (EditText) convertView.findViewById(R.id.query);
		final ImageButton clearSearch = (ImageButton) convertView
				.findViewById(R.id.search_clear);

		query.setHint("请输入城市名称");
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Groups are expanded in the completion callback, after the filter has delivered
				// its results, so getGroupCount reflects the filtered list.
				adapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int count) {
						// 展开group
						int groupSize = adapter.getGroupCount();
						for (int i = 0; i < groupSize; i++) {
							listview.expandGroup(i);
						}
					}
				});

				// INVISIBLE rather than GONE keeps the clear button's space in the bar while the
				// query is empty.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) mContext
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// mContext is cast to Activity here, so the clear button needs this view to have
				// been built with an Activity context.
				if (((Activity) mContext).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					manager.hideSoftInputFromWindow(((Activity) mContext)
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter and hides the clear button.
				query.getText().clear();
			}
		});

		return convertView;
	}

	/**
	 * 加载城市
	 * @param records
	 */
	public void loadDatas(List<MKOLSearchRecord> records) {
		list.clear();
		if (records != null) {
			for (MKOLSearchRecord mkolSearchRecord : records) {
				// 只保留 cityType 不为 0 的记录
				if (mkolSearchRecord.cityType != 0) {
					list.add(mkolSearchRecord);
				}
			}
		}
		
		// Notified even when records is null, so the adapter then shows an empty list.
		adapter.notifyDataSetChanged();
	}

}
