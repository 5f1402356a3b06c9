/*
 * Lists downloaded offline map packages and lets the user delete one after confirming. The
 * constructor builds one adapter over the list field, so loadDatas refills that list in place and
 * notifies the adapter instead of replacing it. Tapping a row shows a confirmation dialog whose
 * positive button passes that city's ID to the listener's onDelete.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterProvinceCityDownload;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

public class ViewProvinceCityDownloadList extends LinearLayout {
	private static final String TAG = "ViewProvinceCityDownloadList";
	private Context mContext;
	private List<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
	private TextView tv_not_data;
	private ListView listview;
	private AdapterProvinceCityDownload adapter;

	public ViewProvinceCityDownloadList(Context context,
			final MyDownloadOnClickListener downloadOnClickListener) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_listview, null);
		// loading layout
		view.findViewById(R.id.view_loading).setVisibility(View.GONE);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		listview = (ListView) view.findViewById(R.id.lv_new);
		adapter = new AdapterProvinceCityDownload(mContext, list,
				downloadOnClickListener);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used as an index into list, the same list object the adapter was
				// built on.
				final MKOLUpdateElement vo = (MKOLUpdateElement) list.get(position);
				AlertUtils.alert("提示", "确定删除（" + vo.cityName + "）地图包？",
						mContext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadOnClickListener.onDelete(vo.cityID);
								// This view does not remove the row itself; the list only changes
								// on the next loadDatas call.
								dialog.dismiss();
							}
						}, null);
			}
		});
		addView(view);
	}

	/**
	 * 加载列表
	 * 
	 * @param records
	 */
	public void loadDatas(List<MKOLUpdateElement> records) {
		// Clearing first means a null or empty records argument leaves an empty list and shows
		// tv_not_data.
		list.clear();
		if (records != null && records.size() > 0) {
			list.addAll(records);
			tv_not_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_not_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
		// Notified in both branches so the adapter drops the previous rows even when the new load
		// is empty.
		adapter.notifyDataSetChanged();
	}

}
