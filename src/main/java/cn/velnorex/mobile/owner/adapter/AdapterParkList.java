/*
 * Binds a list of Baidu map POI search results into item_park rows, one row per PoiInfo. Each row
 * shows an icon, name, address, straight-line distance from a reference point, a dial button and a
 * navigate button. The caller passes in the results and the key that was searched, then sets the
 * reference point with setLatLng before rows are drawn, because getView measures from it. A phone
 * tap opens either a confirm dialog for one number or a choice dialog for several, then dials
 * through AZUtil. A locate tap wraps the POI in a SuggestionSearchVO and opens ActivityReadyNav.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityReadyNav;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class AdapterParkList extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<PoiInfo> list;
	private LatLng latLng;
	/** true=停车场 */
	private boolean mPark=false;

	/**
	 * Only an exact match of stMapKey with 停车场 selects the parking icon; any other key, including
	 * null, gets the repair icon.
	 */
	public AdapterParkList(Context context, List<PoiInfo> list,String stMapKey) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		mPark="停车场".equals(stMapKey);
	}
	
	/**
	 * Replacing the list here, or the reference point in setLatLng, does not redraw anything by
	 * itself; the caller must follow with notifyDataSetChanged.
	 */
	public void setDatas(List<PoiInfo> list) {
		this.list = list;
	}
	
	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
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
			convertView = this.mInflater.inflate(R.layout.item_park, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.iv_local = (ImageView) convertView.findViewById(R.id.iv_local);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PoiInfo info = list.get(position);
		
		holder.iv_icon.setImageResource(this.mPark ? R.drawable.icon_park : R.drawable.icon_repair);
		holder.tv_name.setText(info.name);

		holder.tv_address.setText(info.address);
		// The distance is truncated to whole metres by the int cast, so 1234.9 shows as 1234m.
		double dis = DistanceUtil.getDistance(this.latLng, info.location);
		holder.tv_distance.setText(((int)dis) + "m");
		
		if (StringUtil.isBlank(info.phoneNum)) {
			holder.iv_phone.setEnabled(false);
		}else{
			holder.iv_phone.setEnabled(true);
			holder.iv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Numbers are separated by commas: 123-4567,890 gives two entries and a choice
					// dialog, while a single number gets a confirm dialog; either way hyphens are
					// stripped before dialing.
					final String[] phoneArray = info.phoneNum.split(",");
					if (phoneArray != null && phoneArray.length > 1) {//多个手机号码
						AlertUtils.selectItems(mContext, phoneArray, "拨打电话", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								AZUtil.telephone(mContext, phoneArray[which].replace("-", ""));
							}
						});
					}else{
						AlertUtils.alert("拨打电话", info.phoneNum, mContext, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								AZUtil.telephone(mContext, info.phoneNum.replace("-", ""));
							}
						});
					}
				}
			});
		}
		
		holder.iv_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Coordinates go into the VO as strings, and ActivityReadyNav receives it under
				// the key suggestionSearchVO with addressType 1.
				SuggestionSearchVO suggestVO = new SuggestionSearchVO();
				suggestVO.setAddress(info.address);
				suggestVO.setCity(info.city);
				suggestVO.setLat(info.location.latitude+"");
				suggestVO.setLon(info.location.longitude+"");
				
				Intent intent = new Intent(mContext, ActivityReadyNav.class);
				intent.putExtra("addressType", 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("suggestionSearchVO",
						suggestVO);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	private static final class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_address;
		TextView tv_distance;
		ImageView iv_phone;
		ImageView iv_local;
	}
}
