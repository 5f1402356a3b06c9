package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * Car series or models grouped by their header letter: the letter heads the first row of each
 * group. Keeps the caller's list, which the caller refills and then notifies.
 */
public class AdapterCarSeriesModel extends AdapterBase<CarModelSeriesVO> {
	protected int resource;

	public AdapterCarSeriesModel(Context context, int resource, List<CarModelSeriesVO> list) {
		super(list, context);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(resource, null);
		}
		bind(convertView, position);
		return convertView;
	}

	/** Shows entry `index` of the list in a row. */
	protected void bind(View row, int index) {
		CarModelSeriesVO vo = mData.get(index);
		TextView tv_letter = (TextView) row.findViewById(R.id.tv_letter);
		TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
		String header = vo.getHeader();
		if (index == 0 || header == null || !header.equals(mData.get(index - 1).getHeader())) {
			tv_letter.setVisibility(View.VISIBLE);
			tv_letter.setText(header);
		} else {
			tv_letter.setVisibility(View.GONE);
		}
		tv_name.setVisibility(View.VISIBLE);
		tv_name.setText(vo.getText());
	}
}
