/*
 * Shows a paged list of notification messages from the member history service, filtered by the
 * warn_level passed in the launching intent, and lets the user delete single messages. onCreate
 * builds the list and then calls loadData to request the first page. The shared requestListener
 * appends each page's rows to messageList and records page and total from the reply. Pulling up
 * from the end of the list asks for the next page until messageList holds total items. Tapping a
 * row asks for confirmation and then sends a delete for that row.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterMessageNoticeNew;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.MessageVONew;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAlarmDetailNew extends Container {

	private final String TAG = "ActivityAlarmDetail";
	private Context mContext;
	private List<WarnVO> warnList = new ArrayList<WarnVO>();
	private AdapterMessageNoticeNew msgAdapter;
	private PullToRefreshListView lvAlarm;

	private String warn_level;
	private List<MessageVONew> messageList = new ArrayList<MessageVONew>();
	private TextView tv_not_data;
	/**
	 * page is the 1-based page to request. total is the server's count of all matching messages,
	 * and it stays 0 until a reply succeeds, so a pull before then finds nothing more to load.
	 */
	private int page=1,total=0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarm_detail_new);

		// The launching intent must carry extras; the title falls back to the default text when
		// the "title" key is absent.
		initTitle(getIntent().getExtras().getString("title", "信息通知"));
		initView();
		
		// Read after initView but before loadData, because loadData sends this value as the
		// message type.
		warn_level = getIntent().getExtras().getString("warn_level", "0");
		loadData();
	}

	private void initView() {

		tv_not_data=(TextView)findViewById(R.id.tv_not_data);
		
		lvAlarm = (PullToRefreshListView) findViewById(R.id.lv_alarm);

		msgAdapter = new AdapterMessageNoticeNew(mContext, messageList);
		lvAlarm.setAdapter(msgAdapter);

		lvAlarm.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from messageList, so position 1 maps to index 0
				// and position 0 is ignored.
				if (position -1 >= 0) {
					final MessageVONew vo = messageList.get(position-1);
					if (vo != null) {
						String title = "提示";
						String content = "是否删除本条信息？";
						// Deletion starts only from the confirm callback, and the captured vo
						// makes sure that object is deleted rather than whatever sits at the
						// position later.
						AlertUtils.alert(title, content, mContext, new DialogInterface.OnClickListener() {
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
		
		/** 刷新&加载 */
		lvAlarm.setMode(Mode.PULL_FROM_END);
		// The mode set just above allows only pull-up at the bottom, so this listener serves as
		// "load more" and never as a reload from the top.
		lvAlarm.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// For example, with total 25 and 20 messages loaded, page is advanced and fetched;
				// with 25 loaded, only the label changes.
				if (messageList.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					// The refresh indicator must be closed explicitly; the delay keeps the label
					// visible briefly before it closes.
					handler.postDelayed(new Runnable() {
						public void run() {
							lvAlarm.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Advanced before the request; the failed callback rolls it back.
					page++;
					loadData();
				}
			}
		});
	}

	private void deleteMessage(final MessageVONew vo) {
		RequestParams params = new RequestParams();
		String url = "http://service.example/shopapp/member/deleteMessageHistory";

		params.add("id", vo.getId());

		showProgress("删除中...");
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				JSONObject obj;
				try {
					obj = new JSONObject(response);
					String status = obj.optString("status");
					if ("success".equals(status)) {
						showErrorMsg("信息已删除");
						// On success only the local copy is dropped; page and total are left as
						// they were, with no reload.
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

	private void loadData() {
		String url = "http://service.example/shopapp/member/queryHistory";
		RequestParams params = new RequestParams();
		params.add("mId", UtilPreference.getStringValue(mContext, "userId"));
		// Both "0" and "3" become "0,3", and the field keeps that value, so later pages send the
		// same combined filter.
		if ("0".equals(warn_level)||"3".equals(warn_level)) {
			warn_level="0,3";
		}
		params.add("cType", warn_level);
		params.add("page", page+"");
		
		showProgress("加载中...");
		HttpUtil.get(url, params, requestListener);
	}

	private RequestListener requestListener = new RequestListener() {

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
			// If a request for page 3 fails, page goes back to 2, so the next pull asks for 3
			// again; page never drops below 1.
			if (page > 1) {
				page--;
			}
			lvAlarm.onRefreshComplete();
		}

		@Override
		public void success(String response) {
			disShowProgress();
			JSONObject result;
			try {
				result = new JSONObject(response);
				
				String status = result.optString("status");
				if ("success".equals(status)) {
					JSONObject obj=result.getJSONObject("obj");
					// The page number returned by the server replaces the local one, so the next
					// increment starts from what the server answered.
					page=obj.getInt("page");
					total=obj.getInt("total");
					String rows=obj.getString("rows");
					
					Gson gson = new Gson();
					List<MessageVONew> list = gson.fromJson(rows, new TypeToken<List<MessageVONew>>() {
					}.getType());
					
					// Rows are appended, so pages accumulate in order; the first reply fills the
					// initially empty list.
					messageList.addAll(list);
					if (messageList != null && messageList.size() > 0) {
						lvAlarm.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
					} else {
						lvAlarm.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
					msgAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
			}
			// Placed outside the try block so the pull indicator closes even when parsing fails or
			// the status is not success.
			lvAlarm.onRefreshComplete();
		}
	};
}
