/*
 * Keeps a paged topic list in a pull-to-refresh view. A pull down or a resume clears the list and
 * fetches page 1, and a pull up fetches the next page until the loaded rows reach the server's
 * total. The list, page and total fields are shared by these paths and by the single request
 * callback. That callback appends rows and moves the page back when a next-page request fails or
 * returns unreadable data.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.velnorex.mobile.owner.activity.ActivityPublishTopic;
import cn.velnorex.mobile.owner.adapter.AdapterLife;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LifeVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.yl.R;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社交标签的“生活”页：所有人发布的话题，下拉从第 1 页重新载入，上拉载入下一页，每次回到本页重新载入。
 * 右上角按钮（doRight）发布新话题。回复与 queryMemberTopic 相同：{"page","total","rows":[LifeVO]}。
 */
public class FragmentLife extends AbstractFragment {

	private PullToRefreshListView listview;
	private AdapterLife adapter;
	/**
	 * Rows shown by the adapter, which is built on this same list, so it is changed in place and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<LifeVO> list = new ArrayList<LifeVO>();
	/**
	 * Page last requested or reported by the server, starting at 1; it is raised before a
	 * next-page request and lowered again if that request fails.
	 */
	private int page = 1;
	/**
	 * Row count the server reports across all pages; it stays 0 until the first reply, so a pull
	 * up before any reply shows the no-more message.
	 */
	private int total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_life, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (PullToRefreshListView) fragment.findViewById(R.id.listview);
		adapter = new AdapterLife(mContext, list);
		listview.setAdapter(adapter);
		// BOTH enables pull down and pull up, which reach the two callbacks below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with total 25 and 20 rows loaded, a pull up requests page 2; once 25
				// rows are loaded, no request is made.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							// The refresh indicator stays open until onRefreshComplete is called,
							// so this branch must close it itself.
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					page++;
					loadData(false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only after onActivityCreated has bound the list view and the adapter, which
		// reloadData needs.
		if (listview != null) {
			reloadData();
		}
	}

	/**
	 * 发布话题
	 */
	public void doRight() {
		startActivity(new Intent(getActivity(), ActivityPublishTopic.class));
	}

	/**
	 * Clears the old rows on screen before the request, so page 1 replaces them instead of being
	 * appended after them.
	 */
	private void reloadData() {
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	/**
	 * showProgress is true only for page-1 reloads, so it also tells the callbacks whether a
	 * failed request was a next-page one whose page must be moved back.
	 */
	private void loadData(final boolean showProgress) {
		if (showProgress) {
			showProgress("加载中...");
		}
		RequestParams params = new RequestParams();
		params.add("page", page + "");
		HttpUtil.get(ConfigApp.HC_SOCAIL_LIFE_LIST, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				// Ends the pull gesture whatever the parse result below.
				listview.onRefreshComplete();
				try {
					JSONObject result = new JSONObject(response);
					if (result.has("page") && result.has("total")) {
						// The server's page and total replace the local values only when both keys
						// are present.
						page = result.getInt("page");
						total = result.getInt("total");
					}
					List<LifeVO> rows = (List<LifeVO>) GsonUtil.getInstance().convertJsonStringToList(
							result.getString("rows"), new TypeToken<List<LifeVO>>() {
							}.getType());
					list.addAll(rows);
					adapter.notifyDataSetChanged();
					textView(R.id.tv_not_data).setText("还没有人发布话题");
					textView(R.id.tv_not_data).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					// Example: a pull up raised page to 3 and the reply could not be read, so page
					// drops to 2 and the next pull up asks for page 3 again.
					if (!showProgress && page > 1) {
						page--;
					}
					showErrorMsg("数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				listview.onRefreshComplete();
				if (!showProgress && page > 1) {
					page--;
				}
				showE404();
			}
		});
	}
}
