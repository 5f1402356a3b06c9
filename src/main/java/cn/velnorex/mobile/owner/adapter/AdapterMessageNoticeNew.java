package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.MessageVONew;
import cn.velnorex.yl.R;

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message_notice, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageVONew vo = mData.get(position);
		holder.title.setText(vo.getTitle());
		holder.content.setText(vo.getContent());
		holder.time.setText(vo.getCreateTime());
		return convertView;
	}

	private static final class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
