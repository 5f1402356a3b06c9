/*
 * Shows a list of travel items as rows in an Android list, one inflated item_travel row per
 * TravelVO. getView reuses recycled rows and caches their child views in a ViewHolder stored as
 * the row's tag. It fills each row from the item: a logo loaded from SERVER_API plus the item's
 * file path, the theme, the route, the follow and sign-up counts, and the activity status.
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

import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.model.TravelVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterTravel extends ArrayAdapter<TravelVO> {

	private LayoutInflater	inflater;

	@SuppressWarnings("null")
	public AdapterTravel(Context context, int res, List<TravelVO> clubs) {
		// The list is handed to ArrayAdapter as the backing data for getCount and getItem. getView
		// inflates item_travel itself, so the res argument does not choose the row layout.
		super(context, res, clubs);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when the list gives no recycled row. The parent is passed with
			// attachToRoot false so the row gets the parent's layout params without being added to
			// it twice.
			convertView = inflater.inflate(R.layout.item_travel, parent, false);
		}

		// A recycled row already carries its holder in the tag, so the findViewById lookups below
		// run once per inflated row, not once per bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView
					.findViewById(R.id.iv_travel_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_travel_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tv_travel_info);
			holder.focus = (TextView) convertView.findViewById(R.id.tv_focus);
			holder.join = (TextView) convertView.findViewById(R.id.tv_join);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		}

		TravelVO vo = getItem(position);
		// The blank case must set the placeholder explicitly. Otherwise a recycled row could keep
		// the previous item's logo.
		if (!StringUtil.isBlank(vo.getFILE_PATH())) {
			// The file path is appended directly to the base address, so it has to supply its own
			// leading slash. For example, "/a.jpg" gives SERVER_API + "/a.jpg".
			String path = ConfigApp.SERVER_API+vo.getFILE_PATH();
			ImageLoader.getInstance().displayImage(path, holder.logo);
		} else {
			holder.logo.setImageResource(R.drawable.ic_public_nophoto);
		}
		holder.name.setText(vo.getDRIVING_THEME());
		holder.desc.setText(vo.getDRIVING_ROUTE());
		// The label stays in the default color and only the count is wrapped in the font color. A
		// null count is concatenated as the text "null".
		holder.focus.setText(Html.fromHtml("关注:<font color='#feb360'>"
				+ vo.getFOCUS() + "</font>"));
		holder.join.setText(Html.fromHtml("报名人数:<font color='#feb360'>"
				+ vo.getJOIN_PERSONS() + "</font>"));
		holder.status.setText(vo.getACTIVITY_STATUS());
		return convertView;
	}

	private static class ViewHolder {
		TextView desc;
		TextView focus;
		TextView join;
		TextView status;

		ImageView logo;
		TextView name;
	}
}
