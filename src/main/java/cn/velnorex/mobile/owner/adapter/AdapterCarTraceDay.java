/*
 * Lists single trips (TraceVO) in the item_car_trace layout. Each row shows distance, duration,
 * counts of harsh acceleration, braking and turning, fuel used, average consumption, and start and
 * end times with addresses. With the permission flag, each row's trash icon sends a delete request
 * for that trip. A reply carrying a result removes the trip and redraws the list. doRequest casts
 * the context to ActivityCarTraceDay when isActivityCarTraceDay is true and to ActivityCarTrace
 * otherwise, so the host activity must match.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceDay;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class AdapterCarTraceDay extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TraceVO> traceVOs;
	private ListView listview;
	/**
	 * The four-argument constructor leaves this false, so a context passed to it must be an
	 * ActivityCarTrace.
	 */
	private boolean isActivityCarTraceDay = false;
	/**
	 * This flag controls only whether the trash icon is visible; the click listener is attached
	 * either way.
	 */
	private boolean permission;

	public AdapterCarTraceDay(Context context,List<TraceVO> traceVOs, ListView listview,boolean permission) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.traceVOs = traceVOs;
		this.listview = listview;
		this.permission = permission;
	}
	
	public AdapterCarTraceDay(Context context,List<TraceVO> traceVOs, ListView listview,boolean permission,boolean isActivityCarTraceDay) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.traceVOs = traceVOs;
		this.listview = listview;
		this.permission = permission;
		this.isActivityCarTraceDay = isActivityCarTraceDay;
	}

	public int getCount() {
		return traceVOs == null ? 0 : traceVOs.size();
	}

	public Object getItem(int position) {
		return traceVOs == null ? null : traceVOs.get(position);
	}

	/**
	 * Ids are positions, so they shift when a trip is removed.
	 */
	public long getItemId(int position) {
		return traceVOs == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_trace, null);
			holder.tv_mile = (TextView) convertView.findViewById(R.id.tv_mile);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_speed_change = (TextView) convertView.findViewById(R.id.tv_speedChange);
			holder.tv_shache = (TextView) convertView.findViewById(R.id.tv_shache);
			holder.tv_turn = (TextView) convertView.findViewById(R.id.tv_turnNum);
			holder.tv_oil = (TextView) convertView.findViewById(R.id.tv_oil);
			holder.tv_avgOil = (TextView) convertView.findViewById(R.id.tv_avgOil);
			holder.tv_start_address = (TextView) convertView.findViewById(R.id.tv_start_address);
			holder.tv_end_address = (TextView) convertView.findViewById(R.id.tv_end_address);
			holder.iv_trash = (ImageView) convertView.findViewById(R.id.iv_trash);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TraceVO vo = traceVOs.get(position);
		// Distance goes through StringUtil.changeDouble before the km suffix is added; duration is
		// shown as it is, with a min suffix.
		holder.tv_mile.setText(new StringBuilder(String.valueOf(StringUtil.changeDouble
				(vo.getDriverMile()))).append("km").toString());
		holder.tv_time.setText(new StringBuilder(String.valueOf
				(vo.getFeeTime())).append("min").toString());
		holder.tv_speed_change.setText("急加速" + vo.getAccelerateNum());
		holder.tv_shache.setText("急刹车" + vo.getSlowdownNum());
		holder.tv_turn.setText("急转弯" + vo.getTurnNum());
		holder.tv_oil.setText(new StringBuilder(String.valueOf
				(vo.getOil())).append("L").toString());
		// Longer values push the unit onto a second line
		String AvgOil = "L/100km";
		// For example, "8.5" has three characters, so the unit moves to its own line, while "12"
		// keeps it on the same line.
		if(vo.getDayAvgOil().length()>2){
			AvgOil = "\nL/100km";
		}
		holder.tv_avgOil.setText(new StringBuilder(String.valueOf
				(vo.getDayAvgOil())).append(AvgOil).toString());
		String startTime = vo.getAccOnTime();
		if(!StringUtil.isBlank(startTime)){
			try {
				// Keeps the first five characters after the first space, so "day 08:30:15" gives
				// "08:30". If there is no space, or the part is too short, the exception is
				// swallowed and the raw string is shown.
				startTime = startTime.split(" ")[1].substring(0, 5);
			} catch (Exception e) {
				
			}
		}else{
			startTime = "--:--";
		}
		// Without an address, the time is followed by a loading placeholder text instead.
		if(!StringUtil.isBlank(vo.getStartAddress())){
			holder.tv_start_address.setText(
					new StringBuilder(startTime).append(" ")
					.append(vo.getStartAddress()).toString());
		}else{
			holder.tv_start_address.setText(
					new StringBuilder(startTime).append(" ")
					.append("加载中...").toString());
		}

		// The end time is shortened the same way as the start time.
		String endTime = vo.getAccOffTime();
		if(!StringUtil.isBlank(endTime)){
			try {
				endTime = endTime.split(" ")[1].substring(0, 5);
			} catch (Exception e) {
			}
		}else{
			endTime = "--:--";
		}
		if(!StringUtil.isBlank(vo.getEndAddress())){
			holder.tv_end_address.setText(
					new StringBuilder(endTime).append(" ")
					.append(vo.getEndAddress()).toString());
		}else{
			holder.tv_end_address.setText(
					new StringBuilder(endTime).append(" ")
					.append("加载中...").toString());
		}
		// With the permission flag the trash icon deletes this trip's trace record
		holder.iv_trash.setVisibility(permission ? View.VISIBLE : View.GONE);
		// The request sends the raw accOn and accOff strings, not the shortened times, together
		// with carId and userId from preferences.
		holder.iv_trash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
				params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
				params.add("startTime", vo.getAccOnTime());
				params.add("endTime", vo.getAccOffTime());
				doRequest("http://api.autoservice.example/appClearWay.do", params, null, null, vo);
			}
		});
		return convertView;
	}


	/**
	 * Shows progress on the host activity, sends a GET, and hides the progress on both success and
	 * failure. On success it expects JSON with a body object. Only when body has a result key is
	 * the message toasted, vo removed from traceVOs and the list redrawn, so any other body leaves
	 * the row in place. Parse errors are printed and otherwise ignored.
	 */
	private void doRequest(String requestUrl, RequestParams params, final String settingName, final String settingValue, final TraceVO vo) {
		if(isActivityCarTraceDay){
			((ActivityCarTraceDay)mContext).showProgress("正在删除路径，请稍后...");
		}else{
			((ActivityCarTrace)mContext).showProgress("正在删除路径，请稍后...");
		}
		
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				if(isActivityCarTraceDay){
					((ActivityCarTraceDay)mContext).disShowProgress();
				}else{
					((ActivityCarTrace)mContext).disShowProgress();
				}

				try {
					JSONObject data = new JSONObject(response).getJSONObject("body");
					if (data.has("result")) {
						ToastUtil.showL(mContext, data.getString("result"));
						// Removal is by object, not by position, so the right trip goes even if
						// positions have shifted since the row was bound.
						traceVOs.remove(vo);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				if(isActivityCarTraceDay){
					((ActivityCarTraceDay)mContext).disShowProgress();
				}else{
					((ActivityCarTrace)mContext).disShowProgress();
				}
			}
		});
	}
	private static final class ViewHolder {
		TextView tv_mile;
		TextView tv_time;
		TextView tv_speed_change;
		TextView tv_shache;
		TextView tv_turn;
		TextView tv_oil;
		TextView tv_avgOil;
		ImageView iv_trash;
		TextView tv_start_address;
		TextView tv_end_address;
	}
}
