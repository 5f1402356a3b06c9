/*
 * Lists nearby people found from the stored carId. onCreate sets up the views and adapter and then
 * posts one request for page 1 with 50 rows. Rows whose distance is "0" are left out, and the list
 * or a no-data text is shown depending on what remains. onResume closes the screen when the stored
 * isBandObd flag is "0".
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterFriendsNearby;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.FriendsNearbyVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFriendsNearby extends Container implements
		View.OnClickListener {
	/**
	 * Shared with the adapter by reference. It is refilled in place, so the adapter sees the new
	 * rows after notifyDataSetChanged.
	 */
	private List<FriendsNearbyVO> friendsNearbyVOs;
	private ListView mListView;
	private BaseAdapter mBaseAdapter;
	private TextView tv_not_data;

	// 需要点击监听的控件
	private int[] clickListeners = { R.id.backBtn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_friendsnearby);

		// The order matters: initView sets mContext, which initAdapter and loadDatas then use.
		initView();
		initAdapter();
		loadDatas();
	}

	private void initView() {
		mContext = this;
		textView(R.id.tv_header).setText("附近的人");
		for (int id : clickListeners) {
			findViewById(id).setOnClickListener(this);
		}
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
	}

	private void initAdapter() {
		friendsNearbyVOs = new ArrayList<FriendsNearbyVO>();
		mListView = (ListView) findViewById(R.id.listview);
		mBaseAdapter = new AdapterFriendsNearby(mContext, mListView,
				friendsNearbyVOs);
		mListView.setAdapter(mBaseAdapter);
	}

	@SuppressWarnings("serial")
	private void loadDatas() {
		// The progress dialog is dismissed in both the success and the failure callbacks.
		showProgress("正在搜索附近的人。。。");
		String carId = UtilPreference.getStringValue(mContext, "carId");
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("page", "1");
		params.add("rows", "50");
		String url = "http://api.example/appsNearPerson.do";
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				friendsNearbyVOs.clear();
				String rows;
				try {
					rows = new JSONObject(response).getString("rows");
					Gson gson = new Gson();
					List<FriendsNearbyVO> datas = gson.fromJson(rows,
							new TypeToken<List<FriendsNearbyVO>>() {
							}.getType());
					// The check compares text, so only the exact string "0" is dropped; a value
					// such as "0.0" would be kept.
					for (FriendsNearbyVO vo : datas) {
						// 去除用户自己
						if (!"0".equals(vo.getDISTANCE()))
							friendsNearbyVOs.add(vo);
					}
					// The check counts rows left after filtering, so a response containing only
					// the user's own row shows the no-data text.
					if (friendsNearbyVOs.size() > 0) {
						tv_not_data.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						tv_not_data.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					mBaseAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		String isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		// Only an exact "0" closes the screen. A null or any other value leaves it open.
		if (isBandObd != null && isBandObd.equals("0"))
			showNoOBDMsg(isBandObd);

	}

	/**
	 * 没有绑定Obd设备则提示并关闭页面
	 * 
	 * @param isBandObd
	 */
	private void showNoOBDMsg(String isBandObd) {
		showErrorMsg("没有绑定OBD设备，无法使用！");
		finish();
	}

}
