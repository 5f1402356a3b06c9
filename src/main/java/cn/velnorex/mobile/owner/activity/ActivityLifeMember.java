/*
 * Lists the topics of one member, whose id and screen title come from intent extras, in a
 * pull-to-refresh list that loads page by page. onResume resets to page 1 and loads again; pulling
 * up asks for the next page until the list holds total items. The server's page and total replace
 * the local ones after each reply. The adapter needs the user's position for distances: it is read
 * from preferences, or else requested from LocationUtil and handed to the adapter when the result
 * arrives.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterLife;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LifeVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityLifeMember extends Container {
	private PullToRefreshListView listview;
	private AdapterLife adapter;
	/**
	 * Log tag used by the loading callbacks.
	 */
	private static final String TAG = "FragmentLife";
	private List<LifeVO> list=new ArrayList<LifeVO>();
	/**
	 * Page currently loaded; it is raised before a load-more request and lowered again if that
	 * request fails.
	 */
	private int page=1;
	/**
	 * Item count reported by the server; it stays 0 until the first reply, so a pull-up before
	 * then reports no more data.
	 */
	private int total =0;
	private LatLng latLng;
	private String memberId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life_member);
		mContext=this;

		MyActivityManager.getInstance().addActivity(this);
		
		memberId = getIntent().getStringExtra("memberId");
		title = getIntent().getStringExtra("title");
		
		// This branch does not return, so the rest of onCreate still runs after onBackPressed.
		if(StringUtil.isBlank(memberId)){
			showErrorMsg("数据有误");
			onBackPressed();
		}
		initTitle(title);
		initView();

		String lat = UtilPreference.getStringValue(mContext, "locationLat");
		String lon = UtilPreference.getStringValue(mContext, "locationLon");

		if(!StringUtil.isBlank(lat)&&!StringUtil.isBlank(lon)){
			latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		}else{
			// This runs only when no cached coordinates exist. Until the listener fires, latLng
			// stays null and the adapter has no position.
			LocationUtil.getInstance(mContext).startLocation(false);
			LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
				
				@Override
				public void onLocationResult(LocationVO locationResult) {
					latLng = new LatLng(locationResult.getLatitude(), locationResult.getLontitude());
					adapter.SetmeLatLng(latLng);
				}
			});
		}
	}

	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);

		adapter = new AdapterLife(mContext, list);
		listview.setAdapter(adapter);

		// BOTH enables pull-down for reload and pull-up for the next page, each with its own
		// labels set below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("释放立即加载...");// 上拉达到一定距离时，显示的提示

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);

				// For example, with total 25 and 20 items loaded, page goes from 1 to 2 and loads
				// more. Once 25 are loaded, the message appears after 1000 ms and the refresh
				// spinner stops.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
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

	/**
	 * Clears the items and notifies the adapter before the request, so the old rows disappear even
	 * if loading fails.
	 */
	private void reloadData() {
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	/**
	 * The show flag marks a full reload: it displays the progress dialog, and it prevents the page
	 * rollback on error, which only undoes a load-more increment.
	 */
	private void loadData(final boolean show) {
		if (show)showProgress("加载中...");
		String url ="http://a.heicheapi.com/socialApp/topic/queryMemberTopic.json";

		RequestParams params = new RequestParams();//请求参数
		params.add("page",page+"");
		params.add("memberId",memberId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {

				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// Page and total are read only when both keys are present; otherwise the
					// previous values stay in place.
					if(result.has("page")&&result.has("total")){
						page = result.getInt("page");
						total = result.getInt("total");
					}
					Log.d(TAG, "page="+page+"total="+total);
					String results = result.getString("rows");
					List<LifeVO> cars = (List<LifeVO>) GsonUtil.getInstance().convertJsonStringToList(results, new TypeToken<List<LifeVO>>() {
					}.getType());

					// Rows are appended, so a reload relies on reloadData having cleared the list
					// first.
					list.addAll(cars);
					adapter.notifyDataSetChanged();


					if(list.size()>0){
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					}else{
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
					listview.onRefreshComplete();
				} catch (Exception e) {
					Log.e(TAG, "parse failed", e);
					if (!show) page--;
					showErrorMsg("数据有误");
					listview.onRefreshComplete();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				if (!show) page--;
				listview.onRefreshComplete();
				showE404();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the screen, including the first show after onCreate, which
		// does not load anything itself.
		reloadData();
	}
}
