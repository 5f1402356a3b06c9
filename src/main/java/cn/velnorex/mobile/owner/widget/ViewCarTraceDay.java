/*
 * Shows one day's trips in a list with four summary labels, both filled from two HTTP requests
 * that loadData starts for a given date. The list response replaces the shared trip list in place.
 * It then starts a chain of reverse-geocoding lookups that visits each trip's start point and then
 * its end point, storing the addresses and refreshing the adapter after each trip. When the
 * permission flag is false, tapping a trip fetches that trip's history track and opens the
 * playback activity with the raw response and the trip. The context must be a Container, because
 * every progress and error call casts to it.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityCarTraceMapPlayBack2;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.adapter.AdapterCarTraceDay;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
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

/**
 * 按日展示轨迹
 */
public class ViewCarTraceDay extends LinearLayout {
	
	
	private final String TAG = "ViewCarTraceDay";
	private Context mContext;
	private View view;
	private ListView lv_behavior;
	private AdapterCarTraceDay adapter;
	/**
	 * Shared by the adapter, the click handler and the geocoding chain; it is cleared and refilled
	 * in place, never reassigned, so every holder of this reference sees the new rows.
	 */
	private List<TraceVO> list = new ArrayList<TraceVO>();
	
	
	private TextView tv_nodata, tv_1, tv_2, tv_3, tv_4;	// 行程统计
	
