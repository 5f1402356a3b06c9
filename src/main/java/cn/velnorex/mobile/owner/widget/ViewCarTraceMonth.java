/*
 * Shows one month's per-day trip rows and four monthly totals, filled by two requests that
 * loadData starts for the given month value. The list response replaces the shared list in place
 * and refreshes the adapter, and the totals response fills the labels. Tapping a row turns the
 * row's accOnTime into a date string and opens the day activity with that date and the permission
 * flag. The context must be a Container for the progress and error calls.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityCarTraceDay;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.adapter.AdapterCarTraceMonth;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  按月展示轨迹
 */
public class ViewCarTraceMonth extends LinearLayout {

	/**
	 * This holds the same tag value as the day view, so both views log under one tag.
	 */
	private final String TAG = "ViewCarTraceDay";
	private Context mContext;
	private View view;
	private ListView lv_behavior;
	private AdapterCarTraceMonth adapter;
	private List<TraceVO> list = new ArrayList<TraceVO>();
	
	private TextView tv_nodata, tv_1, tv_2, tv_3, tv_4;	// 行程统计
	
	@SuppressLint("InflateParams")
	public ViewCarTraceMonth(Context context, final boolean permission) {
		super(context);
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.view_list, null);
		lv_behavior = (ListView) view.findViewById(R.id.lvTrace);
		adapter = new AdapterCarTraceMonth(mContext, list);
		lv_behavior.setAdapter(adapter);
		tv_nodata = (TextView)view.findViewById(R.id.tv_nodata);
		
		//行程统计
		tv_1 = (TextView)view.findViewById(R.id.tv_1);
		tv_2 = (TextView)view.findViewById(R.id.tv_2);
		tv_3 = (TextView)view.findViewById(R.id.tv_3);
		tv_4 = (TextView)view.findViewById(R.id.tv_4);
	
		// Unlike the day view, the click handler is installed whatever the permission flag is.
		lv_behavior.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				TraceVO vo = list.get(position);
				String date = vo.getAccOnTime();
				date = StringUtil.changeDateFormatYMD(date);
				Log.d("gg", position + "-----" + date);
				// A blank converted date shows a toast instead of opening the day view; the toast
				// text then starts with that blank value.
				if (!StringUtil.isBlank(date)) {
					mContext.startActivity(new Intent(mContext, ActivityCarTraceDay.class).
							putExtra("rq", date).putExtra("permission", permission));
				} else {
					ToastUtil.showL(mContext, date + "日期有误");
				}
			}
		});
		addView(view);
		
			
	}
	
	
	
	public void loadData(String rq) {
		loadDataList(rq);
		loadDataTotal(rq);
		
	}

	/**
	 * 得到设备车辆按月行程数据列表
	 * @param rq 日期
	 */
	public void loadDataList(String rq) {
		// 车辆按日统计
		String url = "http://api.cartrace.example/carapp/travel/getDaysTravel.json";
		RequestParams params = new RequestParams();
		
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		// The value passed to loadData is sent unchanged as monthTime.
		params.add("monthTime", rq);
		((Container) mContext).showProgress("加载中...");
		HttpUtil.get(url, params, listener );
	}
	
	/**
	 * 按月统计
	 * @param rq
	 */
	public void loadDataTotal(String rq) {
		// 车辆按月统计
		String url = "http://api.cartrace.example/carapp/travel/getMonthTotelTravel.json";
		RequestParams params = new RequestParams();
		
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("monthTime", rq);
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
				obj = new JSONObject(response);
				String results = obj.getString("obj");
				// A plain Gson instance is used here, not the shared GsonUtil instance that the
				// day view uses.
				Gson gson = new Gson();
				List<TraceVO> list1 = gson.fromJson(results, new TypeToken<List<TraceVO>>() {}.getType());
				list.clear();
				list.addAll(list1);
				if(list != null && list.size() > 0){
					lv_behavior.setVisibility(VISIBLE);
					tv_nodata.setVisibility(GONE);
				}else{
					lv_behavior.setVisibility(GONE);
					tv_nodata.setVisibility(VISIBLE);
				}
				// Runs in both branches, so an empty month also clears the old rows.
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
				// getJSONArray throws when "obj" is missing or is not an array; that goes to the
				// catch block and leaves the labels unchanged. An empty array shows "--"
				// placeholders and returns early.
				JSONArray jarr = obj.getJSONArray("obj");
				if (jarr.length() == 0) {
					tv_1.setText(Html.fromHtml("里程<br/><font color ='#39e8dc'>--</font>"));
					tv_2.setText(Html.fromHtml("时长<br/><font color ='#39e8dc'>--</font>"));
					tv_3.setText(Html.fromHtml("行程<br/><font color ='#39e8dc'>--</font>"));
					tv_4.setText(Html.fromHtml("耗油<br/><font color ='#39e8dc'>--</font>"));
					return;
				}
				JSONObject o = jarr.getJSONObject(0);
				
				String mileage =  StringUtil.changeDouble(o.optString("mileage"));
				int time = o.optInt("mitue");
				String haoyou = o.optString("oil");
				String total = o.optString("travelNum");
				// Always uses the hour form, even under 60 minutes: 45 gives "0h45m" and 135 gives
				// "2h15m". A missing "mitue" reads as 0 and gives "0h0m".
				String min = time / 60 + "h" + time % 60 + "m";;
				
				
				
				tv_1.setText(Html.fromHtml("里程<br/><font color ='#39e8dc'>" + mileage + "KM" + "</font>"));
				tv_2.setText(Html.fromHtml("时长<br/><font color ='#39e8dc'>" + min + "</font>"));
				tv_3.setText(Html.fromHtml("行程<br/><font color ='#39e8dc'>" + total + "次" + "</font>"));
				tv_4.setText(Html.fromHtml("耗油<br/><font color ='#39e8dc'>" + haoyou + "L" + "</font>"));
				

			} catch (JSONException e) {
				// A parse failure is only logged; the labels keep their previous text.
				e.printStackTrace();
				Log.e(TAG, "JSON数据解析失败");
			}
			
		}

		// Hides the progress indicator that the request showed, then shows the container's error
		// page.
		@Override
		public void failed(Throwable error) {
			((Container) mContext).disShowProgress();
			((Container) mContext).showE404();
		}
		
	};
}
