/*
 * Shows phone contacts, each with one action button whose label, look and tag depend on the
 * contact's status. Click handling is left to the View.OnClickListener passed in. The adapter only
 * hands it a Bundle tag with the status and the data that action needs: the phone number to
 * invite, or the channel id, friend id and the user's own nickname to add.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.chat.model.PhoneContactVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import java.util.List;

public class AdapterPhoneContact extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PhoneContactVO> contacts;
	private View.OnClickListener listener;

	public AdapterPhoneContact(Context context, List<PhoneContactVO> contacts, View.OnClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_contact, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.add = (Button) convertView.findViewById(R.id.btn_add);
			// The button's original background and text colours are saved once per holder so each
			// bind can restore them.
			holder.addBackground = holder.add.getBackground();
			holder.addTextColors = holder.add.getTextColors();
			convertView.setTag(holder);
		}
		// Each bind first restores the default look and re-enables the button, undoing any greyed
		// state left by the contact this recycled row showed before.
		holder.add.setBackgroundDrawable(holder.addBackground);
		holder.add.setTextColor(holder.addTextColors);
		holder.add.setEnabled(true);
		PhoneContactVO vo = contacts.get(position);
		holder.name.setText(vo.getContactName());
		String status = vo.getISSTATUS(); 
		Bundle b = new Bundle();
		b.putString("status", status);
		// Status "0" offers an invite by phone, "1" is shown as already added and disabled, and
		// any other value offers to add the contact.
		if(status.equals("0")){
			// 邀请
			holder.add.setText("邀请");
			b.putString("tel", vo.getPHONE());
		}else if(status.equals("1")){
			// 已添加
			holder.add.setText("已添加");
			holder.add.setBackgroundColor(Color.rgb(224, 224, 224));
			holder.add.setTextColor(Color.BLACK);
			holder.add.setEnabled(false);
		}else{
			// 添加
			holder.add.setText("添加");
			b.putString("fchannelId", vo.getFCHANNELID());
			b.putString("friendId", vo.getFRIENDID());
			// The user's own nickname is read from preferences through the inflater's context,
			// since the adapter keeps no context field.
			b.putString("applyNickName", UtilPreference.getStringValue(inflater.getContext(), "nickName"));
		}
		holder.add.setTag(b);
		holder.add.setOnClickListener(listener);
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		Button add;
		Drawable addBackground;
		ColorStateList addTextColors;
	}
}
