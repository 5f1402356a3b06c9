package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.yl.R;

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
		MessageVO vo = mData.get(position);
		holder.title.setText(vo.getMsgType());
		holder.content.setText(vo.getContent());
		holder.time.setText(vo.getTime());
		return convertView;
	}

	private static final class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
