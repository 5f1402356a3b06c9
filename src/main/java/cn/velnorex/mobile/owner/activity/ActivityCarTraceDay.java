/*
 * Shows one day's trips for the device id stored under "deviceNo", with `rq` sent to the server as
 * `dayTime`. onCreate fires two GET requests: `listener` fills the trip list and `totallistener`
 * fills the four summary text views. Once the list arrives, a chain of reverse-geocode lookups
 * starts at index `zz` = 0. It writes start and end addresses into the same `TraceVO` objects the
 * adapter shows, and refreshes the list after each trip. Tapping a row fetches that trip's history
 * and opens the playback screen with the raw response and the trip object.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterCarTraceDay;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarTraceDay extends Container {
	private final String TAG = "ActivityCarTraceDay";
	//适配器
	private AdapterCarTraceDay	adapter;
	//列表控件
	private ListView lv_behavior;
	//列表没有数据的时候要显示的控件
	private TextView tv_nodata;
	//全局变量-耗油
	private String haoyou;
	//全局变量-行驶里程
	private String driverMile;
	//全局变量-行驶时长
	private String feeTime;
	//声明界面上统计数据控件
	private TextView tv_1, tv_2, tv_3, tv_4;
	//列表数据
	private List<TraceVO> list = new ArrayList<TraceVO>();
	//全局变量-日期
	private String rq; 
	//权限标志，传给适配器
	private boolean permission; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//页面布局
		setContentView(R.layout.activity_trace_day);
		//加入到activity集合
		MyActivityManager.getInstance().addActivity(this);
		//获取页面传递值
		rq = getIntent().getStringExtra("rq");
		// The flag is only forwarded to the adapter and is not used anywhere else in this
		// activity.
		permission = getIntent().getExtras().getBoolean("permission");
		//初始化标题栏
		initTitle(rq);
		//验证日期数据的合法性
		if (StringUtil.isBlank(rq)) {
			// A blank `rq` returns before initView, so no views are bound and neither request is
			// sent.
			showErrorMsg("日期有误");
			onBackPressed();
			return;
		}
		//初始化控件数据
		initView();
		//初始化加载数据
		loadData(rq);
	}
	
	private void initView() {
		//列表控件初始化
		lv_behavior = (ListView) findViewById(R.id.lvTrace);
		//适配器初始化
		adapter = new AdapterCarTraceDay(mContext, list,lv_behavior,permission,true);
		//列表适配器初始化
		lv_behavior.setAdapter(adapter);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		//列表项布局点击事件监听
		lv_behavior.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes `list` directly, which works because no header views are
				// added to this ListView.
				TraceVO vo = list.get(position);
				loadTrack(vo);
			}
		});
	}
	
	
	private void loadTrack(TraceVO vo){
		showProgress("");
		// On success the response is not parsed here; the raw string and the tapped `vo` go to
		// ActivityCarTraceMapPlayBack2 as extras.
		RequestParams params = new RequestParams();
		params.add("id", vo.getId());
		HttpUtil.get("http://api.example/carapp/travel/queryHistoryTravel", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				Bundle bundle = new Bundle();
				bundle.putSerializable("vo", vo);
				mContext.startActivity(new Intent(mContext, ActivityCarTraceMapPlayBack2.class).putExtra("response", response).putExtras(bundle));
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	public void loadData(String rq) {
		loadDataList(rq);
		loadDataTotal(rq);
	}
	
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject json = new JSONObject(response);
				// "obj" is read as a string and handed to Gson as a JSON array of `TraceVO`.
				String arrStr = json.getString("obj");
				// 无GPS定位的行程坐标可能是空串，按0解析，不让整天的行程解析失败
				Gson gson = GsonUtil.getInstance().blankNumbersAsZero();
				List<TraceVO> data = gson.fromJson(arrStr, new TypeToken<List<TraceVO>>() {}.getType());
				// Clearing and refilling keeps the list object the adapter was built with.
				list.clear();
				list.addAll(data);
				if (list != null && list.size() > 0) {
					lv_behavior.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					// `zz` is reset so the geocoding chain restarts at the first trip of the newly
					// loaded data.
					zz=0;
					doGeoLatlng(true);
				} else {
					lv_behavior.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON数据解析失败");
			}
		}
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}
	};
	
	private HttpUtil.RequestListener totallistener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject json = new JSONObject(response);
				JSONArray jsonArray = json.getJSONArray("obj");
				// Only the first element of "obj" is used; an empty array throws JSONException
				// here, and the summary views keep whatever they showed before.
				JSONObject obj = jsonArray.getJSONObject(0);
				String mileage = StringUtil.changeDouble(obj.optString("mileage")) ;
				// optInt gives 0 when "mitue" is missing, which then displays as "0m".
				int time = obj.optInt("mitue");
				String haoyou = obj.optString("oil");
				String	total = obj.optString("travelNum");
				String mitue = "" ; 
				// For example, 135 becomes "2h15m", 60 becomes "1h0m" and 45 stays "45m".
				if (time >= 60) {
					mitue = time/60 + "h" + time%60 + "m";
				}else {
					mitue = time +"m";
				}
				// Each view shows its label on one line and the coloured value with its unit on
				// the next.
				tv_1.setText(Html.fromHtml("里程<br/><font color ='#39e8dc'>"+mileage+"KM</font>"));
				tv_2.setText(Html.fromHtml("时长<br/><font color ='#39e8dc'>"+mitue+"</font>"));
				tv_3.setText(Html.fromHtml("行程<br/><font color ='#39e8dc'>"+total+"次</font>"));
				tv_4.setText(Html.fromHtml("耗油<br/><font color ='#39e8dc'>"+haoyou+"L</font>"));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON数据解析失败");
			}
		}
		
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}
	};
	
	public void loadDataTotal(String rq) {
		String url = "http://api.example/carapp/travel/getDayTotelTravel.json";
		RequestParams params = new RequestParams();
		// Both request builders send the same two parameters: the device id from preferences and
		// `rq`.
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("dayTime", rq);
		showProgress("加载中...");
		HttpUtil.get(url, params, totallistener);
	}
	private void loadDataList(String rq) {
		String url = "http://api.example/carapp/travel/getOneDayTravel.json";
		RequestParams params = new RequestParams();
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("dayTime", rq);
		showProgress("加载中...");
		HttpUtil.get(url, params, listener);
	}
	
	/***
	 * 开始位置：true
	 * 结束位置：false
	 * 调baidu地理位置api，将移动里程的起点及终点经纬度转换为街道地点
	 */
	private int zz=0;
	/**
	 * With b true this geocodes trip zz's ACC-on point, and with b false its ACC-off point. The
	 * next request is only issued from the result callback, so one lookup runs at a time.
	 */
	private void doGeoLatlng(final boolean b) {
		// The coordinate getters' values pass through Double.valueOf to build the point for this
		// trip.
		TraceVO t= list.get(zz);
		LatLng slatlon;
		if(b){
			slatlon=new LatLng(
				Double.valueOf(t.getAccOnGpsLat()),
				Double.valueOf(t.getAccOnGpsLon()));
		}else{
			slatlon=new LatLng(
				Double.valueOf(t.getAccOffGpsLat()),
				Double.valueOf(t.getAccOffGpsLon()));
		}
		// The request goes out before the listener is set, and the listener is replaced on every
		// call. The callback that fires therefore carries this call's `b`.
		GeoCoderUtil.getInstance(mContext).getReverseGeoCoderResult(slatlon);
		 GeoCoderUtil.getInstance(mContext).setGeoCodeResulListener(new GeoCoderUtil.OnGeoCodeResultListener(){
		        @Override
		        public void onGeoCodeResult(GeoCodeResult result) {
		         
		        }
		        @Override
		        public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
		        	// After the start address is stored, the same trip's end point is looked up
		        	// next, so each trip costs two lookups. For example, 2 trips run 0-on, 0-off,
		        	// 1-on, 1-off.
		        	if(b){
		        		list.get(zz).setStartAddress(result.getAddress());
		        		if(zz<list.size()){
		            		doGeoLatlng(false);
			        	}
		        	}else{
		        		list.get(zz).setEndAddress(result.getAddress());
		        		// The list is refreshed once per trip, after both addresses are set.
		        		adapter.notifyDataSetChanged();
		        		zz++;	 
			        	// The chain stops when `zz` reaches the list size, so no further request
			        	// is issued.
			        	if(zz<list.size()){
		            		doGeoLatlng(true);
			        	}
		        	}
		        	
		        }
		    });
	}

	@Override
	protected void onDestroy() {
		// Releases the shared geocoder before the activity is torn down.
		GeoCoderUtil.getInstance(mContext).onDestroy();
		super.onDestroy();
	}
	
}
