/*
 * Adapter that shows each MessageVO in the shared notice row, with the message type as title, then
 * its content and time.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.owner.model.MessageVO;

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
		MessageVO vo = mData.get(position);
		// noticeRow inflates a new row only when convertView is null and otherwise rebinds the
		// recycled one.
		return noticeRow(convertView, vo.getMsgType(), vo.getContent(), vo.getTime());
	}
}
