package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.yl.R;

import java.util.List;

/**
 * Base of the list adapters: keeps the caller's list instance (callers change it and then call
 * notifyDataSetChanged) and answers count, item and id from it. Subclasses supply getView.
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	protected LayoutInflater mInflater;

	public AdapterBase(List<T> data, Context context) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The notice row (item_message_notice) shared by the message, alarm and maintenance lists. */
	protected View noticeRow(View convertView, String title, String content, String time) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_notice, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(title);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(content);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(time);
		return convertView;
	}
}
