/*
 * Inflates the view_order layout into itself and fills its list of orders; each loadDatas call
 * replaces the adapter with a new AdapterOrder over the given list.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterOrder;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.yl.R;

import java.util.List;

public class ViewOrder extends LinearLayout {
	private ListView lv_order;
	private Context mContext;

	@SuppressLint("InflateParams")
	public ViewOrder(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_order,
				null);
		this.lv_order = (ListView) view.findViewById(R.id.lv_order);
		addView(view);
	}

	public void loadDatas(List<OrderVO> list) {
		// Nothing here switches to an empty-state view; an empty list shows an empty ListView.
		lv_order.setAdapter(new AdapterOrder(mContext, list));
	}
}
