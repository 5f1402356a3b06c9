/*
 * Shows goods-type choices as single-text item_publish_type rows, drawing each with a blue rounded
 * background when its status is 1 and a gray one otherwise.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.PublishGoodsTypeVO;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterPublishType extends AdapterBase<PublishGoodsTypeVO> {
	private static final String TAG = "AdapterAddress";

	private List<PublishGoodsTypeVO> data = new ArrayList<PublishGoodsTypeVO>();
	private Context context;

	/**
	 * getView reads this field rather than anything in AdapterBase, so the list given here is what
	 * the rows show.
	 */
	public AdapterPublishType(List<PublishGoodsTypeVO> data, Context context) {
		super(data, context);
		this.context = context;
		this.data = data;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_publish_type, null);
			holder.name = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublishGoodsTypeVO vo = data.get(position);
		holder.name.setText(vo.getStName());
		// The background is set on every bind, so a recycled row never keeps the previous item's
		// color; any status other than 1, including 0, gets gray.
		if(vo.getStatus() != 1) {
			holder.name.setBackground(context.getResources().getDrawable(R.drawable.common_radius_rect_gray_circle));
		} else {
			holder.name.setBackground(context.getResources().getDrawable(R.drawable.common_radius_rect_blue_circle));
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
	}
}
