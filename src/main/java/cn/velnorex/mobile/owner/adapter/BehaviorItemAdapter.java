/*
 * Adapts a JSONArray directly without copying it, one row per element, showing each object's
 * "name" and "value" strings. Rows are recycled through a ViewHolder in the row tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.yl.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One behaviour group's entries: each {"name","value"} object of the array as a name/value row.
 */
public class BehaviorItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private JSONArray values;

	public BehaviorItemAdapter(Context context, JSONArray values) {
		this.mInflater = LayoutInflater.from(context);
		this.values = values;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list stays empty instead of failing.
		return values == null ? 0 : values.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index outside the array instead of throwing.
		return values.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_behavior_value, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An element that is not a JSON object gives null here, and its row shows two blanks.
		// optString returns an empty string for a missing key.
		JSONObject vo = values.optJSONObject(position);
		holder.name.setText(vo == null ? "" : vo.optString("name"));
		holder.value.setText(vo == null ? "" : vo.optString("value"));
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView value;
	}
}
