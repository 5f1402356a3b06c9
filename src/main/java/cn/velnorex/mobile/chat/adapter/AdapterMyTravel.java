/*
 * Binds the user's trip records to rows that show a logo, theme, route, follower and sign-up
 * counts, and an activity status. Rows are recycled through a ViewHolder kept in the view's tag.
 * Taps on the sign-up count, and for type "0" records taps on the status, are forwarded to the
 * OnMyTravelItemClick supplied by the host. The counts and the clickable status are styled with
 * small HTML snippets passed to Html.fromHtml.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.MyTravelVO;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 我的行程 适配器
 * 
 */
public class AdapterMyTravel extends ArrayAdapter<MyTravelVO> {
	private LayoutInflater inflater;
	private OnMyTravelItemClick myClickListener;

	/**
	 * res is handed only to ArrayAdapter; getView always inflates item_my_travel itself.
	 */
	public AdapterMyTravel(Context context, int res, List<MyTravelVO> clubs, OnMyTravelItemClick myClickListener) {
		super(context, res, clubs);
		this.inflater = LayoutInflater.from(context);
		this.myClickListener = myClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_travel, parent, false);
		}
		// The holder is read from the tag rather than created in the branch above, so any view
		// that reaches this point without a holder gets one built and attached.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_travel_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_travel_name);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_travel_info);
			holder.focus = (TextView) convertView.findViewById(R.id.tv_focus);
			holder.join = (TextView) convertView.findViewById(R.id.tv_join);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}

		final MyTravelVO vo = getItem(position);
		// The file path is appended directly to the server root, so it must start with its own
		// slash.
		String path = "http://server.example" + vo.getFILE_PATH();
		ImageLoader.getInstance().displayImage(path, holder.logo);

		holder.name.setText(vo.getDRIVING_THEME());
		holder.desc.setText(vo.getDRIVING_ROUTE());

		// Only the number sits inside the font tag, so only the number is coloured; for example,
		// FOCUS 12 renders as the label followed by an orange 12.
		String focus = "关注:<font color='#feb360'>" + vo.getFOCUS() + "</font>";
		holder.focus.setText(Html.fromHtml(focus));
		String join = "<u>报名人数:<font color='#feb360'>" + vo.getJOIN_PERSONS() + "</font></u>";
		holder.join.setText(Html.fromHtml(join));
		holder.join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the record's id, type and publish state so the host can decide what to
				// show for the sign-up list.
				myClickListener.onJoiner(vo.getDRIVING_ID(), vo.getTypeId(), vo.getSET_STATUS());
			}
		});

		// Only type "0" records get an underlined, clickable status. Other types show plain text,
		// and their listener is cleared so a recycled row does not keep the previous row's
		// handler.
		if (vo.getTypeId().equals("0")) {
			String status = "<u><font color='#feb360'>" + vo.getACTIVITY_STATUS() + "</font></u>";
			holder.status.setText(Html.fromHtml(status));
			holder.status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myClickListener.onStatus(vo.getACTIVITY_STATUS(), vo.getDRIVING_ID());
				}
			});
		} else {
			holder.status.setText(vo.getACTIVITY_STATUS());
			holder.status.setOnClickListener(null);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView desc;
		TextView focus;
		TextView join;
		TextView status;
	}

	public interface OnMyTravelItemClick {
		void onJoiner(String drivingId, String typeId, String publishStatus);

		void onStatus(String strStatus, String drivingId);
	}
}
