/*
 * Runs a one-tap check for the stored car. The button sends the car, agent and customer ids, and
 * the reply's two arrays are flattened into name：value lines in one plain text list. items is the
 * list the ArrayAdapter shows, so the reply handler clears and refills it in place and then
 * notifies the adapter. When the reply carries a result message, that message is shown instead and
 * the previous lines stay.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车况检测的“一键检测”标签：点检测后列出驾驶（driver）和车况（chekuan）各项的名称与数值。
 * 回复 {"body":{"driver":[{"name","value"}],"chekuan":[...]}}，或 {"body":{"result":"提示"}}。
 */
public class FragmentScan extends AbstractFragment {

	/**
	 * Backing list of the adapter; assigning a new list to this field would detach it from what is
	 * on screen.
	 */
	private List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scan, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView lv_scan = (ListView) fragment.findViewById(R.id.lv_scan);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, items);
		lv_scan.setAdapter(adapter);
		Button btn_scan = (Button) fragment.findViewById(R.id.btn_scan);
		btn_scan.setText("一键检测");
		btn_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doScan();
			}
		});
	}

	private void doScan() {
		showProgress("检测中...");
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("agentId", UtilPreference.getStringValue(mContext, "agentId"));
		params.add("custId", UtilPreference.getStringValue(mContext, "custId"));
		HttpUtil.get(ConfigApp.HC_KEY_SCAN, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					// The early return leaves the lines of the previous scan on screen.
					if (body.has("result")) {
						showErrorMsg(body.getString("result"));
						return;
					}
					// Cleared first so that repeated scans do not pile up lines.
					items.clear();
					// Driver lines come first, then car-condition lines; a missing or non-array
					// key yields null and adds nothing.
					addItems(body.optJSONArray("driver"));
					addItems(body.optJSONArray("chekuan"));
					adapter.notifyDataSetChanged();
					textView(R.id.tv_not_data).setText("没有检测数据");
					// The empty hint shows when both arrays were absent or held no objects.
					textView(R.id.tv_not_data).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					showErrorMsg("检测数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	private void addItems(JSONArray array) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not objects are skipped, and optString gives an empty text for a
			// missing key, so {"name":"A"} becomes "A：".
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				items.add(item.optString("name") + "：" + item.optString("value"));
			}
		}
	}
}
