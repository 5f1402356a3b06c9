/*
 * Binds each ServiceGoodsVO to a recycled item_service_product row through a ViewHolder in the row
 * tag. The row shows an image loaded by the image loader from a fixed base address plus the item's
 * image path, the name, the price after a yuan sign, and a rounded distance.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.ServiceGoodsVO;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Service goods of a category: image, name, price and distance (metres up to 1000, else km).
 */
public class AdapterServiceProduct extends AdapterBase<ServiceGoodsVO> {

	public AdapterServiceProduct(Context context, List<ServiceGoodsVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_service_product, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ServiceGoodsVO vo = mData.get(position);
		ImageLoader.getInstance().displayImage("http://shop.example" + vo.getImage(), holder.icon);
		holder.name.setText(vo.getName());
		holder.price.setText("￥" + vo.getPrice());
		// Above 1000 the value is divided by 1000 and rounded to whole kilometres: 1499 gives
		// "1km" and 1500 gives "2km". At 1000 or below it is rounded to metres: 1000 gives "1000m"
		// and 12.6 gives "13m".
		holder.distance.setText(vo.getRanges() > 1000
				? Math.round(vo.getRanges() / 1000.0) + "km" : Math.round(vo.getRanges()) + "m");
		return convertView;
	}

	private static final class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView distance;
	}
}
