/*
 * Binds a list of AddressVO records to rows of the item_address layout, one row per position. Each
 * row shows the name, the phone, one line joined from province, city, region and street address,
 * and a checkbox that is ticked when isDef equals 1. Rows are recycled, and each row keeps its
 * ViewHolder as the view's tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddress extends AdapterBase<AddressVO>{
	private static final String TAG = "AdapterAddress";
	private Context context;
	/**
	 * The constructor replaces this with the same list handed to the base class, and getView
	 * indexes into it by position.
	 */
	private List<AddressVO> data = new ArrayList<AddressVO>();
	private ListView listview;

	public AdapterAddress(List<AddressVO> data, Context context,ListView listview) {
		super(data, context);
		this.context = context;
		this.data = data;
		this.listview = listview;
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_addresslist_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_addresslist_phone);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_addresslist_address);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox is set in both branches so that a recycled row never keeps the previous
		// record's state.
		final AddressVO vo = data.get(position);
		if(1==vo.getIsDef()){
			holder.cb.setChecked(true);
		}else{
			holder.cb.setChecked(false);
		}
		
		holder.name.setText(vo.getName());
		holder.phone.setText(vo.getPhone());
		
		// The parts are joined with no separator, so province "P", city "C", region "R" and
		// address "A" display as "PCRA".
		String address = new StringBuilder(String.valueOf(vo.getProvince())).append(vo.getCity())
				.append(vo.getRegion()).append(vo.getAddress()).toString();
		holder.address.setText(address);
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		CheckBox cb;
	}
}
