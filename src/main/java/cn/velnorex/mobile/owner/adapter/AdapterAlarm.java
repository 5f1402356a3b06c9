/*
 * Lists alarm records (WarnVO) in the item_alarm_detail layout, showing longitude, latitude, a
 * labelled reason and the alarm time. Tapping a row's address view opens ActivityLookAddress. It
 * passes the coordinates read back from that row's own lon and lat text views, together with a
 * fixed title. The count, item and id methods treat a null list as empty.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityLookAddress;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.List;

public class AdapterAlarm extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	List<WarnVO> warnVOs;

	public AdapterAlarm(Context context,List<WarnVO> warnVOs) {
		this.mContext = context;
		this.warnVOs = warnVOs;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return warnVOs == null ? 0 : warnVOs.size();
	}

	public Object getItem(int position) {
		return warnVOs == null ? null : warnVOs.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return warnVOs == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_alarm_detail, null);
			holder.address = (TextView) convertView
					.findViewById(R.id.alarm_address);
			holder.lon = (TextView) convertView
					.findViewById(R.id.tv_lon);
			holder.lat = (TextView) convertView
					.findViewById(R.id.tv_lat);
			holder.content = (TextView) convertView
					.findViewById(R.id.alarm_content);
			holder.times = (TextView) convertView
					.findViewById(R.id.alarm_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null record leaves the row exactly as it was inflated or recycled; only non-null
		// entries get text and a click listener.
		if(warnVOs!=null&&warnVOs.get(position)!=null){
			WarnVO vo = (WarnVO) warnVOs.get(position);
			holder.lon.setText(StringUtil.valueOf(vo.getLon()));
			holder.lat.setText(StringUtil.valueOf(vo.getLat()));
			holder.content.setText("原因:"+vo.getWarnTips());
			
			String date = vo.getWarnTime();
			holder.times.setText(date);
			
			holder.address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The coordinates are read from views found through the clicked view's parent,
					// not from vo. This relies on tv_lon and tv_lat sitting inside that parent.
					View parent = (View) v.getParent();
					TextView tv_lon = (TextView) parent.findViewById(R.id.tv_lon);
					TextView tv_lat = (TextView) parent.findViewById(R.id.tv_lat);
					String lon = tv_lon.getText().toString();
					String lat = tv_lat.getText().toString();
					
					// The values travel as strings under the keys lon, lat and title, and the
					// receiving activity must read them under those keys.
					Intent intent = new Intent(mContext, ActivityLookAddress.class);
					intent.putExtra("lon", lon);
					intent.putExtra("lat", lat);
					intent.putExtra("title", "告警地址");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView address;
		TextView lon;
		TextView lat;
		TextView content;
		TextView times;
	}
}
