/*
 * Adapter for bill photos: each row loads the bill image from a server-relative path and shows its
 * remark and time, reusing row views through a ViewHolder kept in the view's tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.BillVO;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A car's stored bills: the photo of each with its remark and time.
 */
public class AdapterBill extends AdapterBase<BillVO> {

	public AdapterBill(Context context, List<BillVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is made once for each inflated row and stored as its tag, so recycled rows skip
		// the three findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bill, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_bill);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillVO vo = mData.get(position);
		// Photos are stored relative to the server that lists them.
		ImageLoader.getInstance().displayImage("http://server.owner-service.example" + vo.getImgPath(), holder.img);
		holder.remark.setText(vo.getRemark());
		holder.time.setText(vo.getTime());
		return convertView;
	}

	/**
	 * Holds the three child views of one item_bill row.
	 */
	private static final class ViewHolder {
		ImageView img;
		TextView remark;
		TextView time;
	}
}
