/*
 * Lists the people who signed up for one self-drive trip and links to that trip's electronic
 * fence. The trip id, list type and fence status come from the starting intent. The joiner list is
 * fetched once in onCreate. Before the rows are converted into TravelJoinerVO objects, the list
 * type is written into each one. The fence screen receives the trip id and the fence status
 * unchanged.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterTravelJoiner;
import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.TravelJoinerVO;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自驾游报名人员。extras: "driverId" 行程, "typeId"(1 参加的 / 0 发起的), "fenceStatus" 围栏状态
 */
public class ActivityTravelJoiner extends Container {
	private String driverId;
	private String typeId;
	private List<TravelJoinerVO> joiners = new ArrayList<TravelJoinerVO>();
	private AdapterTravelJoiner adapter;
	private TextView tv_not_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_joiner);
		textView(R.id.tv_header).setText("报名人员");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		driverId = getIntent().getStringExtra("driverId");
		typeId = getIntent().getStringExtra("typeId");
		// 电子围栏
		textView(R.id.tv_fence).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityElecFence.class);
				intent.putExtra("driverId", driverId);
				// The fence status is read from the starting intent at click time and passed along
				// without change.
				intent.putExtra("fenceStatus", getIntent().getStringExtra("fenceStatus"));
				startActivity(intent);
			}
		});
		tv_not_data = textView(R.id.tv_not_data);
		ListView listView = (ListView) findViewById(R.id.lv_list);
		// The adapter holds the same joiners list that loadJoiners fills, so it only needs
		// notifyDataSetChanged after an update.
		adapter = new AdapterTravelJoiner(mContext, R.layout.item_travel_joiner, joiners);
		listView.setAdapter(adapter);
		loadJoiners();
	}

	private void loadJoiners() {
		RequestParams params = new RequestParams();
		params.add("driverId", driverId);
		showProgress("加载中...");
		HttpUtil.get(ConfigApp.HC_TRAVEL_JOINER, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The reply must have a top-level "rows" array; without it a JSONException
					// leaves the list as it was and shows an error.
					JSONArray rows = new JSONObject(response).getJSONArray("rows");
					// 列表类型随行记下，决定是否显示报名状态
					for (int i = 0; i < rows.length(); i++) {
						// The same typeId string is added to every row as a JSON field, so Gson
						// can copy it into each item.
						rows.getJSONObject(i).put("typeId", typeId);
					}
					List<TravelJoinerVO> datas = new Gson().fromJson(rows.toString(),
							new TypeToken<List<TravelJoinerVO>>() {
							}.getType());
					// The list is replaced, not appended to, so calling this again never
					// duplicates joiners.
					joiners.clear();
					joiners.addAll(datas);
					tv_not_data.setVisibility(joiners.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// After a data error, the empty-list hint still reflects whatever was shown
					// before.
					tv_not_data.setVisibility(joiners.isEmpty() ? View.VISIBLE : View.GONE);
					showErrorMsg("数据异常，请重新再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
}
