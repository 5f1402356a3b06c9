/*
 * Lists stores from StoreVO records, using the data list and inflater inherited from AdapterBase
 * and a ViewHolder kept in each row's tag. Each row shows a remote icon, a read-only star rating,
 * a review count label, the address and a distance in metres or kilometres.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.StoreVO;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterStoreList extends AdapterBase<StoreVO> {

	public AdapterStoreList(Context context, List<StoreVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store_list, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.rb_level = (RatingBar) convertView.findViewById(R.id.rb_level);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every position is expected to hold a non-null record.
		StoreVO vo = mData.get(position);
		// The record holds only the path part, which is appended as is to a fixed host prefix.
		String imgPath = "http://img.example"+vo.getImgpath();
		ImageLoader.getInstance().displayImage(imgPath, holder.iv_icon);
		holder.tv_name.setText(vo.getName());
		// Disabled so the rating bar only displays the score and ignores touches.
		holder.rb_level.setEnabled(false); 
		holder.rb_level.setRating(vo.getScore());
		// A positive count is truncated to int for the label, so 12 gives 12人评价; zero or less
		// shows the no-reviews text.
		holder.tv_evaluate.setText(vo.getScoreCount()>0?new StringBuilder().append((int)vo.getScoreCount()).append("人评价").toString():"暂无评价");
		holder.tv_address.setText(vo.getAddress());
		
		String distance ;
		// Above 1000 the range is divided by 1000.0 and rounded to whole kilometres, so 1500 gives
		// 2km and 1400 gives 1km; exactly 1000 stays as 1000m.
		if (vo.getRanges() > 1000) {
			distance = new StringBuilder().append(Math.round(vo.getRanges()/1000.0)).append("km").toString();
		}else {
			distance = new StringBuilder().append(Math.round(vo.getRanges())).append("m").toString();
		}
		holder.tv_distance.setText(distance);
		
		return convertView;
	}

	
	private static final class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		RatingBar rb_level;
		TextView tv_evaluate;
		TextView tv_address;
		TextView tv_distance;
	}
}
