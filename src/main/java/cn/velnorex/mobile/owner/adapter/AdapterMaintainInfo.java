package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.MaintainInfoVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * The beauty and maintenance offers of a pushed message: item name, description and time.
 */
public class AdapterMaintainInfo extends AdapterBase<MaintainInfoVO> {

	public AdapterMaintainInfo(Context context, List<MaintainInfoVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_notice, null);
		}
		MaintainInfoVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(vo.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getTime());
		return convertView;
	}
}
