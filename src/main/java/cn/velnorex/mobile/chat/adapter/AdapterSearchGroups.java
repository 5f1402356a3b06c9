/*
 * Suggestion adapter for finding a group by its group code. The screen replaces the backing list
 * with server results. The filter does no matching of its own and always returns the whole list.
 * Choosing a suggestion puts the group's code into the input box.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.GroupsVO;
import cn.velnorex.yl.chat.R;

import java.util.List;

/**
 * 按群号查找群的下拉提示。列表由页面按服务器结果更新，过滤时原样显示
 */
public class AdapterSearchGroups extends ArrayAdapter<GroupsVO> {
	private int res;
	private List<GroupsVO> list;
	private LayoutInflater inflater;

	private Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// The typed text is ignored, because the server has already matched it; the current
			// list is returned as is.
			results.values = list;
			results.count = list.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Only a redraw is needed, since the list object is the one the adapter already shows.
			notifyDataSetChanged();
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// The input box receives the group code rather than the row text, which shows the
			// group name.
			return ((GroupsVO) resultValue).getGroupCode();
		}
	};

	public AdapterSearchGroups(Context context, int resource, List<GroupsVO> list) {
		super(context, resource, list);
		this.res = resource;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(res, parent, false);
		}
		GroupsVO vo = getItem(position);
		((TextView) convertView.findViewById(R.id.group_name)).setText(vo.getGroupName());
		((TextView) convertView.findViewById(R.id.tv_num)).setText(vo.getGroupCode());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
