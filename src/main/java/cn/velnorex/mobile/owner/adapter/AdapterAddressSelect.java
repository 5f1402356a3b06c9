/*
 * Adapter for address entries grouped by header letter: each row shows the entry's name, and the
 * letter label appears only on the first row of each group. The list is the caller's own instance,
 * read through AdapterBase.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.AddressInfo;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * Provinces, cities or districts sorted by pinyin initial; the initial heads the first row of each
 * letter.
 */
public class AdapterAddressSelect extends AdapterBase<AddressInfo> {

	public AdapterAddressSelect(List<AddressInfo> data, Context context, ListView listview) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address_select, null);
		}
		AddressInfo vo = mData.get(position);
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		String header = vo.getHeader();
		// A row starts a group when it is first, has no header, or its header differs from the row
		// before; headers A, A, B show the letter on rows 0 and 2 only.
		if (position == 0 || header == null || !header.equals(mData.get(position - 1).getHeader())) {
			tv_letter.setVisibility(View.VISIBLE);
			tv_letter.setText(header);
		} else {
			tv_letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
		return convertView;
	}
}
