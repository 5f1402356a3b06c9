/*
 * Binds saved address suggestions into rows showing the address and the district, with a delete
 * icon that passes the row's item to the owning screen's delete callback. getCount and getItem
 * read the adapter's own list reference, so setData swaps what is shown without touching the list
 * given to the superclass. The caller still has to call notifyDataSetChanged to redraw.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityCommonAddress;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.yl.R;

import java.util.List;

public class AdapterCommonAddress extends ArrayAdapter<SuggestionSearchVO>{

	private List<SuggestionSearchVO> clubs;
	private LayoutInflater inflater;
	private Context mContext;
	private ActivityCommonAddress.ICommonDelete iCommonDelete;
	/**
	 * When false, rows hide the delete icon instead of wiring a click listener. It is set through
	 * setNoDelete.
	 */
	private boolean mDel=true;
	public AdapterCommonAddress(Context context, int textViewResourceId,ActivityCommonAddress.ICommonDelete ii,List<SuggestionSearchVO> lists) {
		super(context, textViewResourceId, lists);
		mContext = context;
		clubs=lists;
		iCommonDelete = ii;
		inflater = LayoutInflater.from(context);
	}
	public void setData(List<SuggestionSearchVO> data){
		this.clubs=data;
	}
	public void setNoDelete(){
		mDel=false;
	}
	@Override
	public int getCount() {
		return clubs.size();
	}

	@Override
	public SuggestionSearchVO getItem(int position) {
		return clubs.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_common_address, parent, false);
		}

		// A freshly inflated view has no tag yet, so its holder is built on first bind and reused
		// afterwards.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}

		// Final so the click listener captures the item bound at this moment. The listener is
		// replaced on each bind.
		final SuggestionSearchVO vo = getItem(position);
		holder.name.setText(vo.getAddress());
		holder.address.setText(vo.getDistrict());
		if(mDel){
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					iCommonDelete.onDelete(vo);
				}
			});
		}else{
			holder.iv_delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView name, address;
		ImageView iv_delete;
	}
}
