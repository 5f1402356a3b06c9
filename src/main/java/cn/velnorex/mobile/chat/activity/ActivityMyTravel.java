/*
 * Lists the user's self-drive trips in two tabs, joined and created, loading them from a server
 * ten rows per page into one list that the adapter shares. Tab clicks, onResume and successful
 * status changes all go back to page 1 and clear the list before calling loadData. Pulling up at
 * the end of the list asks for the next page until the list holds the server's total. Item
 * callbacks either open the participant screen or, after a confirmation dialog, send a start or
 * end status and then reload the current tab. currentIndex picks the tab and sets the typeId that
 * is sent: 0 sends "1" and 1 sends "0".
 */
package cn.velnorex.mobile.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterMyTravel;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.MyTravelVO;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyTravel extends Container implements View.OnClickListener{
	
	private TextView tv_join_travel;//参加的自驾游
	private TextView tv_create_travel;//创建的自驾游 
	private TextView tv_not_data;//提示没有数据
	private PullToRefreshListView listview;//列表
	private AdapterMyTravel adapter;//列表适配器
	
	/**
	 * Backing list handed to the adapter in initView; it is only cleared and appended to, never
	 * replaced, so adapter.notifyDataSetChanged always sees the current rows.
	 */
	private List<MyTravelVO> mytravels = new ArrayList<MyTravelVO>();
	/**
	 * 0 means the joined tab (typeId "1") and 1 means the created tab (typeId "0"); refresh and
	 * the status callback both read it to choose the typeId.
	 */
	private int currentIndex;//当前选中的列表项
	
	/**
	 * page counts from 1 and rises by one per pull; total comes from the server's "total" field
	 * and stays 0 until a response carries it, so a pull before then finds size >= total and loads
	 * nothing.
	 */
	private int page = 1;//查询哪一页
	private int total = 0;//总记录数
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_my_travel);
		MyActivityManager.getInstance().addActivity(this);
		TextView header = (TextView) findViewById(R.id.tv_header);
		header.setText("我的自驾游");
		View btnBack = findViewById(R.id.backBtn);		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});
		
		// Start on the joined tab; onResume runs after onCreate and uses this value to choose the
		// typeId of the first load.
		currentIndex = 0;
		initView();
	}
	
	@Override
	protected void onResume() {
		// Each return to the screen starts over from page 1 with an empty list, so rows are not
		// added twice; the adapter already exists because initView ran in onCreate.
		page = 1;
		mytravels.clear();
		adapter.notifyDataSetChanged();
		refresh();
		super.onResume();
	}
	
	/**
	 * 刷新数据
	 */
	private void refresh(){
		if(currentIndex == 0){
			loadData("1");
		}else{
			loadData("0");
		}
	}
	
	/**
	 * 切换列表
	 */
	private void reloadDatas(String typeId){
		// The adapter is not told about the cleared list here; it only redraws when loadData's
		// success path calls notifyDataSetChanged.
		page = 1;
		mytravels.clear();
		loadData(typeId);
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView(){
		tv_join_travel = (TextView) findViewById(R.id.tv_join_travel);
		tv_create_travel = (TextView) findViewById(R.id.tv_create_travel);
		tv_join_travel.setOnClickListener(this);
		tv_create_travel.setOnClickListener(this);
		
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);//提示没有数据
		
		listview = (PullToRefreshListView) findViewById(R.id.lv_list);
		adapter = new AdapterMyTravel(mContext,R.layout.item_my_travel,mytravels,myClickListener);
		listview.setAdapter(adapter);
		// Only a pull up from the bottom triggers onRefresh, which makes the gesture a next-page
		// load rather than a reload from the top.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// With total 25 and 10 rows per page: after page 1 the list holds 10, so page
				// becomes 2; after page 2 it holds 20, so page becomes 3; after page 3 it holds
				// 25, and later pulls only end the refresh animation.
				if(mytravels.size() >= total){
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				}else{
					page = page + 1;
					refresh();//刷新数据
				}
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(final String typeId){
		// The progress dialog is dismissed at the start of both success and failed.
		showProgress("正在加载数据，请稍后...");
		String url = "http://api.myapp.example/wacthActivity.do";
		String userId = UtilPreference.getStringValue(mContext, "userId");
		
		RequestParams params = new RequestParams();
		params.add("typeId", typeId);
		params.add("userId", userId);
		// page is sent as text together with a fixed page size of 10 rows.
		params.add("page", StringUtil.valueOf(page));
		params.add("rows","10");
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// rows holds the array of trips, read as text so that Gson can parse it into
					// MyTravelVO objects; a missing rows key throws JSONException and lands in the
					// catch branch.
					String results = result.getString("rows");
					if(result.has("total")) total = result.getInt("total");
					Gson gson = new Gson();
					List<MyTravelVO> datas = gson.fromJson(results, new TypeToken<List<MyTravelVO>>() {}.getType());
					// Each row is tagged with the typeId it was requested with and is appended
					// after the rows of earlier pages.
					for(MyTravelVO vo : datas){
						vo.setTypeId(typeId);
						mytravels.add(vo);
					}
					
					// The empty-state text replaces the list only when the list is still empty
					// after this page has been added.
					if(mytravels.size() > 0){
						tv_not_data.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}else{
						tv_not_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					listview.onRefreshComplete();
					showErrorMsg("网络异常，请重新再试！");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// Step back one page so the next pull asks for the same page again; page never
				// drops below 1.
				if(page > 1) page = page - 1;
				listview.onRefreshComplete();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	
	
	/**
	 * 列表项的点击事件
	 */
	private AdapterMyTravel.OnMyTravelItemClick myClickListener = new AdapterMyTravel.OnMyTravelItemClick() {
		@Override
		public void onJoiner(String driverId,String typeId,String fenceStatus) {
			Intent intent = new Intent(mContext,ActivityTravelJoiner.class);
			intent.putExtra("driverId", driverId);
			intent.putExtra("typeId", typeId);
			intent.putExtra("fenceStatus", fenceStatus);
			startActivity(intent);
		}
		
		@Override
		public void onStatus(String status, final String driverId) {
			// The status label decides the action: the enrolment-open label offers to start the
			// trip (status "2") and the in-progress label offers to end it (status "3"); any other
			// label does nothing.
			if(status.equals("报名中")){
				AlertUtils.alert("活动编辑","点击“确定”按钮开始活动！", mContext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						changeTravelStatus(driverId,"2");
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}if(status.equals("活动进行中")){
				AlertUtils.alert("活动编辑","点击“确定”按钮结束活动！", mContext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						changeTravelStatus(driverId,"3");
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
	};
	
	/**
	 * 活动开始或者活动结束
	 */
	private void changeTravelStatus(String driverId,String status){
		String url = "http://api.myapp.example/editStatus.do";
		RequestParams params = new RequestParams();
		params.add("driverId", driverId);
		params.add("statusId", status);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					String body = result.getString("body");
					// A body of "0" means the change was accepted; the current tab is then
					// reloaded from page 1 so the new status shows.
					if(body.equals("0")){
						showErrorMsg("状态修改成功！");
						if(currentIndex == 0){
							reloadDatas("1");
						}else{
							reloadDatas("0");
						}
					}else{
						showErrorMsg("状态修改失败！");	
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is only logged, and the user sees no message.
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	
	
	/**
	 * 事件监听器
	 */
	@Override
	public void onClick(View v) {
		// Both tabs are reset to black before the clicked one is coloured orange, so exactly one
		// tab stays highlighted.
		tv_join_travel.setTextColor(Color.BLACK);
		tv_create_travel.setTextColor(Color.BLACK);
		((TextView)v).setTextColor(Color.rgb(255, 140, 71));
		int id = v.getId();
		// 参加的活动
		if (id == R.id.tv_join_travel) {
			currentIndex = 0;
			reloadDatas("1");
		// 创建的活动
		} else if (id == R.id.tv_create_travel) {
			currentIndex = 1;
			reloadDatas("0");
		}
	}
	
}
