/*
 * Shows pairs of strings as two-column rows taken from parallel key and value lists, with the row
 * icon always hidden. Only the key list sets the row count, so the value list must be at least as
 * long as the key list for every row to bind.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.yl.R;

import java.util.List;

public class AdaterRealtimeScan extends BaseAdapter{

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<String> key ;
	private List<String> value ;
	public AdaterRealtimeScan(Context context,List<String> key,List<String> value){
		mContext = context;
		mLayoutInflater =  LayoutInflater.from(mContext);
		this.key = key;
		this.value = value;
	}
	
	@Override
	public int getCount() {
		// A null key list gives an empty list. The value list is never consulted for the count.
		return key==null? 0:key.size();
	}

	@Override
	public Object getItem(int postion) {
		return key==null? null:key.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return key==null? 0:postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		if(null == convertView){
			// One holder field is reused for each bind; a new row view stores its holder as its
			// tag.
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_scan_entry, null);
			mViewHolder.key = (TextView) convertView.findViewById(R.id.text1);
			mViewHolder.value = (TextView) convertView.findViewById(R.id.text2);
			mViewHolder.icon = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both lists are read by the same index, so they must stay aligned position by position.
		String _key = key.get(postion);
		String _value = value.get(postion);
		// A null key or value clears that text view for this bind.
		if(_key!=null){
			mViewHolder.key.setText(_key);
		}else{
			mViewHolder.key.setText("");
		}
		if(_value!=null){
			mViewHolder.value.setText(_value);
		}else{
			mViewHolder.value.setText("");
		}
		// The icon is hidden on every bind so that a recycled row never shows it.
		mViewHolder.icon.setVisibility(View.GONE);
		return convertView;
	}
	
	private ViewHolder mViewHolder;
	private static final class ViewHolder{
		TextView key;
		TextView value;
		ImageView icon;
	}

}
