/*
 * Shows search suggestions as rows of item_address_search and colours the first occurrence of the
 * search key inside each suggestion's address. The key is fixed at construction. setData swaps in
 * a new list and reloads the ArrayAdapter's own storage, which getView reads through getItem.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddressSearch extends ArrayAdapter<SuggestionSearchVO>{
	private LayoutInflater inflater;
	private List<SuggestionSearchVO> clubs;
	private String mKey = "";
	
	public AdapterAddressSearch(Context context,String key, int textViewResourceId, List<SuggestionSearchVO> clubs) {
		super(context, textViewResourceId, clubs);
		this.clubs = clubs;
		this.inflater = LayoutInflater.from(context);
		this.mKey = key;
	}
	
	/**
	 * The copy is made first because clear() empties the adapter's backing list, which may be the
	 * very list passed in; without the copy, addAll would then add nothing.
	 */
	public void setData(List<SuggestionSearchVO> clubs){
		this.clubs = new ArrayList<SuggestionSearchVO>(clubs);
		clear();
		addAll(this.clubs);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address_search, parent, false);
		}
		// The holder is looked up by tag even on freshly inflated views, and a new one is built
		// whenever no tag is set.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null) {
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		
		SuggestionSearchVO club = getItem(position);
		String name = club.getAddress();
		int index = -1;
		if(!StringUtil.isBlank(mKey)){
			index = name.indexOf(mKey);
		}
		// Only the first match is wrapped. For example, address "East Road 5" with key "Road"
		// gives index 5, so the text becomes "East ", then a coloured "Road", then " 5". A blank
		// key keeps index at -1 and shows the plain address.
		if(index != -1){
			// Highlight the matched key inside the address
			holder.tv_name.setText(Html.fromHtml(new StringBuilder(
					name.substring(0, index)).append("<font color ='#f6a202'>")
					.append(mKey).append("</font>").append
					(name.substring(index+mKey.length())).toString()));
		}else{
			holder.tv_name.setText(name);
		}
		
		return convertView;
	}
	private static class ViewHolder {
		TextView tv_name;
	}
}
