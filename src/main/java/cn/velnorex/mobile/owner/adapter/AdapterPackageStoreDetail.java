package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.ModelVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * A member card's contents. Mode 1: the included services, by name. Mode 2: the packages, name and
 * quantity (the screen carries the quantity in the entry's id).
 */
public class AdapterPackageStoreDetail extends AdapterBase<ModelVO> {
	private int mode;

	public AdapterPackageStoreDetail(List<ModelVO> list, Context context, int mode) {
		super(list, context);
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_package_store, null);
		}
		ModelVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		if (mode == 2) {
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText("x" + vo.getId());
		} else {
			tv_count.setVisibility(View.GONE);
		}
		return convertView;
	}
}
