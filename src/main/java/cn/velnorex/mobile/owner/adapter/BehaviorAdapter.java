/*
 * Renders a JSON array of behaviour groups. Each row shows the group's "name", an icon chosen by
 * position, and a nested ListView backed by a BehaviorItemAdapter built from the group's "values"
 * array. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.yl.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorAdapter extends BaseAdapter{

	private final String TAG = "BehaviorAdapter";
	private LayoutInflater mInflater;
	private Context context;
	private JSONArray list;
	/**
	 * The array is indexed directly by row position and has three entries.
	 */
	private static final int[] icons = new int[]{R.drawable.behavior_oil,R.drawable.behavior_driver,R.drawable.behavior_action};
	
	public BehaviorAdapter(Context context, JSONArray list){
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.length();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return list==null?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_behavior, null);
			holder.title = (TextView) convertView.findViewById(R.id.behavior_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.behavior_icon);
			holder.lvItem = (ListView) convertView.findViewById(R.id.lvBehavior);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// list.get throws JSONException for an index with no element, and so do getString and
			// getJSONArray for a missing "name" or "values". Each of these is caught below and
			// logged, and the row keeps what it showed before.
			if(list != null && list.get(position) != null){
				JSONObject vo =  (JSONObject)list.opt(position);
				String title = vo.getString("name");
				holder.title.setText(title);
				
				//长度其实为3
				int icon = icons[position];
				holder.icon.setBackgroundResource(icon);
				
				// A new inner adapter is built on every bind, so a recycled row's nested list
				// always shows the current group's values.
				BehaviorItemAdapter adapter = new BehaviorItemAdapter(context, vo.getJSONArray("values"));
				holder.lvItem.setAdapter(adapter);
			}
		} catch (JSONException e) {
			Log.e(TAG, "getView() Exception: "+e.getMessage());
		}
	
		return convertView;
	}

	private static final class ViewHolder {
		TextView title;
		ImageView icon;
		ListView lvItem;
	}
}
