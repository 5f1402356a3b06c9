/*
 * Shows a paged list of information items fetched as JSON into a pull-to-refresh list view.
 * Pulling down or resuming the fragment resets to page 1, clears the list and reloads. Pulling up
 * asks for the next page unless the list already holds the server's total. Each response
 * overwrites the local page and total counters, and the parsed rows are appended to the list the
 * adapter reads. After a failed load-more, page is stepped back so the next pull requests the same
 * page again.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnorex.mobile.owner.activity.ActivityInformationDetail;
import cn.velnorex.mobile.owner.adapter.AdapterInformation;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InformationVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.yl.R;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentInformation extends AbstractFragment {
	private static final String TAG = "FragmentInformation";
	private PullToRefreshListView listview;
	/**
	 * The adapter holds this same list, so it is changed in place and never replaced.
	 */
	private List<InformationVO> list = new ArrayList<InformationVO>();
	private AdapterInformation adapter;
	/**
	 * Page numbers start at 1; reloadData resets to 1 and load-more increments this before each
	 * request.
	 */
	private int page = 1;
	/**
	 * Total item count reported by the server; it stays 0 until a response carries it.
	 */
	private int total = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_information,
				container, false);
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		listview = (PullToRefreshListView) fragment.findViewById(R.id.listview);
		adapter = new AdapterInformation(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the refresh header, so items start at 1
				startActivity(new Intent(mContext,
						ActivityInformationDetail.class).putExtra(
						"InformationVO", (Serializable) list.get(position - 1)));
			}
		});
		// BOTH enables the header (refresh) and the footer (load more) pulls.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		// (true, false) selects the header labels; (false, true) further down selects the footer
		// ones.
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("释放立即刷新...");

		ILoadingLayout endLabels = listview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);
				// Example: total 25 with 25 items loaded sends no request, shows the no-more
				// message and ends the refresh state after 1000 ms.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Incremented before the request; a failed load-more decrements it again.
					page++;
					loadData(false);
				}
			}
		});
	}

	public void doRight() {

	}

	private void reloadData() {
		page = 1;
		// Clearing and notifying first empties the shown list before the first page arrives.
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);

	}

	private void loadData(final boolean showProgress) {
		// Only reloads show the progress dialog; load-more relies on the footer indicator.
		if (showProgress) {
			showProgress("加载中...");
		}
		String url = "http://a.api-service.example/socialApp/information/listPage.json";
		RequestParams params = new RequestParams();
		params.add("page", page + "");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String json) {
				disShowProgress();
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONObject obj = jsonObj.getJSONObject("obj");
					// The server's page and total replace the local ones only when both keys are
					// present.
					if (obj.has("page") && obj.has("total")) {
						page = obj.getInt("page");
						total = obj.getInt("total");
					}
					Log.d(TAG, "page=" + page + "total=" + total);
					String results = obj.getString("rows");
					List<InformationVO> cars = (List<InformationVO>) GsonUtil.getInstance()
							.convertJsonStringToList(results,
									new TypeToken<List<InformationVO>>() {
									}.getType());
					list.addAll(cars);
					adapter.notifyDataSetChanged();
					// The empty-state text is shown only when the combined list has no items.
					if (list.size() > 0) {
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					} else {
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
					listview.onRefreshComplete();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					// Only load-more incremented page, so only it rolls back; e.g. a failed
					// request for page 3 leaves page at 2 and the next pull asks for 3 again.
					if (!showProgress) {
						page--;
					}
					showE404();
					listview.onRefreshComplete();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				if (!showProgress) {
					page--;
				}
				showE404();
				listview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		 // Each resume discards the loaded pages and starts again from page 1.
		 reloadData();
	}

}
