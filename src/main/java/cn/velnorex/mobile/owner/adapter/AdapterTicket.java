/*
 * Renders coupon rows from TicketVO records into R.layout.item_coupons, reusing child views
 * through a ViewHolder in each row's tag. Each row shows the store, coupon name, usage status and
 * bar code. It also shows a validity range built from the start and end times, and an orange or
 * gray background chosen by the usage status.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.TicketVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * 优惠券 Adapter
 */
public class AdapterTicket extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TicketVO> list;
	private Context context;
	/**
	 * Cached once so that getView can fetch background drawables without looking up resources for
	 * each row.
	 */
	private Resources res;

	public AdapterTicket(Context context, List<TicketVO> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.res = context.getResources();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupons, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
			holder.code = (TextView) convertView.findViewById(R.id.tv_code);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.type = (TextView) convertView.findViewById(R.id.tv_coupons_type);
			holder.ll_coupons_rect = (LinearLayout) convertView.findViewById(R.id.ll_coupons_rect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getView is only called for positions below getCount, which is 0 for a null list, so the
		// list is non-null here; the coupon model must be non-null too.
		TicketVO vo = list.get(position);
		holder.tv_store.setText(vo.getOrgName());
		holder.title.setText(vo.getCouponModel().getName());
		holder.type.setText(vo.getIsUsed());
		holder.code.setText(vo.getBarCode());

		// Only the text before the first space of each time is kept, so a value of the form date
		// space time shows its date part, and a value with no space is shown whole.
		String[] start = vo.getStartTime().split(" ");
		String[] end = vo.getEndTime().split(" ");
		holder.time.setText("有效期：" + start[0] + "-" + end[0]);
		
		// With the literal on the left, a null status does not throw; it takes the gray
		// background.
		if ("未使用".equals(vo.getIsUsed())) {
			// setBackground needs API 16, which is the reason NewApi is suppressed above.
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.ticket_orange));
		} else {
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.ticket_gray));
		}
		
		return convertView;
	}

	private static final class ViewHolder {
		//使用门店
		TextView tv_store;
		// 优惠劵时间
		TextView time;
		// 优惠劵编码
		TextView code;
		// 优惠劵名称
		TextView title;
		// 优惠劵类型
		TextView type;
		LinearLayout ll_coupons_rect;
	}
}
