/*
 * Fetches one OBD snapshot for the stored device number and lists it as label/value rows. The
 * adapter is built over two lists first. The response callback appends one label and one value per
 * known field, then notifies the adapter and sets a slide-in animation on the list. Fields missing
 * from the response still get a row with an empty value.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdaterRealtimeScan;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRealtimeScan extends AbstractFragment {

	protected static final String TAG = null;

	// 成对存放：接口字段名, 显示标签
	private String[] obdDatas = { "mile", "里程:", "obdremaininggas", "剩余油量:",
			"obdafr", "空燃比系数:", "obdbv", "蓄电池电压:", "obdcta", "节气门:",
			"obdengload", "发动机负荷:", "obdifc", "百公里油耗:", "obdrpm", "转速:",
			"obdspeed", "车速:", "obdtemp", "环境温度:", "obdwatertemp", "水温:",
			"obdengruntime", "发动机运行时间:", "obddate", "OBD数据时间:" };

	private ListView mListView;
	private BaseAdapter mBaseAdapter;
	/**
	 * Parallel lists filled by the success callback and shared with the adapter. Index i in key
	 * labels index i in value.
	 */
	private List<String> key;
	private List<String> value;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_realtimescan,
				container, false);
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter and lists must exist before loadData, because the callback appends to them.
		initAdapter();

		loadData();
	}

	private void loadData() {
		RequestParams params2 = new RequestParams();
		params2.add("deviceNo",
				UtilPreference.getStringValue(mContext, "deviceNo"));
		String url2 = "http://a.service.example/appQObd.do";
		HttpUtil.get(url2, params2, requestListener);
	}

	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				JSONObject json = new JSONObject(response);
				JSONObject body = json.getJSONObject("body");

				// i advances twice per pass: the field name is read at an even index and the label
				// at the next odd one. For example, i=0 reads "mile" and label "里程:", and the next
				// pass starts at 2. This gives 13 rows from the 26 entries.
				for (int i = 0; i < obdDatas.length; i++) {
					String _key = obdDatas[i];
					i++;
					// A field missing from the body still adds its label, with "" as the value, so
					// the rows keep the array's order.
					if (body.has(_key)) {
						String _value = body.getString(_key);

						key.add(obdDatas[i]);
						value.add(_value);
					} else {
						key.add(obdDatas[i]);
						value.add("");
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}

			// Runs even after a parse exception, so any rows added before the exception are still
			// shown.
			refresh();
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg("网络异常，请重新再试！");
		}
	};

	private void refresh() {
		mBaseAdapter.notifyDataSetChanged();

		final Animation alphaAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in);
		mListView.setAnimation(alphaAnimation);
	}

	/**
	 * Creates fresh lists on each call and passes them to a new adapter. The callback writes into
	 * these same objects.
	 */
	private void initAdapter() {
		key = new ArrayList<String>();
		value = new ArrayList<String>();

		mListView = (ListView) fragment.findViewById(R.id.listview);
		mBaseAdapter = new AdaterRealtimeScan(mContext, key, value);
		mListView.setAdapter(mBaseAdapter);
	}
}
