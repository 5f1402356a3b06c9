/*
 * Binds per-trip report records into rows. Each row shows the start and end time, the getFeetime
 * and idle time values, average oil, average and top speed, distance, fuel amount and fuel cost.
 * Times are formatted with StringUtil.getTime, and the distance is parsed with StringUtil.getFloat
 * to choose its wording. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.BehaviorEachReportVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.List;

public class BehaviorEachAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private List<BehaviorEachReportVO> list;
	public BehaviorEachAdapter(Context context, List<BehaviorEachReportVO> list){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list==null?0:position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the nine text views are looked up once per new row and
			// cached in the holder.
			convertView = mInflater.inflate(R.layout.item_each_behavior, null);
			holder.behavior_time = (TextView) convertView.findViewById(R.id.behavior_time);
			holder.onway_val = (TextView) convertView.findViewById(R.id.onway_val);
			holder.delay_val = (TextView) convertView.findViewById(R.id.delay_val);
			holder.useoil_val = (TextView) convertView.findViewById(R.id.useoil_val);
			holder.avg_speed_val = (TextView) convertView.findViewById(R.id.avg_speed_val);
			holder.high_speed_val = (TextView) convertView.findViewById(R.id.high_speed_val);
			holder.tv_driver_mileage = (TextView) convertView.findViewById(R.id.tv_driver_mileage);
			holder.tv_use_oil = (TextView) convertView.findViewById(R.id.tv_use_oil);
			holder.tv_oil_money = (TextView) convertView.findViewById(R.id.tv_oil_money);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs only for a non-empty list; getCount already returns 0 for a null list, so
		// rows are never requested then.
		if(list != null && list.size()>0){
			BehaviorEachReportVO vo = list.get(position);
			String startTime= StringUtil.getTime(vo.getStartTime());
			String endTime=StringUtil.getTime(vo.getEndTime());
			// The formatted start and end are joined with a double dash, e.g. "08:00" and "09:30"
			// give "08:00——09:30".
			String time=startTime+"——"+endTime;
			holder.behavior_time.setText(time);
			holder.onway_val.setText(vo.getFeetime());
			holder.delay_val.setText(vo.getIdleTime());
			holder.useoil_val.setText(vo.getAvgOil());
			holder.avg_speed_val.setText(vo.getAvgSpeed());
			holder.high_speed_val.setText(vo.getMaxSpeed());
			
			// A distance of 1 or more is shown with its raw value and unit, e.g. "12.5" gives the
			// label, a newline, and "12.5公里". Anything below 1 shows a fixed
			// less-than-one-kilometre wording.
			if (StringUtil.getFloat(vo.getDriverMile())>=1) {
				holder.tv_driver_mileage.setText("行驶里程"+ "\n" + vo.getDriverMile() +"公里");
			}else {
				holder.tv_driver_mileage.setText("行驶里程"+ "\n" + "小于1公里");
			}
						
			// Fuel and cost are shown as raw values under a label on the line above, e.g. an oil
			// value of "3.2" renders the label, a newline, and "3.2升".
			holder.tv_use_oil.setText("耗油量"+ "\n" + vo.getOil()+"升");
			holder.tv_oil_money.setText("油费金额"+ "\n" + vo.getOilFee()+"元");
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView behavior_time;
		TextView onway_val;
		TextView delay_val;
		TextView useoil_val;
		TextView avg_speed_val;
		TextView high_speed_val;
		TextView tv_driver_mileage;
		TextView tv_use_oil;
		TextView tv_oil_money;
		
	}
}
