/*
 * Shows a list of named entries grouped by letter, with a letter header above the first row of
 * each group. For each row, getView calls getPositionForSection to find the first row with the
 * same uppercase first letter, so rows that share a letter must sit together for the headers to be
 * right. updateData swaps in a whole new list and asks the list view to redraw.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.SortModelVO;
import cn.velnorex.yl.chat.R;

import java.util.List;

/**
 * 按首字母分组的城市列表，每组第一行显示字母
 */
public class AdapterSort extends BaseAdapter {
	private List<SortModelVO> list;
	private LayoutInflater inflater;

	public AdapterSort(Context context, List<SortModelVO> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so every later getView reads that list
	 * directly.
	 */
	public void updateData(List<SortModelVO> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, parent, false);
		}
		SortModelVO vo = list.get(position);
		TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
		// The header shows only on the first row whose letter starts with the same uppercase
		// character. For example, rows with letters "b" and "B" both compare as 'B', so only the
		// earlier one gets the header. Every letter must be non-empty for charAt(0).
		if (position == getPositionForSection(vo.getLetter().toUpperCase().charAt(0))) {
			tv_letter.setVisibility(View.VISIBLE);
			tv_letter.setText(vo.getLetter());
		} else {
			tv_letter.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_city)).setText(vo.getName());
		return convertView;
	}

	/**
	 * 该字母第一次出现的位置，没有则为-1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and compares the char with the int section by its code. For example,
		// section 65 matches the letter "a", which uppercases to 'A'.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
