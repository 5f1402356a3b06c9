package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.owner.model.MessageVO;

import java.util.List;

/**
 * Alarm and reminder rows of one kind: type, text and time. The screen has already picked the
 * rows for its warn level and parked state, so every row is shown alike.
 */
public class AdapterMessageNotice extends AdapterBase<MessageVO> {

	public AdapterMessageNotice(Context context, List<MessageVO> list, String warnLevel, boolean isPark) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageVO vo = mData.get(position);
		return noticeRow(convertView, vo.getMsgType(), vo.getContent(), vo.getTime());
	}
}
