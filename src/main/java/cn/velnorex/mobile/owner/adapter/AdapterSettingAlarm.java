/*
 * Shows alarm settings, one row per SettingAlarmVO, with a name, an id and check boxes for SMS and
 * phone notice. The adapter is itself the click listener for both boxes. Its onClick passes the
 * new checked state and the row view to the OnAlarmItemCheckedChanged callback, which handles
 * whatever follows; the records are not changed here.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.SettingAlarmVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * 报警设置Adapter
 *
 */
public class AdapterSettingAlarm extends BaseAdapter implements OnClickListener {
	private OnAlarmItemCheckedChanged onItemCheckedChanged;
	private LayoutInflater mInflater;
	List<SettingAlarmVO> alarmList;
	
	/**
	 * Callback for check box taps; pv is the view two levels above the tapped box, so the receiver
	 * can reach that row's other views through it.
	 */
	public interface OnAlarmItemCheckedChanged {
		public void onSMSClick(View pv, boolean isChecked);
		
		public void onTelClick(View pv, boolean isChecked);
	}
	
	public AdapterSettingAlarm(Context context, List<SettingAlarmVO> list,
			OnAlarmItemCheckedChanged checkedItem) {
		this.alarmList = list;
		onItemCheckedChanged = checkedItem;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return alarmList == null ? 0 : alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList == null ? null : alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return alarmList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_setting_alarm, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_setting_alarm_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_setting_alarm_value);
			holder.cb_sms = (CheckBox) convertView.findViewById(R.id.cb_alarm_sms);
			holder.cb_tel = (CheckBox) convertView.findViewById(R.id.cb_alarm_tel);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (alarmList != null && alarmList.get(position) != null) {
			SettingAlarmVO vo = alarmList.get(position);
			holder.name.setText(vo.getWarnName());
			holder.value.setText(vo.getWarnId());
			// A flag of exactly "1" checks the box and any other value clears it; the flag must be
			// non-null, since equals is called on it.
			boolean sms = vo.getIsSetMsg().equals("1") ? true : false;
			holder.cb_sms.setChecked(sms);
			holder.cb_sms.setOnClickListener(this);
			
			boolean tel = vo.getIsSetPhone().equals("1") ? true : false;
			holder.cb_tel.setChecked(tel);
			holder.cb_tel.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The view id decides which callback receives the state.
		View parent = (View) v.getParent().getParent();
		switch (v.getId()) {
		case R.id.cb_alarm_sms:
			// A CheckBox toggles itself before its click listener runs, so this is the state the
			// user just chose.
			boolean sms = ((CheckBox)v).isChecked();
			onItemCheckedChanged.onSMSClick(parent, sms);
			break;
		case R.id.cb_alarm_tel:
			boolean tel = ((CheckBox)v).isChecked();
			onItemCheckedChanged.onTelClick(parent, tel);
			break;
		}
	}
	
	
	private static final class ViewHolder {
		TextView name;
		TextView value;
		CheckBox cb_sms;
		CheckBox cb_tel;
	}
}
