/*
 * Adapter that shows each MessageAlarmVO in the shared notice row, using the alarm type as title,
 * the message as content and the date as time.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.owner.model.MessageAlarmVO;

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
		MessageAlarmVO vo = mData.get(position);
		return noticeRow(convertView, vo.getType(), vo.getMessage(), vo.getDate());
	}
}
