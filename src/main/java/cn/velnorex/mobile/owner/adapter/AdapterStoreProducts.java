/*
 * Binds each GoodsVO to a recycled item_store_product row through a ViewHolder in the row tag. The
 * row shows an image loaded from a fixed base address plus the goods' image path, the name, the
 * score on a rating bar, a review-count line, and the model's prepared price text.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.GoodsVO;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A merchant's goods: image, name, read-only rating with its count, and price text.
 */
public class AdapterStoreProducts extends AdapterBase<GoodsVO> {

	public AdapterStoreProducts(Context context, List<GoodsVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store_product, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.level = (RatingBar) convertView.findViewById(R.id.rb_level);
			holder.evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsVO vo = mData.get(position);
		ImageLoader.getInstance().displayImage("http://api.example" + vo.getImage(), holder.icon);
		holder.name.setText(vo.getName());
		// Disabled so the bar only displays the score and cannot be changed by touch. It is set on
		// every bind, which covers recycled rows as well.
		holder.level.setEnabled(false);
		holder.level.setRating(vo.getScore());
		// A count above zero shows the number of reviewers; for example, 12 gives "12人评价". Zero or
		// a negative count shows "暂无评价".
		holder.evaluate.setText(vo.getScoreCount() > 0 ? vo.getScoreCount() + "人评价" : "暂无评价");
		holder.price.setText(vo.getShowMoney());
		return convertView;
	}

	private static final class ViewHolder {
		ImageView icon;
		TextView name;
		RatingBar level;
		TextView evaluate;
		TextView price;
	}
}
