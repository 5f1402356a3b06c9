/*
 * Binds a list of RefuelVO records to rows of R.layout.item_refuel, reusing inflated rows through
 * a ViewHolder kept in each row's tag. Every row has two tabs, tv_current_refuel and
 * tv_last_refuel, which recolour their labels and lines and swap which of rl_current_layotu or
 * rl_last_layotu is shown. The adapter and the records hold no tab state, because the switching
 * lives in per-row click listeners. The address link opens ActivityLookAddress with coordinates
 * read back out of the row, and taps on the oil value go to the listener supplied by the caller.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityLookAddress;
import cn.velnorex.mobile.owner.model.RefuelVO;
import cn.velnorex.yl.R;

import java.util.List;

public class AdapterRefuel extends BaseAdapter {
	/**
	 * Held by reference and read on every getCount and getView; a null list gives an empty
	 * adapter.
	 */
	List<RefuelVO> list;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Caller's handler for taps on the oil value; it is attached to every bound tv_oil_value,
	 * whose tag holds that record's oil id so the handler can tell rows apart.
	 */
	private OnClickListener clickListener;
	
	public AdapterRefuel(Context context, List<RefuelVO> list, OnClickListener clickListener) {
		this.list = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return list == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its children; a recycled convertView brings
		// its ViewHolder in the tag, which saves the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_ attributes on the layout's root element are not
			// applied; the lint warning for this is suppressed above.
			convertView = mInflater.inflate(R.layout.item_refuel, null);
			holder.tv_lon = (TextView) convertView.findViewById(R.id.tv_lon);
			holder.tv_lat = (TextView) convertView.findViewById(R.id.tv_lat);
			holder.line_current = convertView.findViewById(R.id.line_current);
			holder.line_last = convertView.findViewById(R.id.line_last);
			holder.tv_current_refuel = (TextView) convertView.findViewById(R.id.tv_current_refuel);
			holder.tv_last_refuel = (TextView) convertView.findViewById(R.id.tv_last_refuel);
			holder.tv_address_value = (TextView) convertView.findViewById(R.id.tv_address_value);
			holder.tv_time_value = (TextView) convertView.findViewById(R.id.tv_time_value);
			holder.tv_address_name = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.tv_oil_value = (TextView) convertView.findViewById(R.id.tv_oil_value);
			holder.tv_current_mileage_value = (TextView) convertView.findViewById(R.id.tv_current_mileage_value);
			holder.tv_mileage_value = (TextView) convertView.findViewById(R.id.tv_mileage_value);
			holder.tv_use_oil_value = (TextView) convertView.findViewById(R.id.tv_use_oil_value);
			holder.tv_avg_oil_value = (TextView) convertView.findViewById(R.id.tv_avg_oil_value);
			holder.tv_oil_quality_value = (TextView) convertView.findViewById(R.id.tv_oil_quality_value);
			holder.tv_emission_value = (TextView) convertView.findViewById(R.id.tv_emission_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null list or null element leaves the row showing its previous contents, while the
		// listeners below are still reattached.
		if (list != null && list.get(position) != null) {
			RefuelVO vo = list.get(position);
			// The coordinates are written into text views so that lookAddress can later read them
			// back from the tapped row.
			holder.tv_lon.setText(vo.getLon());
			holder.tv_lat.setText(vo.getLat());
			holder.tv_time_value.setText(vo.getTime());//加油时间
			// An underline tag and a blue colour make the oil amount look like a link; an oil
			// value of 40 shows as an underlined 40.
			holder.tv_oil_value.setText(Html.fromHtml("<u>"+ vo.getOil() +"</u>"));
			holder.tv_oil_value.setTextColor(Color.rgb(51, 102, 205));  //51-102-205
			// The tag is overwritten on every bind, so on a recycled row it always carries the id
			// of the record now shown.
			holder.tv_oil_value.setTag(vo.getOilId());
			holder.tv_oil_value.setOnClickListener(clickListener);
			holder.tv_current_mileage_value.setText(vo.getCurrentMile());//加油时里程
			// This cell always shows a fixed underlined prompt; the location itself comes from the
			// coordinates when it is tapped.
			holder.tv_address_value.setText(Html.fromHtml("<u>点击查看</u>"));
			holder.tv_address_value.setTextColor(Color.rgb(51, 102, 205));
			holder.tv_mileage_value.setText(vo.getDriverMile());//加油里程
			holder.tv_use_oil_value.setText(vo.getUsedOil());//消耗油量
			holder.tv_avg_oil_value.setText(vo.getAvgOil());
			holder.tv_oil_quality_value.setText(vo.getOilType());
			holder.tv_emission_value.setText(vo.getEmissions());
			// A recycled row may still show another record's tab, so each bind starts on the current tab.
			holder.tv_current_refuel.setTextColor(mContext.getResources().getColor(R.color.text_blue));
			holder.tv_last_refuel.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.line_current.setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
			holder.line_last.setBackgroundColor(mContext.getResources().getColor(R.color.notice_line_color));
			convertView.findViewById(R.id.rl_current_layotu).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.rl_last_layotu).setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		
		// All three listeners are created again on every bind and replace those of the recycled
		// row.
		holder.tv_address_value.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lookAddress(v);
			}
		});
		
		holder.tv_current_refuel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two getParent calls climb from the tab label to the view that holds both
				// lines and both content layouts, so the label must sit exactly two levels below
				// it in item_refuel.
				View parent = (View) v.getParent().getParent();
				TextView tv_current = (TextView) parent.findViewById(R.id.tv_current_refuel);
				TextView tv_last = (TextView) parent.findViewById(R.id.tv_last_refuel);
				
				View line_current = parent.findViewById(R.id.line_current);
				View line_last = parent.findViewById(R.id.line_last);
				
				tv_current.setTextColor(mContext.getResources().getColor(R.color.text_blue));
				tv_last.setTextColor(mContext.getResources().getColor(R.color.gray));
				
				line_current.setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
				line_last.setBackgroundColor(mContext.getResources().getColor(R.color.notice_line_color));
				
				parent.findViewById(R.id.rl_current_layotu).setVisibility(View.VISIBLE);
				parent.findViewById(R.id.rl_last_layotu).setVisibility(View.GONE);
			}
		});
		
		holder.tv_last_refuel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the handler above: the last tab is highlighted, the current tab
				// greyed, and rl_last_layotu is shown in place of rl_current_layotu.
				View parent = (View) v.getParent().getParent();
				TextView tv_current = (TextView) parent.findViewById(R.id.tv_current_refuel);
				TextView tv_last = (TextView) parent.findViewById(R.id.tv_last_refuel);
				
				View line_current = parent.findViewById(R.id.line_current);
				View line_last = parent.findViewById(R.id.line_last);
				
				tv_current.setTextColor(mContext.getResources().getColor(R.color.gray));
				tv_last.setTextColor(mContext.getResources().getColor(R.color.text_blue));
				
				line_current.setBackgroundColor(mContext.getResources().getColor(R.color.notice_line_color));
				line_last.setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
				
				parent.findViewById(R.id.rl_current_layotu).setVisibility(View.GONE);
				parent.findViewById(R.id.rl_last_layotu).setVisibility(View.VISIBLE);
			}
		});
		
		return convertView;
	}

	/**
	 * The coordinates come from the tapped row rather than from the list, so only the view is
	 * needed; tv_address_value must sit two levels below a view containing tv_lon and tv_lat.
	 */
	private void lookAddress(View v) {
		View parent = (View) v.getParent().getParent();
		TextView tv_lon = (TextView) parent.findViewById(R.id.tv_lon);
		TextView tv_lat = (TextView) parent.findViewById(R.id.tv_lat);
		String lon = tv_lon.getText().toString();
		String lat = tv_lat.getText().toString();
		// The coordinate text is passed unchanged as string extras, along with a fixed page title.
		Intent intent = new Intent(mContext, ActivityLookAddress.class);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		intent.putExtra("title", "加油地址");
		mContext.startActivity(intent);
	}
	
	/**
	 * Per-row cache of child views, set as the row's tag on inflation and recovered from recycled
	 * rows.
	 */
	private static final class ViewHolder {
		TextView tv_lon,tv_lat,tv_current_refuel,tv_last_refuel,tv_address_value,
		 tv_time_value,tv_address_name,tv_oil_value,tv_current_mileage_value,
		 tv_mileage_value,tv_use_oil_value,tv_avg_oil_value,tv_oil_quality_value,tv_emission_value;
		View line_current,line_last;
	}
}
