package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * News rows: title and publication time. A tap is handled by the list's owner, which reads the
 * row's entry from the tag of tv_title and the news type (Integer) from the tag of tv_time.
 */
public class AdapterNew extends AdapterBase<NewVO> {
	private int newType;

	public AdapterNew(Context context, List<NewVO> list, ListView listView, int newType) {
		super(list, context);
		this.newType = newType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_new, null);
		}
		NewVO vo = mData.get(position);
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_title.setText(vo.getTITLE());
		tv_title.setTag(vo);
		tv_time.setText(vo.getHANDLETIME());
		tv_time.setTag(Integer.valueOf(newType));
		return convertView;
	}
}
