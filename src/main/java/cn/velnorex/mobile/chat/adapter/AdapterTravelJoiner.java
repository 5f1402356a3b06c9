/*
 * Shows the people who signed up for a travel, one item_travel_joiner row per TravelJoinerVO. Each
 * row shows name and phone, and the status only for entries whose type id is "1". Rows are
 * recycled, and their views are cached in a ViewHolder kept in the row tag.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.TravelJoinerVO;
import cn.velnorex.yl.chat.R;

import java.util.List;

public class AdapterTravelJoiner extends ArrayAdapter<TravelJoinerVO> {

	public interface OnJoinerItemClick {
		void onAgree();

		void onDelete();
	}

	private LayoutInflater	inflater;

	@SuppressWarnings("null")
	public AdapterTravelJoiner(Context context, int res,
			List<TravelJoinerVO> clubs) {
		// ArrayAdapter keeps the list for getCount and getItem. The row layout comes from getView
		// rather than from res.
		super(context, res, clubs);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_travel_joiner, parent,
					false);
		}

		// The holder is created and its views looked up only the first time a row view is seen.
		// Recycled rows reuse the tagged holder.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tele = (TextView) convertView.findViewById(R.id.tv_tele);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}

		TravelJoinerVO vo = getItem(position);
		holder.name.setText(vo.getName());
		holder.tele.setText(vo.getJoin_tele());
		// Both branches set visibility because rows are recycled. A row that showed a status for
		// type "1" would otherwise keep it visible when rebound to an entry of another type. GONE
		// also removes the status view's space from the row.
		if (vo.getTypeId().equals("1")) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText(vo.getJoin_status());
		} else {
			holder.status.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView tele;
		TextView status;
	}
}
