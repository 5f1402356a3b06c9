/*
 * Lists nearby people as rows with an avatar, a nickname, an optional distance line and an add
 * button. The adapter reads its list directly by position instead of going through ArrayAdapter.
 * Each bind formats the distance as metres below 1 or as kilometres at 1 and above. The add button
 * sends a contact request through EaseMobWidget, using the item's friend id and channel id, or
 * shows a failure toast when the channel id is null.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.model.WaveDatingVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * wave datings
 */
public class AdapterWaveDating extends BaseAdapter {

	private Context	mContext;
	private LayoutInflater	mInflater;
	/**
	 * The caller's list is kept by reference, not copied. Changes the caller makes to it appear
	 * after the adapter is told to refresh.
	 */
	private List<WaveDatingVO> waveDatings;
	
	private ListView mListView;

	public AdapterWaveDating(Context context,ListView mListView, List<WaveDatingVO> waveDatings) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.waveDatings = waveDatings;
		this.mListView = mListView;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not called for it.
		return waveDatings == null ? 0 : waveDatings.size();
	}

	@Override
	public Object getItem(int postion) {
		return waveDatings == null ? null : postion;
	}

	@Override
	public long getItemId(int postion) {
		return waveDatings == null ? 0 : postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up only for a freshly inflated row. A recycled row gets its holder
			// back from the tag in the else branch.
			convertView = mInflater.inflate(
					R.layout.view_friendsnearby_layout, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			holder.add = (TextView) convertView
					.findViewById(R.id.add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These early returns hand back the row unfilled. A recycled row therefore keeps whatever
		// it last displayed.
		if (waveDatings == null || waveDatings.isEmpty()) {
			return convertView;
		}
		// 获取好友范围信息
		WaveDatingVO wave = waveDatings.get(postion);
		if (null == wave) {
			return convertView;
		}
		// 加载头像
		String imgUrl = ConfigApp.SERVER_API+wave.getPATHNAME();
		ImageLoader.getInstance().displayImage(imgUrl, holder.avatar);
		// 空呼距离
		String result = "";
		// Takes the distance as a number and handles three cases. Zero leaves result empty, so no
		// distance line is shown. For example, 0.5 gives "500米", since the value is multiplied by
		// 1000 and truncated to an int. 2.5 gives "2.5公里", and 1 gives "1.0公里" from
		// String.valueOf(float). A string that is not a number makes parseFloat throw.
		if (!StringUtil.isBlank(wave.getDISTANCE())) {
			if (!(Float.parseFloat(wave.getDISTANCE()) == 0)) {
				float distance = Float.parseFloat(wave.getDISTANCE());
				if (distance < 1) {
					int _dis = (int) (distance * 1000);
					String s = String.valueOf(_dis);
					result =new StringBuilder(s).append("米").toString();
				} else if (distance >= 1) {
					String s = String.valueOf((distance));
					result = new StringBuilder(s).append("公里").toString();
				} 
			} 
		} 
		// The placeholder is written back into the item itself, not just into the row.
		if(StringUtil.isBlank(wave.getNICKNAME())){
			wave.setNICKNAME("Empty Name");
		}
		// The nickname is HTML-escaped, so characters such as < or & in it display literally
		// instead of being parsed as markup. The distance text follows the line break.
		Spanned html = Html
				.fromHtml("<font color='#000000'>" + TextUtils.htmlEncode(wave.getNICKNAME()) + "<font><br/>"+result);
		holder.nickname.setText(html);
		// A new listener replaces the previous one on every bind, so a recycled button always acts
		// for its current position.
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again at click time, so the click uses the list's content
				// when tapped, not when bound. A null channel id stops the request before any
				// contact call is made.
				if (waveDatings.get(postion).getFCHANNELID() == null) {
					 ToastUtil.showS(mContext, "添加好友失败");
					 return;
				}
				// 添加好友
				EaseMobWidget.getInstance().addContact(
						mContext,
						waveDatings.get(postion).getFRIENDID(),
						waveDatings.get(postion).getFCHANNELID());
			}
		});
		return convertView;
	}

	private static final class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView add;
	}
}
