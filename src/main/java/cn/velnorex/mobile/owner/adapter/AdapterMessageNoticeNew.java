/*
 * Adapter that maps each MessageVONew to the shared notice row, showing its title, content and
 * creation time.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.mobile.owner.model.MessageVONew;

import java.util.List;

/**
 * The message centre rows: title, text and time of each stored notice.
 */
public class AdapterMessageNoticeNew extends AdapterBase<MessageVONew> {

	public AdapterMessageNoticeNew(Context context, List<MessageVONew> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageVONew vo = mData.get(position);
		// The creation time is shown as the string the model holds.
		return noticeRow(convertView, vo.getTitle(), vo.getContent(), vo.getCreateTime());
	}
}
