/*
 * Adapter that shows each string of the caller's list in a one-field row, inflating item_fault
 * only when no recycled view is given.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.yl.R;

import java.util.List;

/**
 * The car's fault codes, one code a row.
 */
public class AdapterFault extends AdapterBase<String> {

	public AdapterFault(Context context, List<String> codes) {
		super(codes, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fault, null);
		}
		TextView tv_code = (TextView) convertView.findViewById(R.id.tv_code);
		// The string is shown exactly as stored, without formatting.
		tv_code.setText(mData.get(position));
		return convertView;
	}
}
