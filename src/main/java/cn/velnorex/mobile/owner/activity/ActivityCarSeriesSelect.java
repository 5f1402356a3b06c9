/*
 * Shows the car series of the brand passed in the "brand" extra, fetched over HTTP with type 3 and
 * the brand's id. The JSON reply is parsed with Gson, and each series gets an upper-case
 * first-pinyin header, or "#" when that header does not start with a letter. The series are then
 * sorted by header and copied into the list the adapter displays. Tapping a row either returns the
 * series straight away with result code 3, or, when isNextLevel is set, opens
 * ActivityCarModelSelect and later forwards that screen's result up the chain.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterCarSeriesModel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.LetterUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车系
 * 
 */
public class ActivityCarSeriesSelect extends Container {
	/** 列表显示的列表 **/
	private ListView lv_list;
	/** list里面有一个集合 是为了排序 **/
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	/**
	 * Built over the same list instance in initView, so the data must be changed in place
	 * (clear/addAll) and never reassigned, or the adapter would keep showing the old list.
	 */
	private AdapterCarSeriesModel adapter;
	private TextView tv_nodata;

	/** 获取前一个页面选择的品牌车型 **/
	private CarModelSeriesVO brand;
	/** 判断是否进入下一级 **/
	private boolean isNextLevel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_series_select);
		// 初始化title
		((TextView) findViewById(R.id.tv_header)).setText("选择车系");
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Intent intent = getIntent();
		// loadData reads brand.getId() right away, so any caller starting this screen must put a
		// CarModelSeriesVO under "brand".
		brand = (CarModelSeriesVO) intent.getSerializableExtra("brand");
		isNextLevel = intent.getBooleanExtra("isNextLevel", false);

		initView();
		loadData();
	}

	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_not_data);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(clickListener);
		adapter = new AdapterCarSeriesModel(mContext, R.layout.item_model_series, list);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		String url = "http://a.server.example/carapp/carModel/queryCarModel";
		RequestParams params = new RequestParams();
		params.add("type", "3");
		// 使用一级类别拿到车系
		params.add("id", brand.getId());
		HttpUtil.get(url, params, listener);
	}

	private void setCarSeriesHeader(CarModelSeriesVO vo, JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj.getString("id").equals(vo.getId())) {
					String header = obj.getJSONObject("attributes").getString(
							"childBrand");
					if (!StringUtil.isBlank(header)) {
						vo.setHeader(header);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				final JSONObject results = new JSONObject(response);
				String status = results.optString("status", "");
				// Status is matched without regard to case; any other status shows the server's
				// "message", or a default text when it is absent.
				if ("success".equalsIgnoreCase(status)) {
					Gson gson = new Gson();
					List<CarModelSeriesVO> datas = gson.fromJson(results.optString("obj"),
							new TypeToken<List<CarModelSeriesVO>>(){}.getType());
					// optString gives "" when "obj" is missing, and Gson returns null for empty
					// input; swapping in an empty list still clears the screen below.
					if (datas == null) {
						datas = new ArrayList<CarModelSeriesVO>();
					}
					for (CarModelSeriesVO vo : datas) {
						vo.setHeader(LetterUtil.getFirstPinyin(vo.getText())
								.toUpperCase());
						// Example: header "B" gives 'b', which is in a..z and is kept; header "3"
						// gives '3' and is replaced by "#".
						char item = vo.getHeader().toLowerCase().charAt(0);
						// 非字母开头的归入 "#"
						if (item >= 'a' && item <= 'z') {

						} else {
							vo.setHeader("#");
						}
					}
					// Plain string order puts "#" (0x23) before "A" (0x41), so the "#" group comes
					// first. Collections.sort is stable, so the server's order is kept within each
					// header.
					Collections.sort(datas, new Comparator<CarModelSeriesVO>() {

						@Override
						public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs) {
							return lhs.getHeader().compareTo(rhs.getHeader());
						}
					});
					list.clear();
					list.addAll(datas);
					adapter.notifyDataSetChanged();
				} else {
					showErrorMsg(results.optString("message", "访问失败！"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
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
			if (isNextLevel) {
				Intent intent = new Intent(mContext,
						ActivityCarModelSelect.class);
				Bundle b = new Bundle();
				// Position indexes list directly because the ListView has no header rows added.
				b.putSerializable("series", list.get(position));//向下一级传入选中车系
				b.putSerializable("brand", brand);//向下一级传入选中品牌
				intent.putExtras(b);
				intent.putExtra("isNextLevel", true);//标志表示进入下一级
				// Request code 1 is what onActivityResult checks for the forwarded result.
				startActivityForResult(intent, 1);// 请求码
			} else {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("series", list.get(position));
				intent.putExtras(b);
				// Result code 3 is what the calling screen gets, whether the pick is made here or
				// forwarded from the next level.
				setResult(3, intent);
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code 2 from the model screen is passed up, reusing its Intent data as it
		// is; any other outcome, such as backing out, leaves this list open.
		if (requestCode == 1 && resultCode == 2) {
			setResult(3, data);
			finish();
		}
	}

}
