/*
 * Adapter where each row is a JSON array of name and value entries, joined into one text block
 * with one "name：value" line per entry.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.yl.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Scan result groups: each row is one group of {"name","value"} entries, shown one entry a line.
 */
public class AdapterCarStatus extends AdapterBase<JSONArray> {

	public AdapterCarStatus(Context context, List<JSONArray> groups) {
		super(groups, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_car_status, null);
		}
		JSONArray group = mData.get(position);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < group.length(); i++) {
			// Entries that are not JSON objects are skipped; missing name or value fields print as
			// empty strings.
			JSONObject entry = group.optJSONObject(i);
			if (entry != null) {
				// A newline goes before every entry but the first, so two entries give "A：1", a
				// line break and "B：2", with no trailing break.
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(entry.optString("name")).append("：").append(entry.optString("value"));
			}
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(text.toString());
		return convertView;
	}
}
