package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.MessageAlarmVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * Alarm rows: alarm type, message and date.
 */
public class AdapterMesssageAlarm extends AdapterBase<MessageAlarmVO> {

	public AdapterMesssageAlarm(Context context, List<MessageAlarmVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_notice, null);
		}
		MessageAlarmVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getType());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(vo.getMessage());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getDate());
		return convertView;
	}
}
