/*
 * Reads every phone row from the device contacts provider and turns each one into a SortModel with
 * a display name and a normalised number. The query runs over phone rows, so a contact with
 * several numbers yields one model per number.
 */
package cn.velnorex.mobile.chat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.velnorex.mobile.chat.model.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录（姓名、号码）。号码去掉空格、横线和 +86 前缀。
 */
public class GetContactsInfo {
	private Context mContext;

	public GetContactsInfo(Context context) {
		this.mContext = context;
	}

	public List<SortModel> getContact() throws Exception {
		List<SortModel> list = new ArrayList<SortModel>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String phone = cursor.getString(1);
				// Rows without a number are skipped; a null name is still stored.
				if (phone == null) {
					continue;
				}
				// Example: "+86 123-4567" becomes "+861234567" and then "1234567"; numbers with
				// other country codes keep their prefix.
				phone = phone.replace(" ", "").replace("-", "");
				if (phone.startsWith("+86")) {
					phone = phone.substring(3);
				}
				SortModel model = new SortModel();
				model.setName(name);
				model.setPhone(phone);
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
