package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * Maintenance reminder rows: type, text and time.
 */
public class AdapterAlarmMaintain extends AdapterBase<MessageVO> {

	public AdapterAlarmMaintain(Context context, List<MessageVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_notice, null);
		}
		MessageVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getMsgType());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(vo.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getTime());
		return convertView;
	}
}
