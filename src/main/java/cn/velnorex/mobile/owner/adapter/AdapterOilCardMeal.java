/*
 * Renders oil card packages as selectable tiles, showing the face value in 元 and the discount in
 * 折. The default package gets red discount text and the selected background; all others get the
 * bgcolor text and the unselected background. Rows reuse a ViewHolder from the view tag and use
 * the inherited mInflater and mContext. Items are read from this class's own data field, which
 * holds the same list passed to AdapterBase.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.OilCardVO;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterOilCardMeal extends AdapterBase<OilCardVO> {
	@SuppressWarnings("unused")
	private static final String TAG = "AdapterAddress";

	/**
	 * The empty initial list is always replaced in the constructor by the caller's list, which may
	 * be null.
	 */
	private List<OilCardVO> data = new ArrayList<OilCardVO>();

	private Context context;

	public AdapterOilCardMeal(List<OilCardVO> data, Context context) {
		super(data, context);
		this.context = context;
		this.data = data;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_oilcard_meal, null);

			holder.discount = (TextView) convertView.findViewById(R.id.oil_s_1);
			holder.money = (TextView) convertView.findViewById(R.id.oil_s_2);

			holder.ll = (LinearLayout) convertView.findViewById(R.id.oil_l_1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OilCardVO item = data.get(position);
		// Only an isDefault of exactly 1 gets the selected look; both branches set the color and
		// background, so recycled tiles never keep the wrong state.
		if (item.getIsDefault() == 1) {
			holder.discount.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.ll.setBackground(mContext.getResources().getDrawable(R.drawable.oil_select));
		} else {
			holder.discount.setTextColor(mContext.getResources().getColor(R.color.bgcolor));
			holder.ll.setBackground(mContext.getResources().getDrawable(R.drawable.oil_unselect));
		}

		holder.money.setText(item.getDenomination() + "元");
		// Multiplying by 10.0 turns a fraction into 折 units, so 0.8 is shown as about 8. The
		// result is a double, so the text always carries a decimal part such as ".0".
		holder.discount.setText((item.getDiscount() * 10.0) + "折");

		return convertView;
	}

	private final static class ViewHolder {
		TextView money, discount;
		LinearLayout ll;
	}

}
