package cn.velnorex.mobile.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.CustomerVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服列表：每个客服的未读消息数，点击进入和客服的聊天
 */
public class ActivityCustomer extends Container {
	private List<JSONObject> customers = new ArrayList<JSONObject>();
	private BaseAdapter adapter;
	private TextView tv_not_data;

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		textView(R.id.tv_header).setText("客服");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_not_data = textView(R.id.tv_not_data);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return customers.size();
			}

			@Override
			public JSONObject getItem(int position) {
				return customers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_customer, parent, false);
				}
				JSONObject customer = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(customer.optString("name"));
				TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				int count = CustomerVO.getInstance().getUnreadMsgNumber(customer.optString("channelId"));
				unread.setText(String.valueOf(count));
				unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject customer = customers.get(position);
				String channelId = customer.optString("channelId");
				CustomerVO.getInstance().removeUnreadMsgNumber(channelId);
				Intent intent = new Intent(mContext, ActivityChat.class);
				intent.putExtra("userId", channelId);
				intent.putExtra("title", customer.optString("name"));
				startActivity(intent);
			}
		});
		registerReceiver(msgReceiver, new IntentFilter("cn.velnorex.yl@customerType"));
		loadCustomers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	private void loadCustomers() {
		RequestParams params = new RequestParams();
		params.add("agentId", UtilPreference.getStringValue(mContext, "agentId"));
		HttpUtil.get(ConfigApp.HC_CUSTOMER_SERVICE, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONArray results = new JSONObject(response).getJSONObject("body").getJSONArray("results");
					customers.clear();
					for (int i = 0; i < results.length(); i++) {
						customers.add(results.getJSONObject(i));
					}
					tv_not_data.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
}
