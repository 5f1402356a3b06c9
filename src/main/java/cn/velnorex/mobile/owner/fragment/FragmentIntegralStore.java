/*
 * Paged goods list with search, sort and category filters, all sharing one set of query fields:
 * keyword, sortName, sortOrder, cId and page. Any filter change goes through reloadData, which
 * resets page to 1, clears the list and requests again with a progress dialog. Pulling up asks for
 * the next page and appends to the list. Each successful response appends rows to the shared list,
 * takes page and total from the server, and refreshes the adapter and the empty text. A failed
 * load steps page back so the same page is requested next time.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.owner.activity.ActivityProductDetails;
import cn.velnorex.mobile.owner.adapter.AdapterIntegralStore;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StoreUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.GoodsCategoryView;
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
 * 首页“惠购商城”标签：关键字搜索、按人气/好评/价格排序、按分类筛选，分页（每页 10 条）列出商品，
 * 点商品进入商品详情。
 */
public class FragmentIntegralStore extends AbstractFragment implements View.OnClickListener {

	/**
	 * These three arrays are parallel by index: the tab at SORT_IDS[i] shows SORT_LABELS[i] and
	 * sends SORT_NAMES[i] as the sort field.
	 */
	private static final String[] SORT_NAMES = { "hits", "SCORE", "price" };
	private static final String[] SORT_LABELS = { "人气", "好评", "价格" };
	private static final int[] SORT_IDS = { R.id.tv_orderby1, R.id.tv_orderby2, R.id.tv_orderby3 };

	private PullToRefreshListView listview;
	private EditText et_query;
	private AdapterIntegralStore adapter;
	/**
	 * Owned here and handed to the adapter, which shows whatever this list holds after
	 * notifyDataSetChanged.
	 */
	private List<GoodsVO> list = new ArrayList<GoodsVO>();
	/**
	 * page counts from 1. total is the server's row count, 0 until the first response, and is used
	 * to stop paging.
	 */
	private int page = 1;
	private int total = 0;
	/**
	 * All start null. A null or blank cId or keyword leaves that filter out of the request.
	 */
	private String sortName, sortOrder, cId, keyword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_integral_store, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		et_query = (EditText) fragment.findViewById(R.id.query);
		et_query.setHint("搜索商品");
		Button btn_search = (Button) fragment.findViewById(R.id.btn_search);
		btn_search.setText("搜索");
		btn_search.setOnClickListener(this);
		for (int i = 0; i < SORT_IDS.length; i++) {
			textView(SORT_IDS[i]).setText(SORT_LABELS[i]);
			textView(SORT_IDS[i]).setOnClickListener(this);
		}
		LinearLayout ll_category = (LinearLayout) fragment.findViewById(R.id.ll_category);
		// The category view reports each chosen category through reloadData(vo), which keeps the
		// keyword and sort settings.
		ll_category.addView(new GoodsCategoryView(getActivity(), true, new GoodsCategoryView.OnMyViewClickListener() {
			@Override
			public void onSelect(GoodsCategoryVO vo) {
				reloadData(vo);
			}
		}));

		listview = (PullToRefreshListView) fragment.findViewById(R.id.listview);
		adapter = new AdapterIntegralStore(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新的头部占第 0 行
				startActivity(new Intent(mContext, ActivityProductDetails.class)
						.putExtra("goodsId", list.get(position - 1).getId()));
			}
		});
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with total 23, a list of 20 moves to page 3 and loads it, while a
				// list of 23 shows "没有更多了". onRefreshComplete is posted with the message after one
				// second instead of being called inside this callback.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Incremented before the request. A successful response overwrites page with
					// the server's value, and failed() undoes the increment.
					page++;
					loadData(false);
				}
			}
		});
		// The first load runs without a progress dialog, and the list stays empty until the
		// response arrives.
		loadData(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			SystemServiceManager.hideSoftInputFromWindow(mContext, et_query);
			// Trimmed, so input made only of spaces becomes empty, which loadData treats as no
			// keyword.
			keyword = et_query.getText().toString().trim();
			reloadData();
			break;
		default:
			// Finds the tab's index; an id that matches no sort tab does nothing.
			for (int i = 0; i < SORT_IDS.length; i++) {
				if (SORT_IDS[i] == v.getId()) {
					selectSort(i);
				}
			}
			break;
		}
	}

	/**
	 * 排序方式：第 0 项升序，第 1 项降序。
	 */
	private void selectSort(final int index) {
		AlertUtils.selectItems(mContext, getResources().getStringArray(R.array.orderByType), SORT_LABELS[index],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sortName = SORT_NAMES[index];
						// Only position 0 means ascending; any other chosen item is sent as
						// descending.
						sortOrder = which == 0 ? "asc" : "desc";
						// Only the chosen tab gets an arrow. The other tabs are reset to their
						// plain labels, which drops an arrow left from an earlier choice.
						for (int i = 0; i < SORT_IDS.length; i++) {
							textView(SORT_IDS[i]).setText(SORT_LABELS[i]
									+ (i == index ? ("asc".equals(sortOrder) ? "↑" : "↓") : ""));
						}
						reloadData();
					}
				});
	}

	/**
	 * 按分类重新载入；“全部”的分类 id 为空，即不按分类筛选。
	 */
	public void reloadData(GoodsCategoryVO vo) {
		// Only cId changes; keyword and sort stay, so all filters combine in the next request.
		cId = vo.getId();
		reloadData();
	}

	private void reloadData() {
		page = 1;
		// Cleared before the request, so a reload starts from an empty list and appends only the
		// new first page.
		list.clear();
		loadData(true);
	}

	private void loadData(boolean showProgress) {
		RequestParams params = new RequestParams();
		params.add("account", StoreUtil.STORE_NAME + UtilPreference.getStringValue(mContext, "userName"));
		params.add("orgId", StoreUtil.STORE_NAME);
		params.add("sortName", sortName);
		params.add("sortOrder", sortOrder);
		// With 10 rows a page, page 3 asks for rows 21 to 30.
		params.add("pageSize", "10");
		params.add("page", page + "");
		if (!StringUtil.isBlank(cId)) {
			params.add("cId", cId);
		}
		if (!StringUtil.isBlank(keyword)) {
			params.add("name", keyword);
		}
		if (showProgress) {
			showProgress("加载中...");
		}
		HttpUtil.get(ConfigApp.HC_GET_STORE_GOODS, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				// The progress dialog and pull indicator close before parsing, so they close even
				// when the response cannot be read.
				disShowProgress();
				listview.onRefreshComplete();
				try {
					JSONObject obj = new JSONObject(result).getJSONObject("obj");
					// page and total are taken only when both are present; otherwise the local
					// values stay as they were.
					if (obj.has("page") && obj.has("total")) {
						page = obj.getInt("page");
						total = obj.getInt("total");
					}
					List<GoodsVO> goods = new Gson().fromJson(obj.getString("rows"), new TypeToken<List<GoodsVO>>() {
					}.getType());
					list.addAll(goods);
					adapter.notifyDataSetChanged();
					textView(R.id.tv_not_data).setText("暂无商品");
					// The empty text shows only when the whole list, not just this page, has no
					// rows.
					textView(R.id.tv_not_data).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				} catch (Exception e) {
					showErrorMsg("商品数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				listview.onRefreshComplete();
				showErrorMsg("网络连接失败，请稍候再试！");
				// Undoes the pull-up increment so the next pull asks for the same page again; page
				// 1 is never lowered.
				if (page > 1) {
					page--;
				}
			}
		});
	}
}
