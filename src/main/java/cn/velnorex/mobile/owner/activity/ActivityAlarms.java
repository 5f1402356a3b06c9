/*
 * Shows the member's message history as a paged pull-up list and lets the user delete single
 * entries. loadData sends the current page to the history service, and the shared requestListener
 * appends the returned rows to messageList, which the adapter renders directly. Pulling from the
 * end either asks for the next page or, once messageList holds total entries, just ends the
 * refresh. Tapping an entry asks for confirmation, then deleteMessage removes it on the server
 * and, on success, from the list.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterMessageNoticeNew;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MessageVONew;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类别: 消息
 * 
 */

public class ActivityAlarms extends Container {
	private final String TAG = "FragmentAlarms";
	/**
	 * Backing list handed to the adapter by reference; rows are only appended on load and removed
	 * on delete, never cleared, so successive pages accumulate.
	 */
	private List<MessageVONew> messageList = new ArrayList<MessageVONew>();

	private PullToRefreshListView lvAlarm;
	private TextView tv_not_data;
	private AdapterMessageNoticeNew msgAdapter;

	/**
	 * 1-based page to request next; the server's reply overwrites it, and a failed load steps it
	 * back.
	 */
	private int page = 1;
	/**
	 * Entry count reported by the server; compared with messageList.size() to decide whether more
	 * pages exist.
	 */
	private int total = 0;
	private String warn_level;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarms);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("消息");

		warn_level = getIntent().getStringExtra("warn_level");
		warn_level = "2";

		initView();
		loadData();
	}

	/**
	 * 初始化控件和添加事件监听
	 */
	private void initView() {
		textView(R.id.tv_common).setText("开关设置");
		textView(R.id.tv_common).setVisibility(View.GONE);
		textView(R.id.tv_common).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		tv_not_data = textView(R.id.tv_not_data);

		lvAlarm = (PullToRefreshListView) findViewById(R.id.lv_alarm);

		msgAdapter = new AdapterMessageNoticeNew(mContext, messageList);
		lvAlarm.setAdapter(msgAdapter);
		lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one ahead of messageList indexes, so position 0 is ignored;
				// for example, tapping position 3 offers to delete messageList.get(2).
				if (position - 1 >= 0) {
					final MessageVONew vo = messageList.get(position - 1);
					if (vo != null) {
						AlertUtils.alert("提示", "是否删除本条信息？", mContext, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								deleteMessage(vo);
							}
						}, null);
					}
				}
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		lvAlarm.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvAlarm.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Example: with total 25 and 25 rows loaded, no request is sent and the spinner
				// closes after 1000 ms; with 20 rows loaded, page moves from 1 to 2 and the next
				// page is fetched.
				if (messageList.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							lvAlarm.onRefreshComplete();
						}
					}, 1000);

				} else {
					page = page + 1;
					loadData();
				}
			}
		});
	}

	/**
	 * Removes the entry on the server by its id; the local list changes only when the reply's
	 * status is "success", and parse errors are only logged.
	 */
	private void deleteMessage(final MessageVONew vo) {
		RequestParams params = new RequestParams();
		String url = "http://api.carapp.example/shopapp/member/deleteMessageHistory";

		params.add("id", vo.getId());
		showProgress("删除中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					String status = result.optString("status");
					if ("success".equals(status)) {
						showErrorMsg("信息已删除");
						messageList.remove(vo);
						msgAdapter.notifyDataSetChanged();
					} else {
						showErrorMsg("信息删除失败，请稍候再试！");
					}
				} catch (Exception e) {
					Log.e(TAG, "deleteMessage() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		String url = "http://api.carapp.example/shopapp/member/queryHistory";
		RequestParams params = new RequestParams();
		params.add("mId", UtilPreference.getStringValue(mContext, "userId"));
		// Requests the four categories 0 to 3 as one comma-separated parameter.
		params.add("cType", "0,1,2,3");
		params.add("page", page + "");
		showProgress("加载中...");
		HttpUtil.get(url, params, requestListener);
	}

	/**
	 * Handles every page load: on success it stores page and total from obj, parses the rows JSON
	 * string with Gson and appends the result, then switches between the list and the empty-text
	 * view.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject result = new JSONObject(response);
				String status = result.optString("status");
				if ("success".equals(status)) {
					JSONObject obj = result.getJSONObject("obj");
					page = obj.getInt("page");
					total = obj.getInt("total");
					String rows = obj.getString("rows");
					Gson gson = new Gson();
					List<MessageVONew> list = gson.fromJson(rows, new TypeToken<List<MessageVONew>>() {
					}.getType());
					messageList.addAll(list);

					// messageList holds all pages loaded so far, so the empty view appears only
					// when nothing has been loaded at all.
					if (messageList != null && messageList.size() > 0) {
						lvAlarm.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
					} else {
						lvAlarm.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}

					msgAdapter.notifyDataSetChanged();
					lvAlarm.onRefreshComplete();
				} else {
					lvAlarm.onRefreshComplete();
					showErrorMsg("加载失败，请稍候再试！");
				}
			} catch (Exception e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
				lvAlarm.onRefreshComplete();
				showErrorMsg("加载失败，请稍候再试！");
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			// Undoes the increment made in onRefresh so the same page is requested on the next
			// pull; page never drops below 1.
			if (page > 1) {
				page = page - 1;
			}
			lvAlarm.onRefreshComplete();
			showE404();
		}
	};

}
