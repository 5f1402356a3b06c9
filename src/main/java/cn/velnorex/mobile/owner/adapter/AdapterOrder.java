/*
 * Fills each order row from an OrderVO: store name, a status label looked up from the numeric
 * status code, creation time, the picture of the first goods that has sell data, and all goods
 * names joined with "、". Rows are recycled through a ViewHolder in the row tag, so every bind
 * resets each field, the icon, and the button's visibility and listener. Only orders with code 3
 * and a non-empty detail list show the review button, which passes the whole OrderVO to the review
 * screen.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityOrderComment;
import cn.velnorex.mobile.owner.model.OrderDetailsVO;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The member's orders: store, status, time, the first goods' picture and the goods names. An
 * order waiting for a review (status 3) offers "评价", which opens the review of its goods.
 */
public class AdapterOrder extends AdapterBase<OrderVO> {
	/**
	 * Indexed by status code. Index 0 is never read, because the lookup requires a code above 0.
	 */
	private static final String[] STATUS = { "", "待付款", "待消费", "待评价", "退款", "已评价" };

	public AdapterOrder(Context context, List<OrderVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order, null);
			holder.store = (TextView) convertView.findViewById(R.id.tv_store);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.goods = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.comment = (Button) convertView.findViewById(R.id.btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderVO vo = mData.get(position);
		holder.store.setText(vo.getOrg() == null ? "" : vo.getOrg().getName());
		String status = vo.getOrderStatus();
		// Stays -1 when the status is null or not a number, since parseInt throws
		// NumberFormatException in both cases. The status then shows as the raw string, and the
		// review button stays hidden.
		int code = -1;
		try {
			code = Integer.parseInt(status);
		} catch (NumberFormatException e) {
		}
		// Codes 1 to 5 map to labels; for example, "3" shows "待评价". Strings such as "0", "9" or
		// "abc" show unchanged.
		holder.status.setText(code > 0 && code < STATUS.length ? STATUS[code] : status);
		holder.time.setText(vo.getCreateTime());

		StringBuilder names = new StringBuilder();
		List<OrderDetailsVO> details = vo.getOrderDetailList();
		// Cleared first, so a recycled row does not keep the previous order's picture when no
		// detail carries goods data.
		holder.icon.setImageDrawable(null);
		if (details != null) {
			for (OrderDetailsVO detail : details) {
				if (detail.getGoodsSell() == null) {
					continue;
				}
				// An empty builder means this is the first detail with goods data, so only its
				// image is loaded. Each later name gets a separator first, so goods A then B give
				// "A、B".
				if (names.length() == 0) {
					ImageLoader.getInstance().displayImage("http://api.example" + detail.getGoodsSell().getImage(), holder.icon);
				} else {
					names.append("、");
				}
				names.append(detail.getGoodsSell().getName());
			}
		}
		holder.goods.setText(names.toString());

		if (code == 3 && details != null && details.size() > 0) {
			holder.comment.setVisibility(View.VISIBLE);
			// The listener captures this bind's vo and is replaced on each bind, so a recycled
			// row's button opens the order it now shows.
			holder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActivityOrderComment.class);
					intent.putExtra("OrderVO", vo);
					intent.putExtra("isRepair", false);
					mContext.startActivity(intent);
				}
			});
		} else {
			holder.comment.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView store;
		TextView status;
		TextView time;
		ImageView icon;
		TextView goods;
		Button comment;
	}
}
