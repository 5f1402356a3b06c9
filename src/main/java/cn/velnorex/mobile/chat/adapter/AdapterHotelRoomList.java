/*
 * Binds a list of room records to ListView rows, showing each room's product name, sale price and
 * one picture. A row is inflated once, and its three child views are cached in a ViewHolder stored
 * as the view's tag. Recycled rows reuse that holder, so getView only rebinds data. Pictures load
 * through the shared Universal Image Loader instance.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.RoomVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterHotelRoomList extends BaseAdapter {

	private List<RoomVO> roomVOList;
	private Context mContext;

	public AdapterHotelRoomList(Context mContext, List<RoomVO> roomVOList) {
		this.mContext = mContext;
		this.roomVOList = roomVOList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return roomVOList == null ? 0 : roomVOList.size();
	}

	@Override
	public Object getItem(int position) {
		return roomVOList == null ? null : roomVOList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return roomVOList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_hotelroomlist, null);
			hold.title = (TextView) convertView.findViewById(R.id.title);
			hold.price = (TextView) convertView.findViewById(R.id.price);
			hold.logo = (ImageView) convertView.findViewById(R.id.logo);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		if (roomVOList != null && !roomVOList.isEmpty()
				&& roomVOList.get(position) != null) {
			RoomVO vo = roomVOList.get(position);
			// Blank fields are set to an empty string rather than skipped, so a recycled row never
			// keeps the text of the room it showed before.
			if (!StringUtil.isBlank(vo.getPRODUCTNAME())) {
				hold.title.setText(vo.getPRODUCTNAME());
			} else {
				hold.title.setText("");
			}
			if (!StringUtil.isBlank(vo.getSALEPRICE())) {
				hold.price.setText(vo.getSALEPRICE());
			} else {
				hold.price.setText("");
			}
			if (!StringUtil.isBlank(vo.getIMG())) {
				// only the first of the comma-separated images is shown
				String url = vo.getIMG().split(",")[0];
				ImageLoader.getInstance().displayImage(url, hold.logo);
			} else {
				// Cancelling the pending load before clearing the picture stops an earlier request
				// for this recycled ImageView from filling it in later.
				ImageLoader.getInstance().cancelDisplayTask(hold.logo);
				hold.logo.setImageDrawable(null);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		ImageView logo;
		TextView title;
		TextView price;
	}
}
