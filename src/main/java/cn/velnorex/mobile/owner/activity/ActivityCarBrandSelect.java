/*
 * Shows car brands fetched from the server in a list with a letter sidebar, and hands the chosen
 * brand back to the caller. onCreate reads whether to go one level deeper, builds the list around
 * the shared `list`, then requests the data. The response listener gives each brand a letter
 * header, sorts by it and refills `list` in place for the adapter. A tap either returns the brand
 * with result code 4, or opens the series screen and passes its result on when it comes back with
 * code 3.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterCarBrand;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.LetterUtil;
import cn.velnorex.mobile.owner.widget.LetterSidebar;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarBrandSelect extends Container {

	private ListView lv_list;
	private LetterSidebar sidebar;
	/**
	 * Backing list shared with the adapter; it is refilled in place, never replaced, so the
	 * adapter keeps seeing the current data.
	 */
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	private AdapterCarBrand adapter;
	private InputMethodManager inputMethodManager;
	/**
	 * When true, a tap opens the series screen instead of returning at once.
	 */
	private boolean isNextLevel = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mContext = this;
		setContentView(R.layout.activity_car_brand_select);
		((TextView) findViewById(R.id.tv_header)).setText("选择车品牌");
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityCarBrandSelect.this.finish();
					}
				});
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
		initView();
		loadData();
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		sidebar = (LetterSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(lv_list);
		lv_list.setOnItemClickListener(clickListener);
		lv_list.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard when the list is touched unless the window is already set to
				// keep it hidden.
				if (getWindow()
						.getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {// 隐藏软键盘
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 2);
				}
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work.
				return false;
			}
		});
		adapter = new AdapterCarBrand(mContext,
				R.layout.item_model_series, list,sidebar);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		String url = "http://api.example/carapp/carModel/queryCarModel";
		RequestParams params = new RequestParams();
		params.add("type", "1");
		params.add("id", "0");
		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject results = new JSONObject(response);
				// The status is compared case-insensitively; any other status shows the server's
				// message, or a default text if it has none.
				if ("success".equalsIgnoreCase(results.optString("status", ""))) {
					Gson gson = new Gson();
					List<CarModelSeriesVO> datas = gson.fromJson(
							results.optString("obj"),
							new TypeToken<List<CarModelSeriesVO>>() {
							}.getType());
					// A missing or null "obj" gives an empty list, so the old entries are still
					// cleared below.
					if (datas == null) {
						datas = new ArrayList<CarModelSeriesVO>();
					}
					// Headers must be set before sorting, because the comparator reads them.
					for (CarModelSeriesVO vo : datas) {
						setModelHearder(vo);
					}
					// Orders by plain String comparison of headers, so "#" (code 35) comes before
					// "A" (code 65) and non-letter brands end up first.
					Collections.sort(datas, new Comparator<CarModelSeriesVO>() {

						@Override
						public int compare(CarModelSeriesVO lhs,
								CarModelSeriesVO rhs) {
							return lhs.getHeader().compareTo(rhs.getHeader());
						}
					});
					list.clear();
					list.addAll(datas);
					adapter.notifyDataSetChanged();
				} else {
					showErrorMsg(results.optString("message", "访问失败！"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("访问失败！");
			}
		}

		@Override
		public void failed(Throwable error) {
			showE404();
		}
	};

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isNextLevel) {
				Intent intent = new Intent(ActivityCarBrandSelect.this.mContext, ActivityCarSeriesSelect.class);
				Bundle b = new Bundle();
				b.putSerializable("brand",list.get(position-1));
				intent.putExtras(b);
				intent.putExtra("isNextLevel", true);
				// Request code 1 is matched in onActivityResult to forward the series screen's
				// result.
				startActivityForResult(intent,1);
			}else {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("brand",list.get(position-1));
				intent.putExtras(b);
				// Result code 4 tells the caller a brand came back in the "brand" extra.
				setResult(4,intent);
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 3 from the series screen is passed on; any other result leaves this
		// screen open.
		if(requestCode == 1 && resultCode == 3) {
			setResult(4,data);
			finish();
		}
	}

	@SuppressLint("DefaultLocale")
	protected void setModelHearder(CarModelSeriesVO vo){
		// Header is the upper-cased first pinyin letter of the brand text, such as "B"; anything
		// outside a to z, like a digit, becomes "#".
		vo.setHeader(LetterUtil.getFirstPinyin(vo.getText()).toUpperCase());
		char header = vo.getHeader().toLowerCase().charAt(0);
		if (header < 'a' || header > 'z') {
			vo.setHeader("#");
		}
	}
}
