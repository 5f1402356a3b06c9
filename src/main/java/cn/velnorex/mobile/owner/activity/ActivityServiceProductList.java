/*
 * Shows a paged list of service goods for the category passed as the "GoodsCategoryVO" extra, and
 * opens the product details screen when a row is tapped. Pull-down resets to page 1 and reloads,
 * while pull-up asks for the next page until the list holds the server's total. The sort taps set
 * sortName/sortOrder and reload. loadData sends one GET with category, sort, stored location, page
 * size and page number. Each call takes a new requestSeq value, and any callback whose value is no
 * longer the latest is ignored. A successful response appends its rows and takes page/total from
 * the server; a failure undoes the page step.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterServiceProduct;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.ServiceGoodsVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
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

public class ActivityServiceProductList extends Container implements View.OnClickListener{
	private static final String TAG = "ActivityServiceProductList";
	private GoodsCategoryVO vo;
	private PullToRefreshListView listview;
	private AdapterServiceProduct adapter;
	/**
	 * Values sent as sortName/sortOrder: distance ascending or score descending.
	 */
	private static final String SORTNAME_RANGES = "ranges";
	private static final String SORTNAME_SCORE = "SCORE";
	private static final String SORTORDER_ASC = "asc";
	private static final String SORTORDER_DESC = "desc";
	private List<ServiceGoodsVO> list = new ArrayList<ServiceGoodsVO>();
	private String sortName = SORTNAME_RANGES;
	private String sortOrder = SORTORDER_ASC;
	/**
	 * page is 1-based. total stays 0 until a response supplies it, so a pull-up on an empty list
	 * finds 0 >= 0 and reports nothing more.
	 */
	private int page = 1;
	private int total = 0;
	/**
	 * Bumped by every loadData call so that only the newest request's callback touches the list.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_service_product_list);
		MyActivityManager.getInstance().addActivity(this);

		vo = (GoodsCategoryVO) getIntent().getExtras().getSerializable("GoodsCategoryVO");

		// A missing category shows an error and leaves; the views and the first load are skipped.
		if (vo == null) {
			showErrorMsg("缺少必要参数");
			onBackPressed();
		} else {
			((TextView) findViewById(R.id.tv_header)).setText(vo.getCatName());
			findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			
			// initView must run first because it creates the listview that initPullView
			// configures; the first page loads without a progress dialog.
			initView();
			initPullView();
			loadData(false);
		}
		
	}

	private void initView() {
		findViewById(R.id.orderby1).setOnClickListener(selectSort);
		findViewById(R.id.orderby2).setOnClickListener(selectSort);
		
		textView(R.id.tv_orderby1).setText("离我最近");
		textView(R.id.tv_orderby2).setText("评分");
		
		//隐藏排序栏
		findViewById(R.id.ll_bar).setVisibility(View.GONE);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new AdapterServiceProduct(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG,"onItemClick");
				ServiceGoodsVO itemClickVO = list.get(position-1);//列表带有头部视图，所以位置要-1
				// Opens the details screen, passing the item's pId as the "goodsId" extra.
				mContext.startActivity(new Intent(mContext, ActivityProductDetails.class).putExtra("goodsId", itemClickVO.getpId()));
			}
		});
	}

	private void initPullView() {
		// BOTH enables the pull-down refresh and the pull-up load-more handled below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("释放立即刷新...");

		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("更新于：" + label);
				// With 10 rows per page and a total of 25, the third page brings the list to 25
				// and further pull-ups stop here; the message and onRefreshComplete are posted
				// with a one-second delay.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
					return;
				}
				// Incremented before the request; failed() steps it back so a retry asks for the
				// same page.
				page ++;
				loadData(false);
			}
		});
	}

	public View.OnClickListener selectSort = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.orderby1:
				sortName = SORTNAME_RANGES;
				sortOrder = SORTORDER_ASC;
				break;
				
			case R.id.orderby2:
				sortName = SORTNAME_SCORE;
				sortOrder = SORTORDER_DESC;
				
				break;
			}
			Log.d(TAG,"您选择的排序类型为："+sortName+" "+sortOrder);
			reloadData();
		}
	};

	/**
	 * Clears the list before the request, so a successful response appends to an empty list; the
	 * adapter is not told until then.
	 */
	private void reloadData() {
		Log.d(TAG,"reloadData()");
		page = 1;
		list.clear();
		loadData(true);
	}
	private void loadData(boolean showProgress) {
		// Colours the tab and shows the arrow that match the current sortName before sending the
		// request.
		refreshUi();
		String url = "http://shop.example/shopapp/Apporg/AppGoodsListByCid";
		RequestParams params = new RequestParams();
		params.add("id", vo.getId());
		params.add("orgId", "YOUR_ORG_ID");
		params.add("sortName", sortName);
		params.add("sortOrder", sortOrder);
		// The location comes from preferences; if it is not stored, that value is whatever
		// UtilPreference returns.
		params.add("longitude", UtilPreference.getStringValue(mContext, "locationLon"));
		params.add("latitude", UtilPreference.getStringValue(mContext, "locationLat"));
		params.add("pageSize", "10");
		params.add("page", page+"");

		if (showProgress) {
			showProgress("加载中...");
		}

		// If a pull-up (seq 3) is followed by a pull-down (seq 4) and the page-2 reply arrives
		// last, it is dropped instead of being appended to the reloaded list.
		final int seq = ++requestSeq;
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				if (seq != requestSeq) {
					return;
				}
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// The server's page and total replace the local ones only when both are
					// present; otherwise the earlier values are kept.
					if (result.has("page") && result.has("total")) {
						page = result.getInt("page");
						total = result.getInt("total");
					}
					// A reply without "rows" parses as an empty list, so nothing is added and the
					// empty-data label decides what shows.
					String str = result.optString("rows", "[]");
					Gson gson = new Gson();
					List<ServiceGoodsVO> datas = gson.fromJson(str, new TypeToken<List<ServiceGoodsVO>>() {}.getType());
					list.addAll(datas);
					adapter.notifyDataSetChanged();
					if (list != null && list.size()>0) {
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					}else{
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
						listview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据解析失败");
					listview.onRefreshComplete();
				}
			}
			@Override
			public void failed(Throwable error) {
				if (seq != requestSeq) {
					return;
				}
				// Undoes the page++ of a failed load-more; page 1 is never decremented.
				if (page > 1) {
					page--;
				}
				showMsgAndDisProgress("网络连接失败，请稍候再试！");
				listview.onRefreshComplete();
			}
		});
	}
	private void refreshUi() {
		TextView tv1 = textView(R.id.tv_orderby1);
		TextView tv2 = textView(R.id.tv_orderby2);
		ImageView iv1 = imageView(R.id.iv_orderby1);
		ImageView iv2 = imageView(R.id.iv_orderby2);
		if (SORTNAME_RANGES.equals(sortName)) {
			tv1.setTextColor(getResources().getColor(R.color.blue));
			tv2.setTextColor(getResources().getColor(R.color.black));
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.GONE);
		}else if (SORTNAME_SCORE.equals(sortName)) {
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.blue));
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		
	}
}
