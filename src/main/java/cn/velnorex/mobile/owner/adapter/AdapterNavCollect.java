/*
 * ArrayAdapter for place suggestions that shows each item's address and district in a layout the
 * caller chooses, which must contain tv_address and tv_district.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * Saved or searched navigation places: the place (address) and its district.
 */
public class AdapterNavCollect extends ArrayAdapter<SuggestionSearchVO> {
	/**
	 * Kept so that getView can inflate the caller's layout itself rather than relying on
	 * ArrayAdapter's default row binding.
	 */
	private int resource;

	public AdapterNavCollect(Context context, int resource, List<SuggestionSearchVO> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		// getItem reads from the list passed to the ArrayAdapter constructor.
		SuggestionSearchVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(vo.getAddress());
		((TextView) convertView.findViewById(R.id.tv_district)).setText(vo.getDistrict());
		return convertView;
	}
}