	@SuppressLint("InflateParams")
	public ViewCarTraceDay(Context context ,boolean permission) {
		super(context);
		mContext = context;
		// Inflated with no parent, so nothing is attached until addView at the end of the
		// constructor adds it as this layout's child.
		view = LayoutInflater.from(mContext).inflate(R.layout.view_list, null);
		lv_behavior = (ListView) view.findViewById(R.id.lvTrace);
		adapter = new AdapterCarTraceDay(mContext, list, lv_behavior,permission);
		lv_behavior.setAdapter(adapter);
		tv_nodata = (TextView)view.findViewById(R.id.tv_nodata);
		
		//行程统计
		tv_1 = (TextView)view.findViewById(R.id.tv_1);
		tv_2 = (TextView)view.findViewById(R.id.tv_2);
		tv_3 = (TextView)view.findViewById(R.id.tv_3);
		tv_4 = (TextView)view.findViewById(R.id.tv_4);
		
		// Only a false permission flag installs the click handler; with true, tapping a row does
		// nothing in this view.
		if (!permission) {
			lv_behavior.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TraceVO vo = list.get(position);
					loadTrack(vo);

				}
			});
		}
		addView(view);
	}
	
	/**
	 * 查询行程轨迹并打开轨迹回放
	 */
	private void loadTrack(final TraceVO vo) {
		((Container) mContext).showProgress("");
		RequestParams params = new RequestParams();
		params.add("id", vo.getId());
		HttpUtil.get("http://api.cartrace.example/carapp/travel/queryHistoryTravel", params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				((Container) mContext).disShowProgress();
				
				// The trip goes in as a Serializable extra under "vo", next to the raw track
				// response under "response"; the playback activity reads both keys.
				Bundle bundle = new Bundle();
				bundle.putSerializable("vo",vo);
				mContext.startActivity(new Intent(mContext, ActivityCarTraceMapPlayBack2.class)
						.putExtra("response", response).putExtras(bundle));
				
			}

			@Override
			public void failed(Throwable error) {
				((Container) mContext).disShowProgress();
				((Container) mContext).showE404();
			}
		});
	}
	
	/**
	 * Starts two independent requests for the same date; their responses can arrive in either
	 * order, and each one updates its own views.
	 */
	public void loadData(String rq) {
		loadDataList(rq);
		loadDataTotal(rq);
	}

	/**
	 * 得到车辆按日行程数据列表
	 * @param rq 日期
	 */
	private void loadDataList(String rq) {
		
		String url = "http://api.cartrace.example/carapp/travel/getOneDayTravel.json";
		RequestParams params = new RequestParams();
		// The device number is read from preferences on every call, so it follows any change saved
		// since the last load.
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("dayTime", rq);
		((Container) mContext).showProgress("加载中...");
		HttpUtil.get(url, params, listener );
	}
	
	/**
	 * 按日统计
	 * @param rq
	 */
	public void loadDataTotal(String rq) {
		String url = "http://api.cartrace.example/carapp/travel/getDayTotelTravel.json";
		RequestParams params = new RequestParams();
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("dayTime", rq);
		((Container) mContext).showProgress("加载中...");
		HttpUtil.get(url, params, totallistener );
	}
	
	/**
	 * 请求网络数据接口
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			((Container) mContext).disShowProgress();
			JSONObject obj = null;
			try {
				// The response is expected to look like {"obj":[...]}; the "obj" value is taken as
				// a string and handed to Gson as a JSON array of trips. A missing "obj" throws
				// JSONException, which leaves the old rows in place.
				obj = new JSONObject(response);
				String results = obj.getString("obj");
				// 无GPS定位的行程坐标可能是空串，按0解析，不让整天的行程解析失败
				Gson gson = GsonUtil.getInstance().blankNumbersAsZero();
				List<TraceVO> list1 = gson.fromJson(results, new TypeToken<List<TraceVO>>() {}.getType());
				list.clear();
				list.addAll(list1);
				if(list != null && list.size() > 0){
					lv_behavior.setVisibility(VISIBLE);
					tv_nodata.setVisibility(GONE);
					
					// Each load restarts the geocoding chain at the first trip, beginning with its
					// start point.
					currentIndex = 0;
					doGeoLatlng(true);
					
				}else{
					lv_behavior.setVisibility(GONE);
					tv_nodata.setVisibility(VISIBLE);
				}
				// Runs in both branches, so an empty day also clears the rows the adapter showed
				// before.
				adapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON数据解析失败");
			}

			
		}

		@Override
		public void failed(Throwable error) {
			((Container) mContext).disShowProgress();
			((Container) mContext).showE404();

		}
	};
	
	private HttpUtil.RequestListener totallistener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			((Container) mContext).disShowProgress();

			JSONObject obj = null;
			try {
				obj = new JSONObject(response);
				// optJSONArray returns null when "obj" is missing or is not an array, so that case
				// shows the same "--" placeholders as an empty array.
				JSONArray jarr = obj.optJSONArray("obj");
				
				if(jarr == null || jarr.length() == 0){
					tv_1.setText(Html.fromHtml("里程<br/><font color ='#39e8dc'>" + "--KM" + "</font>"));
					tv_2.setText(Html.fromHtml("时长<br/><font color ='#39e8dc'>" + "--min" + "</font>"));
					tv_3.setText(Html.fromHtml("行程<br/><font color ='#39e8dc'>" + "--次" + "</font>"));
					tv_4.setText(Html.fromHtml("耗油<br/><font color ='#39e8dc'>" + "--L" + "</font>"));
				}else{
					// Only the first element is read; any further elements are ignored.
					JSONObject o = jarr.getJSONObject(0);
					String mileage =  StringUtil.changeDouble(o.optString("mileage"));
					// optInt gives 0 when the key is absent. Examples: 0 gives "0m", 45 gives
					// "45m", and 135 reaches the other branch as 135/60=2 and 135%60=15, giving
					// "2h15m".
					int time = o.optInt("mitue");
					String haoyou = o.optString("oil");
					String total = o.optString("travelNum");
					String min ="";
					if (time >= 60) {
						min = time / 60 + "h" + time % 60 + "m";;
					} else {
						min = time + "m";
					}
					tv_1.setText(Html.fromHtml("里程<br/><font color ='#39e8dc'>" + mileage + "KM" + "</font>"));
					tv_2.setText(Html.fromHtml("时长<br/><font color ='#39e8dc'>" + min + "</font>"));
					tv_3.setText(Html.fromHtml("行程<br/><font color ='#39e8dc'>" + total + "次" + "</font>"));
					tv_4.setText(Html.fromHtml("耗油<br/><font color ='#39e8dc'>" + haoyou + "L" + "</font>"));
				}
				
				

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "JSON数据解析失败");
			}
			
		}

		@Override
		public void failed(Throwable error) {
			((Container) mContext).disShowProgress();
			((Container) mContext).showE404();
		}
		
	};
	
	/**
	 * Index of the trip the geocoding chain is working on; it is reset to 0 on each list load and
	 * advanced after each end-point lookup.
	 */
	private int currentIndex;
	// 依次对每条行程的起点和终点做反向地理编码，结果填入列表
	private void doGeoLatlng( final boolean b){
		TraceVO t = list.get(currentIndex);
		LatLng slatlon;
		if(b){
			slatlon = new LatLng(Double.valueOf(t.getAccOnGpsLat()), Double.valueOf(t.getAccOnGpsLon()));
		}else{
			slatlon = new LatLng(Double.valueOf(t.getAccOffGpsLat()), Double.valueOf(t.getAccOffGpsLon()));
		}
		GeoCoderUtil.getInstance(mContext).getReverseGeoCoderResult(slatlon);
		GeoCoderUtil.getInstance(mContext).setGeoCodeResulListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			
			@Override
			public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
				
				if(b){
					//start
					if(currentIndex< list.size()){
						list.get(currentIndex).setStartAddress(result.getAddress());
						doGeoLatlng(false);
					}
				}else{
					//end
					if(currentIndex< list.size()){
						list.get(currentIndex).setEndAddress(result.getAddress());
					}
					// Refreshing after each trip's end address makes the addresses appear row by
					// row as the chain goes on.
					adapter.notifyDataSetChanged();
					
					currentIndex++ ;
					if(currentIndex < list.size()){
						doGeoLatlng(true);
					}
					
					
				}
				
			}
			
			@Override
			public void onGeoCodeResult(GeoCodeResult result) {
				
			}
		});
		
	}
}
