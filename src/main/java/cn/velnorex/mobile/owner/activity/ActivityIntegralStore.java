/*
 * Shows a paged, sortable and searchable list of goods fetched from a server, with pull-to-refresh
 * at both ends. onCreate wires the views and pull handlers, then requests page 1. Sort picks, the
 * search button and a category result all go through reloadData, which resets the page, empties
 * the list and calls loadData. loadData builds its request from shared fields (page, sortName,
 * sortOrder, cId, iSSearch) and appends the returned rows to the list that the adapter also holds.
 * Pulling up advances the page until the list size reaches the server's total.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterIntegralStore;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 惠购商城
 */
public class ActivityIntegralStore extends Container implements
		View.OnClickListener {
	private static final String TAG = "ActivityIntegralStore";
	private String userName;
	private PopupWindow popup_Sort;
	/**
	 * Set by selectSort before the popup opens and read by selectSortItem, so a picked order
	 * applies to whichever header was tapped last.
	 */
	private int tempClickViewId; // 记录点击的排序View的ID
	private AdapterIntegralStore adapter;
	/**
	 * This same instance is handed to the adapter and is never reassigned, so clearing or
	 * appending to it and then calling notifyDataSetChanged updates the list view.
	 */
	private List<GoodsVO> list = new ArrayList<GoodsVO>();
	private PullToRefreshListView listview; // 列表控件
	/**
	 * One-based page number sent to the server. A response can overwrite it, and a failed request
	 * rolls it back.
	 */
	private int page = 1;
	/**
	 * Server-reported row count, compared against list.size() to stop pull-up loading. It stays 0
	 * until a response carries it.
	 */
	private int total = 0;
	private String orderTypeArrays[]; // 排序类别数组
	/**
	 * Both sort fields are null until a sort option is picked, and are sent to the server as they
	 * are.
	 */
	private String sortName;
	private String sortOrder;
	private static final String SORTNAME_PRICE = "price";
	private static final String SORTNAME_SCORE = "SCORE";
	private static final String SORTNAME_HITS = "hits";
	private static final String ASC="asc";
	private static final String DESC="desc";
	public static final int requestCode_JFSC = 1;
	/**
	 * Only ever set to true, so once a search is made the keyword also filters later sort and
	 * category reloads.
	 */
	private boolean iSSearch = false;
	/**
	 * An empty value means no category filter. reloadData(GoodsCategoryVO) fills it.
	 */
	public String cId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_integral_store);
		MyActivityManager.getInstance().addActivity(this);
		TextView title = (TextView) findViewById(R.id.tv_header);
		title.setText("惠购商城");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Read before the first load because the account parameter is built from it.
		userName = UtilPreference.getStringValue(mContext, "userName");
		initView();
		initPullView();
		// First load runs without a progress dialog, with page 1 and an empty list.
		loadData(false);
	}

	private void initView() {
		// 排序
		findViewById(R.id.orderby1).setOnClickListener(selectSort);
		findViewById(R.id.orderby2).setOnClickListener(selectSort);
		findViewById(R.id.orderby3).setOnClickListener(selectSort);
		textView(R.id.tv_orderby1).setText("人气");
		textView(R.id.tv_orderby2).setText("好评");
		textView(R.id.tv_orderby3).setText("价格");
		findViewById(R.id.ll_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_search).setOnClickListener(this);

		// 搜索框
		final EditText et_keywords = editText(R.id.query);
		Button button = (Button) findViewById(R.id.btn_search);
		final ImageButton clear = (ImageButton) findViewById(R.id.search_clear);
		et_keywords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(TAG, "onTextChanged：" + s);
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d(TAG, "beforeTextChanged：" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged：" + s.toString());
			}
		});

		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_keywords.getEditableText().clear();
			}
		});

		// 列表项
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new AdapterIntegralStore(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "onItemClick");
				// The pull-to-refresh list counts a header row before the goods, so position 1
				// maps to list index 0.
				GoodsVO itemClickVO = list.get(position - 1);
				mContext.startActivity(new Intent(mContext,
						ActivityProductDetails.class).putExtra("goodsId",
						itemClickVO.getId()));
			}
		});
	}

	private void initPullView() {
		// BOTH lets the list be pulled down to reload and pulled up to fetch the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("释放立即刷新...");
		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");

		// Set a listener to be invoked when the list should be refreshed.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("更新于：" + label);
				// With total 25 and 20 rows loaded, page advances and another request goes out.
				// Once 25 rows are held, only the message shows and the refresh indicator is
				// closed after a one-second delay.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Page is advanced before the request. The failure callback undoes this so a
					// retry asks for the same page.
					page++;
					loadData(false);
				}
			}
		});
	}

	// 重新加载数据
	private void reloadData() {
		Log.d(TAG, "reloadData()");
		// Clearing first means the rows from the next response replace the old ones instead of
		// being appended after them.
		page = 1;
		list.clear();
		loadData(true);
	}

	/**
	 * Called from onActivityResult with the chosen category. It stores the category id and then
	 * resets exactly as the private overload does.
	 */
	public void reloadData(GoodsCategoryVO vo) {
		Log.d(TAG, "reloadData()");
		cId = vo.getId();
		page = 1;
		list.clear();
		loadData(true);
	}

	// 从服务器加载数据
	private void loadData(boolean showProgress) {
		// Runs before every request so the sort icons match the sortName and sortOrder being sent.
		refreshUi(); // 刷新UI状态

		String url = "http://store-server.example/shopapp/goGoodSell/scoreGoodSell.json";
		RequestParams params = new RequestParams();
		params.add("account", "YOUR_ORG_ID" + userName);
		params.add("orgId", "YOUR_ORG_ID");
		params.add("sortName", sortName);
		params.add("sortOrder", sortOrder);
		// Fixed page size of 10. Together with page, this selects which slice of rows comes back.
		params.add("pageSize", "10");
		params.add("page", page + "");

		// 如果选择过分类
		if (!StringUtil.isBlank(cId)) {
			params.add("cId", cId);
		}
		// 搜索
		if (iSSearch) {
			// The keyword is read from the text box at request time, so edits made after pressing
			// search apply to the next load.
			params.add("name", editText(R.id.query).getText().toString());
			// The keyword stays in effect for later page loads after the search button is pressed.
		}

		// 请求数据
		if (showProgress) {
			showProgress("加载中...");
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String result) {
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject obj = jsonObject.getJSONObject("obj");
					// Page and total are updated only when both keys are present. Otherwise the
					// local values stay.
					if (obj.has("page") && obj.has("total")) {
						page = obj.getInt("page");
						total = obj.getInt("total");
					}
					if (obj.has("rows")) {
						String goodsArrString = obj.getString("rows");
						Gson gson = new Gson();
						// Rows arrive as a JSON array string and Gson maps them to GoodsVO objects
						// through a TypeToken for the generic list type.
						List<GoodsVO> goodsArray = gson.fromJson(
								goodsArrString,
								new TypeToken<List<GoodsVO>>() {
								}.getType());
						list.addAll(goodsArray);
						adapter.notifyDataSetChanged();
					}
					// The refresh indicator must be closed on every path, or the pull header stays
					// in its loading state.
					listview.onRefreshComplete();
				} catch (JSONException e) {
					// On a parse error the list keeps its earlier rows, but page is not rolled
					// back here as it is in failed.
					e.printStackTrace();
					listview.onRefreshComplete();
					showErrorMsg("加载失败，请稍候再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络连接失败，请稍候再试！");
				// Rolls back the increment from a pull-up. The guard keeps page at 1 or above.
				if (page > 1) {
					page--;
				}
				listview.onRefreshComplete();
			}
		});
	}

	// 根据参数设置UI状态
	private void refreshUi() {
		ImageView iv_orderby1 = imageView(R.id.iv_orderby1);
		ImageView iv_orderby2 = imageView(R.id.iv_orderby2);
		ImageView iv_orderby3 = imageView(R.id.iv_orderby3);

		iv_orderby1.setImageResource(R.drawable.select_icon);
		iv_orderby2.setImageResource(R.drawable.select_icon);
		iv_orderby3.setImageResource(R.drawable.select_icon);

		// All three icons are first reset to the neutral image, then only the active sort column
		// gets an arrow: up for asc, down otherwise.
		if (!StringUtil.isBlank(sortName) && !StringUtil.isBlank(sortOrder)) {
			if (SORTNAME_HITS.equals(sortName)) {
				iv_orderby1.setImageResource(ASC.equals(sortOrder)?R.drawable.arrow_red_up:R.drawable.arrow_green_down);
			} else if (SORTNAME_SCORE.equals(sortName)) {
				iv_orderby2.setImageResource(ASC.equals(sortOrder)?R.drawable.arrow_red_up:R.drawable.arrow_green_down);
			} else if (SORTNAME_PRICE.equals(sortName)) {
				iv_orderby3.setImageResource(ASC.equals(sortOrder)?R.drawable.arrow_red_up:R.drawable.arrow_green_down);
			}
		}

	}

	/**
	 * 响应选择排序类型
	 * 重新载入数据
	 */
	public View.OnClickListener selectSort = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tempClickViewId = v.getId();
			// A new popup and adapter are built on each header tap. The width is matched to the
			// tapped header so the dropdown lines up under it.
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
			// 在自定义布局中寻找ListView控件
			ListView listview = (ListView) view.findViewById(R.id.listview);
			// 设置适配器到ListView控件上
			orderTypeArrays = getResources().getStringArray(
					R.array.orderByType);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					ActivityIntegralStore.this.mContext,
					R.layout.item_service_type, R.id.tv_name, orderTypeArrays);
			listview.setAdapter(arrayAdapter);
			// 为listview添加选择项的监听器
			listview.setOnItemClickListener(selectSortItem);

			popup_Sort = new PopupWindow(view,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); // listview布局

			popup_Sort.setFocusable(true);
			popup_Sort.setOutsideTouchable(true);
			// 设置背景--当位于外部的时候触摸消失
			popup_Sort.setBackgroundDrawable(new BitmapDrawable());
			// 设置宽度
			popup_Sort.setWidth(v.getWidth());
			// 设置位置
			popup_Sort.showAsDropDown(v);

		}
	};

	// 选择排序方式项点击事件
	public AdapterView.OnItemClickListener selectSortItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popup_Sort.dismiss();
			// The column comes from the header recorded in tempClickViewId. Any other id leaves
			// sortName unchanged.
			switch (tempClickViewId) {
			case R.id.orderby1:
				sortName = SORTNAME_HITS;
				break;
			case R.id.orderby2:
				sortName = SORTNAME_SCORE;
				break;
			case R.id.orderby3:
				sortName = SORTNAME_PRICE;
				break;
			}
			// Positions beyond 1 keep the previous sortOrder.
			switch (position) {
			case 0:
				sortOrder = ASC;
				break;
			case 1:
				sortOrder = DESC;
				break;
			default:
				break;
			}
			Log.d(TAG, "您选择的排序类型为：" + sortName + " " + orderTypeArrays[position]);
			// Sorting restarts from page 1 with an empty list, so results are not mixed across
			// orders.
			reloadData();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The flag is set before reloading so the first search request already includes the
			// keyword.
			iSSearch = true;
			SystemServiceManager.hideSoftInputFromWindow(mContext,
					editText(R.id.query));
			reloadData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode_JFSC is public so the code launching the category picker can use the same
		// value. Any other result is ignored.
		if (resultCode == RESULT_OK && requestCode == requestCode_JFSC) {
			GoodsCategoryVO vo = (GoodsCategoryVO) data
					.getSerializableExtra("GoodsCategoryVO");
			reloadData(vo);
		}
	}
}
