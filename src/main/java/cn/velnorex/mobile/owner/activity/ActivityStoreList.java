/*
 * Lists up to 50 stores for the location last saved in preferences and opens a store's details
 * when a row is tapped. loadData sends the saved longitude and latitude with page 1, then refills
 * three parallel lists from the reply rows. list feeds the adapter, while ids and names are read
 * by the row click. All three are cleared and filled in the same loop, so one position indexes the
 * same store in each.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterStoreList;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.StoreVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务商列表：按当前位置由近到远列出门店，点一行进入门店详情（storeId、title）。
 * 回复：{"obj":{"rows":[{"id","name","imgpath","score","scoreCount","address","ranges"}]}}。
 */
public class ActivityStoreList extends Container {

	/**
	 * Shared with the adapter, which reads this same instance; it is only cleared and refilled in
	 * place, then notified.
	 */
	private List<StoreVO> list = new ArrayList<StoreVO>();
	/** 与 list 一一对应的门店 id 和名称 */
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private AdapterStoreList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("服务商");

		ListView lv_store = (ListView) findViewById(R.id.lv_store);
		adapter = new AdapterStoreList(mContext, list);
		lv_store.setAdapter(adapter);
		lv_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes ids and names directly, which holds because no header rows are
				// added to this list view.
				startActivity(new Intent(mContext, ActivityStoreDetails.class)
						.putExtra("storeId", ids.get(position)).putExtra("title", names.get(position)));
			}
		});
		loadData();
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("page", "1");
		params.add("pageSize", "50");
		// Both coordinates are read as stored strings and sent unchanged.
		params.add("longitude", UtilPreference.getStringValue(mContext, "locationLon"));
		params.add("latitude", UtilPreference.getStringValue(mContext, "locationLat"));
		HttpUtil.get(ConfigApp.HC_GET_STORE_LIST, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONArray rows = new JSONObject(response).getJSONObject("obj").getJSONArray("rows");
					Gson gson = new Gson();
					list.clear();
					ids.clear();
					names.clear();
					for (int i = 0; i < rows.length(); i++) {
						JSONObject row = rows.getJSONObject(i);
						// Each row is read twice: Gson maps it to a StoreVO for display, while id
						// and name are taken straight from the JSON for navigation.
						list.add(gson.fromJson(row.toString(), StoreVO.class));
						ids.add(row.optString("id"));
						names.add(row.optString("name"));
					}
					adapter.notifyDataSetChanged();
					// The empty notice shows only when the reply has no rows; with any rows it is
					// hidden.
					textView(R.id.tv_not_data).setText("附近暂无服务商");
					textView(R.id.tv_not_data).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					showErrorMsg("服务商数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
}
