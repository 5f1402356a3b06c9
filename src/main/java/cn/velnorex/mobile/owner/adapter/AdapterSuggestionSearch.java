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
 * Place suggestions for the typed keyword: the suggested place and its city and district. Shows the
 * caller's list, which the caller refills and then notifies.
 */
public class AdapterSuggestionSearch extends ArrayAdapter<SuggestionSearchVO> {
	private int resource;

	public AdapterSuggestionSearch(Context context, int resource, List<SuggestionSearchVO> list) {
		super(context, resource, list);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, null);
		}
		SuggestionSearchVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(vo.getAddress());
		String city = vo.getCity() == null ? "" : vo.getCity();
		String district = vo.getDistrict() == null ? "" : vo.getDistrict();
		((TextView) convertView.findViewById(R.id.tv_district)).setText(city + district);
		return convertView;
	}
}
