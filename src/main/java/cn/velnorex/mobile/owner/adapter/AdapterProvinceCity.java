/*
 * Feeds an expandable list of offline-map regions from Baidu MKOLSearchRecord data. Each record is
 * a group, and its childCities are the rows beneath it; a record with no childCities is its own
 * only row. Each child row looks up the local download record through OfflineMapManager and turns
 * its status and ratio into an icon, progress bar, name suffix and action label. Taps on that
 * label go to the MyDownloadOnClickListener given at construction. getFilter narrows the shown
 * list by a substring of city names while mOriginalValues keeps the full set, so clearing the text
 * restores it.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.FileUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.OfflineMapManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

public class AdapterProvinceCity extends BaseExpandableListAdapter implements Filterable{
	private static final String TAG = "AdapterProvinceCity";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * list is what the adapter shows and is swapped by the filter; mOriginalValues starts as the
	 * same list and stays the unfiltered source that each filter pass reads from.
	 */
	private List<MKOLSearchRecord> list;// 添加数据源
	private List<MKOLSearchRecord> mOriginalValues;// 添加数据源
	
	private MyDownloadOnClickListener myOnClickListener;//下载回调

	public AdapterProvinceCity(Context context, List<MKOLSearchRecord> list,MyDownloadOnClickListener myOnClickListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.mOriginalValues=list;
		this.myOnClickListener = myOnClickListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		MKOLSearchRecord group = list.get(groupPosition);
		// cityType 1 reads from childCities. Any other type returns the group itself as its
		// single child.
		return group.cityType== 1?
				list.get(groupPosition).childCities.get(childPosition)
				: list.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A record with no childCities counts as one child, which getChild serves as the record
		// itself, so a city without sub-cities still gets one downloadable row.
		List<MKOLSearchRecord> childs = list.get(groupPosition).childCities;
		return childs != null ? childs.size() : 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// ======================优化listview================
		ChildHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ChildHolder();
			// 获得view
			convertView = inflater.inflate(R.layout.item_city_child, null);
			childHolder.iv_map_status = (ImageView) convertView
					.findViewById(R.id.iv_map_status);
			childHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			childHolder.tv_map_size = (TextView) convertView
					.findViewById(R.id.tv_map_size);
			childHolder.tv_action = (TextView) convertView
					.findViewById(R.id.tv_action);
			childHolder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			// 设置标签
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// ======================优化listview================
		
		final  MKOLSearchRecord child = (MKOLSearchRecord) getChild(groupPosition, childPosition);
		if (child != null) {
			childHolder.tv_name.setText(child.cityName);
			childHolder.tv_map_size.setText("地图："+FileUtil.FormetFileSize(child.size));

			childHolder.iv_map_status
					.setImageResource(R.drawable.download_blue);
			childHolder.progressbar.setVisibility(View.INVISIBLE);
			
			// A null update element means the map has no local download record, so the row keeps
			// the defaults set above: the record's size, the blue icon, no progress and the 下载
			// label.
			MKOLUpdateElement vo = OfflineMapManager.getInstance().getUpdateInfo(child.cityID);
			childHolder.tv_action.setText("下载");// 下载
			// The click hands the listener the cityID and the element as found at bind time; the
			// element is null when no download record exists.
			final MKOLUpdateElement downloadVO = vo;
			childHolder.tv_action.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (myOnClickListener != null) myOnClickListener.onClick(v, child.cityID, downloadVO);
						}
					});
			
			if (vo != null ) {
				// The percentage only appears while the ratio is strictly between 0 and 100: ratio
				// 45 gives name (45%), while 0 and 100 show the bare name.
				childHolder.tv_name.setText(vo.cityName + ((vo.ratio>0&&vo.ratio<100) ? " ("+ vo.ratio+"%)":  ""));
				childHolder.tv_map_size.setText("地图："+FileUtil.FormetFileSize(vo.serversize));

				// Status 1 with ratio 100 is drawn like status 4. Statuses 5 to 9 only replace the
				// name with an error suffix, dropping any percentage, and leave the icon, progress
				// bar and 下载 label from the defaults.
				switch (vo.status) {
				case 1:// 正在下载
					childHolder.progressbar.setVisibility(View.VISIBLE);
					childHolder.progressbar.setProgress(vo.ratio);
					childHolder.tv_action.setText("暂停");
					if (vo.ratio ==100) {
						childHolder.progressbar.setVisibility(View.INVISIBLE);
						childHolder.iv_map_status.setImageResource(R.drawable.yes_green);
						childHolder.tv_action.setText("已下载");
						if (vo.update) {
							childHolder.tv_action.setText("更新");
						}
					}
					break;
				case 2://等待
					childHolder.progressbar.setVisibility(View.VISIBLE);
					childHolder.progressbar.setProgress(vo.ratio);
					childHolder.tv_action.setText("等待中");
					break;
				case 3://暂停
					childHolder.progressbar.setVisibility(View.VISIBLE);
					childHolder.progressbar.setProgress(vo.ratio);
					childHolder.tv_action.setText("继续下载");
					break;
				case 4://已经下载
					childHolder.iv_map_status.setImageResource(R.drawable.yes_green);
					childHolder.tv_action.setText("已下载");
					if (vo.update) {
						childHolder.tv_action.setText("更新");
					}
					break;
				case 5://校验失败
					childHolder.tv_name.setText(vo.cityName + " (校验失败)");
					break;
				case 6://网络异常
					childHolder.tv_name.setText(vo.cityName + " (网络异常)");
					break;
				case 7://写文件异常
					childHolder.tv_name.setText(vo.cityName + " (读写异常)");
					break;
				case 8://wifi网络异常
					childHolder.tv_name.setText(vo.cityName + " (wifi网络异常)");
					break;
				case 9://数据丢失
					childHolder.tv_name.setText(vo.cityName + " (数据丢失)");
					break;
				default:
					break;
				}
			}
		}
		return convertView;
	}

	/** 视图持有者 */
	static class ChildHolder {
		ImageView iv_map_status;// 地图状态
		TextView tv_name;// 地图名称
		TextView tv_map_size;// 地图大小
		TextView tv_action;// 下载操作
		ProgressBar progressbar;// 进度条
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupHolder groupHolder = null;

		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.item_province_group, null); // view
			groupHolder.arrow = (ImageView) convertView
					.findViewById(R.id.arrow);// 控制伸缩图片
			groupHolder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);// groupName
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}

		// The arrow is set on every bind, since a recycled group view may carry the other state.
		if (isExpanded) {
			groupHolder.arrow.setImageResource(R.drawable.arrow_triangle_down);//展开
		} else {
			groupHolder.arrow.setImageResource(R.drawable.arrow_triangle_right);//收缩
		}

		if (list != null && list.size() > 0) {
			MKOLSearchRecord group = (MKOLSearchRecord) getGroup(groupPosition);
			groupHolder.group_name.setText(group.cityName);
		}
		return convertView;

	}

	/** 视图持有者 */
	static class GroupHolder {
		public TextView group_name;
		public ImageView arrow;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on each call; Android runs performFiltering off the main thread
		// and publishResults on it, so list is swapped only on the main thread.
		Filter filter = new Filter() {            
			@SuppressWarnings("unchecked")  
			@Override           
			protected void publishResults(CharSequence constraint, FilterResults results) {
				list = (List<MKOLSearchRecord>) results.values;
				if (results.count > 0) {
					AdapterProvinceCity.this.notifyDataSetChanged();
				}else{
					notifyDataSetInvalidated();
				}
			}
			@Override            
			protected FilterResults performFiltering(CharSequence constraint) {               
				FilterResults results = new FilterResults();
				List<MKOLSearchRecord> FilteredArrList = new ArrayList<MKOLSearchRecord>();
				
				if (mOriginalValues == null) {  
	                mOriginalValues = new ArrayList<MKOLSearchRecord>(list);
				}
				
				// Empty or null text returns the whole unfiltered source unchanged.
				if (constraint == null || constraint.length() == 0) {  
					// set the Original result to return      
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					String filterStr = constraint.toString();
					for (MKOLSearchRecord vo: mOriginalValues) {
						// Each record is deep-copied through a Gson round trip, so replacing
						// childCities below changes only the copy, never the records in
						// mOriginalValues.
						String objStr = GsonUtil.getInstance().convertObjectToJsonString(vo);
						MKOLSearchRecord group = (MKOLSearchRecord) GsonUtil.getInstance().convertJsonStringToObject(objStr, MKOLSearchRecord.class);
						// A type-1 group is always kept, with only those children whose names
						// contain the text, so a group can come back with zero children; other
						// records are kept only when their own name matches. Example: text 州 keeps
						// a type-1 group with just its child names containing 州.
						if (group.cityType == 1) {
							ArrayList<MKOLSearchRecord> childs = new ArrayList<MKOLSearchRecord>();
							for(MKOLSearchRecord child : group.childCities) {
								String name = child.cityName;
								if(!StringUtil.isBlank(name)
										&& name.contains(filterStr)) {  
									childs.add(child);
								}
							}
							group.childCities = childs;
							FilteredArrList.add(group);
						}else{
							String name = group.cityName;
							if(!StringUtil.isBlank(name)
									&& name.contains(filterStr)) {  
								FilteredArrList.add(group);
							}
						}
					}

					// count is the number of kept groups, not of matching cities, so any type-1
					// group makes it non-zero.
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}
}
