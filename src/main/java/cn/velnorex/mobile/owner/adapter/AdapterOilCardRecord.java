/*
 * Binds each OilCardRecordVO of the shared list to an item_oilcard_record row. Rows are recycled
 * through a ViewHolder kept in the row's tag, so the four text views are looked up once per
 * inflated row and then only refilled.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.OilCardRecordVO;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * A month's oil card top-ups: card number, time, amount credited and amount paid.
 */
public class AdapterOilCardRecord extends AdapterBase<OilCardRecordVO> {

	public AdapterOilCardRecord(List<OilCardRecordVO> data, Context context, ListView listview) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_oilcard_record, null);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.recharge = (TextView) convertView.findViewById(R.id.tv_recharge);
			holder.payment = (TextView) convertView.findViewById(R.id.tv_payment);
			// The holder goes into the tag so the else branch can take it back. That branch relies
			// on every row it receives having been inflated here with such a tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OilCardRecordVO vo = mData.get(position);
		holder.number.setText(vo.getOilcardNumber());
		holder.time.setText(vo.getCreateTime());
		// %.2f rounds to two decimals, so a value of 99.999 shows as "充值100.00元" and 50 shows as
		// "充值50.00元".
		holder.recharge.setText(String.format("充值%.2f元", vo.getRechargeAmount()));
		holder.payment.setText(String.format("实付%.2f元", vo.getPaymentAmount()));
		return convertView;
	}

	private static final class ViewHolder {
		TextView number;
		TextView time;
		TextView recharge;
		TextView payment;
	}
}
