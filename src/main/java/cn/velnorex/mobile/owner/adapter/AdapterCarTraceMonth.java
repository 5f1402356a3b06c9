/*
 * Lists TraceVO summaries in the item_car_trace_month layout. Each row shows a date line made by
 * StringUtil.changeDateFormat from accOnTime, the mileage, the minutes, fuel, average consumption
 * and counts of harsh turns, acceleration and braking. It only displays data and has no listeners
 * or requests. A null list counts as empty.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.List;

public class AdapterCarTraceMonth extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TraceVO> traceVOs;

	public AdapterCarTraceMonth(Context context,List<TraceVO> traceVOs) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.traceVOs = traceVOs;
	}

	public int getCount() {
		return traceVOs == null ? 0 : traceVOs.size();
	}

	public Object getItem(int position) {
		return traceVOs == null ? null : traceVOs.get(position);
	}

	public long getItemId(int position) {
		return traceVOs == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_trace_month, null);
			holder.tv_driver_0 = (TextView) convertView.findViewById(R.id.tv_driver_0);
			holder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
			holder.tv_minutes = (TextView) convertView.findViewById(R.id.tv_minutes);
			holder.tv_turnNum = (TextView) convertView.findViewById(R.id.tv_turnNum);
			holder.tv_shache = (TextView) convertView.findViewById(R.id.tv_shache);
			holder.tv_oil = (TextView) convertView.findViewById(R.id.tv_oil);
			holder.tv_avgOil = (TextView) convertView.findViewById(R.id.tv_avgOil);
			holder.tv_speedChange = (TextView) convertView.findViewById(R.id.tv_speedChange);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// traceVOs is indexed directly, so getView relies on the list being non-null whenever
		// getCount reports rows.
		final TraceVO vo = traceVOs.get(position);
		String date = vo.getAccOnTime();
		holder.tv_driver_0.setText(StringUtil.changeDateFormat(date));
		// Distance here comes from getMileage, not getDriverMile as in the day list, and goes
		// through changeDouble before the km suffix is added.
		holder.tv_mileage.setText(new StringBuilder(String.valueOf(StringUtil.changeDouble
				(vo.getMileage()))).append("km").toString());
		holder.tv_minutes.setText(vo.getMitue());
		
		holder.tv_oil.setText(new StringBuilder(String.valueOf
				(vo.getOil())).append("L").toString());
		
		// Longer values push the unit onto a second line
		String AvgOil = "L/100km";
		// The same rule as in the day list: "7.25" moves the unit to a new line, while "9" does
		// not.
		if(vo.getAvgOil().length()>2){
			AvgOil = "\nL/100km";
		}
		holder.tv_avgOil.setText(new StringBuilder(String.valueOf
				(vo.getAvgOil())).append(AvgOil).toString());
		// Each count follows a fixed label with no separator, so a turn count of 3 shows as the
		// label followed directly by 3.
		holder.tv_turnNum.setText("急转弯" + vo.getTurnNum());
		holder.tv_speedChange.setText("急加速" + vo.getAccelerateNum());
		holder.tv_shache.setText("急刹车" + vo.getSlowdownNum());
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView tv_driver_0;
		TextView tv_mileage;
		TextView tv_minutes;
		TextView tv_turnNum;
		TextView tv_shache;
		TextView tv_oil;
		TextView tv_avgOil;
		TextView tv_speedChange;
	}
}
