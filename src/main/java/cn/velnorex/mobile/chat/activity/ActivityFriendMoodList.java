/*
 * Shows the friend-circle mood list in a pull-to-refresh list. loadDatas requests page 1 with 15
 * rows, sorts them newest first and puts them in moodList, which the adapter shares. Reloads
 * happen on every resume, on pull-down, after a delete, and filtered by friend when the adapter
 * reports a friend tap. Each reload clears the list and notifies the adapter before the request is
 * sent.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterMoodList;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.MoodListVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈心情列表
 * 
 */
public class ActivityFriendMoodList extends Container {

	private PullToRefreshListView listView;
	private TextView tv_not_data;
	/**
	 * The same list instance is given to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<MoodListVO> moodList = new ArrayList<MoodListVO>();
	private AdapterMoodList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_moodlist);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("发布心情");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageView release = (ImageView) findViewById(R.id.release);
		release.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityReleaseMood.class));
			}
		});

		initView();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.list);
		adapter = new AdapterMoodList(mContext, moodList, clickListener);
		listView.setAdapter(adapter);
		// Refresh is only by pulling from the top; there is no loading of further pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				String userId = UtilPreference.getStringValue(mContext,
						"userId");
				// Empties the list before the request so old rows disappear while the new ones
				// load.
				moodList.clear();
				adapter.notifyDataSetChanged();
				loadDatas(userId, null);

			}

		});
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
	}

	private AdapterMoodList.OnItemClickListener clickListener = new AdapterMoodList.OnItemClickListener() {

		@Override
		public void onFriendMoodList(String friendId) {
			moodList.clear();
			adapter.notifyDataSetChanged();
			String userId = UtilPreference.getStringValue(mContext, "userId");
			loadDatas(userId, friendId);
		}

		@Override
		public void deleteMood(final String msgId) {
			AlertUtils.alert("提示", "确定删除此记录", mContext,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDeleteMood(msgId);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

	};

	@SuppressWarnings("serial")
	private void loadDatas(String userId, String friendId) {
		String url = "http://api.example/appFCMsgList.do";
		RequestParams params = new RequestParams();
		// Always asks for page 1 with 15 rows.
		params.add("page", "1");
		params.add("rows", "15");
		// A blank userId or friendId is left out of the request instead of being sent empty.
		if (!StringUtil.isBlank(userId))
			params.add("userId", userId);
		if (!StringUtil.isBlank(friendId))
			params.add("friendId", friendId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				String results;
				try {
					results = new JSONObject(response).getString("rows");
					Gson gson = new Gson();
					List<MoodListVO> datas = gson.fromJson(results,
							new TypeToken<List<MoodListVO>>() {
							}.getType());
					// 对日期进行排序
					Collections.sort(datas, new Comparator<MoodListVO>() {
						@Override
						public int compare(MoodListVO lhs, MoodListVO rhs) {
							String date1 = StringUtil.getDateForFormat(
									lhs.getSend_time(), "yyyy-MM-dd HH:mm:ss");
							String date2 = StringUtil.getDateForFormat(
									rhs.getSend_time(), "yyyy-MM-dd HH:mm:ss");
							int flag = date2.compareTo(date1);
							return flag;
						}
					});

					if (datas.size() > 0) {
						tv_not_data.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						tv_not_data.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					// Clears again here so that two overlapping loads, such as a resume and a
					// pull, replace the rows instead of adding them twice.
					moodList.clear();
					moodList.addAll(datas);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					listView.onRefreshComplete();
				}

			}

			@Override
			public void failed(Throwable error) {
				// The spinner is ended on network failure as well, otherwise the list would stay
				// in its refreshing state.
				listView.onRefreshComplete();
				showErrorMsg("网络异常，请重新再试！");
			}
		});

	}

	/**
	 * 删除心情记录
	 * 
	 * @param msgId
	 */
	private void doDeleteMood(String msgId) {
		String url = "http://api.example/appFCDelFriendCircle.do";
		RequestParams params = new RequestParams();
		params.add("msgId", msgId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				// Any successful response, whatever its content, clears the list and reloads it
				// without a friend filter.
				moodList.clear();
				adapter.notifyDataSetChanged();
				String userId = UtilPreference.getStringValue(mContext,
						"userId");
				loadDatas(userId, null);

			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		moodList.clear();
		adapter.notifyDataSetChanged();
		String userId = UtilPreference.getStringValue(mContext, "userId");
		loadDatas(userId, null);
	}

}
