/*
 * Emoticon picker: a grid of 21 drawable cells, where the first 20 stand for the codes in face and
 * the last cell is a delete key. A tap is turned into either onSelect with the matching code or
 * onDelete on the supplied listener. The cell images come from list, which initData must fill
 * before the adapter is attached, since getCount reads its size.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends LinearLayout {

	private GridView gridview;
	private List<Integer> list = new ArrayList<Integer>();
	/**
	 * Index i here pairs with list entry i, which is why list holds exactly one more entry than
	 * this array.
	 */
	private String[] face={"[@01]","[@02]","[@03]","[@04]","[@05]","[@06]","[@07]",
			"[@08]","[@09]","[@10]","[@11]","[@12]","[@13]","[@14]","[@15]","[@16]",
			"[@17]","[@18]","[@19]","[@20]"};
	private Context mContext;
	private OnMyViewClickListener Listener;
	
	public ExpressionView(Context context, OnMyViewClickListener Listener) {
		super(context);
		
		this.mContext = context;
		this.Listener = Listener;
		
		// Runs before the adapter is set so the grid sees all 21 items on its first layout.
		initData();
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_chat_expression, null);
		gridview = (GridView) view.findViewById(R.id.gridview);
		gridview.setAdapter(new adapter());
		addView(view);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The last item is the delete button
				if(position == list.size()-1){
					ExpressionView.this.Listener.onDelete();
				}else{
					// Positions 0 to 19 map directly, so tapping position 2 sends the code at
					// face[2].
					String s = face[position];
					ExpressionView.this.Listener.onSelect(s);
				}
				
			}
		});
	}

	
	private void initData() {
		list.add(R.drawable.face_1);
		list.add(R.drawable.face_2);
		list.add(R.drawable.face_3);
		list.add(R.drawable.face_4);
		list.add(R.drawable.face_5);
		list.add(R.drawable.face_6);
		list.add(R.drawable.face_7);
		list.add(R.drawable.face_8);
		list.add(R.drawable.face_9);
		list.add(R.drawable.face_10);
		list.add(R.drawable.face_11);
		list.add(R.drawable.face_12);
		list.add(R.drawable.face_13);
		list.add(R.drawable.face_14);
		list.add(R.drawable.face_15);
		list.add(R.drawable.face_16);
		list.add(R.drawable.face_17);
		list.add(R.drawable.face_18);
		list.add(R.drawable.face_19);
		list.add(R.drawable.face_20);
		// This 21st entry sits in the delete position that the click handler checks for.
		list.add(R.drawable.face_21);
	}


	private class adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list==null?0:position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled cells keep their ImageView in the tag, so only new cells are inflated and
			// searched.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imageview, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rebinds the image on every call, since a recycled cell still shows the image from
			// its previous position.
			holder.iv.setImageDrawable(getResources().getDrawable(list.get(position)));
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv;
		}
		
	}
	
	public interface OnMyViewClickListener{
		public void onSelect(String result);
		public void onDelete();
	}
	
}
