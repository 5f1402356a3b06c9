/*
 * Shows a list of news items with an empty-state text and opens a detail screen when a row is
 * tapped. loadDatas installs a fresh AdapterNew and switches visibility between the list and the
 * empty text. The click listener rebuilds the tapped item from tags on the row's views, turns it
 * into JSON with GsonUtil, and starts ActivityNewDetail with the JSON and the type as extras.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.yl.R;

import java.util.List;

public class ViewNew extends LinearLayout {
	private ListView lv_new;
	private Context mContext;
	private TextView tv_not_data;

	public ViewNew(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_new,
				null);
		this.lv_new = (ListView) view.findViewById(R.id.lv_new);
		lv_new.setOnItemClickListener(myOnItemClickListener);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		addView(view);
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row carries its data in tags: tv_title holds the item object and tv_time holds
			// the type as an Integer, so both tags must be set on every row.
			TextView tv_data = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_time);
			int new_type = (Integer) tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:" + new_type);

			// Type 0 is sent as a NewMarketVO and type 1 as a NewSaleVO; any other type leaves
			// data as the empty string.
			String data = "";
			if (new_type == 0) {
				NewMarketVO vo = (NewMarketVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}

			if (new_type == 1) {
				NewSaleVO vo = (NewSaleVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			Log.i("ViewNew", "进入资讯详情页面:" + data);
			Intent intent = new Intent(mContext, ActivityNewDetail.class);
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);
		}
	};

	public void loadDatas(List<NewVO> list, int new_type) {
		// A new adapter is made on every call, so earlier rows are replaced rather than appended.
		lv_new.setAdapter(new AdapterNew(mContext, list, lv_new, new_type));
		// An empty list hides the list view and shows tv_not_data in its place.
		if (list.size() > 0) {
			tv_not_data.setVisibility(View.GONE);
			lv_new.setVisibility(View.VISIBLE);
		} else {
			tv_not_data.setVisibility(View.VISIBLE);
			lv_new.setVisibility(View.GONE);
		}
	}
}
