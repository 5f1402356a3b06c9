/*
 * Shows a horizontal row of icon buttons in a popup below an anchor view for one mood post. The
 * first icon sends a fixed like text. Every later icon opens a text dialog, and non-blank content
 * from it is sent as a comment. Both paths end in sendComment, which posts the message id, the
 * stored user id and the text to one endpoint and shows the server's result text.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.MoodListVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心情的"赞/评论"弹出框。tabs是弹出框上的图标(drawable id)：第一个点赞，第二个写评论
 */
public class PopupWriteComment<T> {
	private Context mContext;
	private PopupWindow popupWindow;

	public PopupWriteComment(Context context) {
		mContext = context;
	}

	public void showActionWindow(View anchor, Context context, final MoodListVO mood, List<T> tabs) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < tabs.size(); i++) {
			ImageView tab = new ImageView(context);
			// Each tab element is cast to Integer and used as a drawable resource id, so tabs must
			// hold Integer values at runtime or the cast throws ClassCastException.
			tab.setImageResource((Integer) tabs.get(i));
			tab.setPadding(20, 10, 20, 10);
			// Copied to a final local so each listener sees the index from its own loop pass.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// popupWindow is assigned after the loop but before the popup is shown, so it
					// is set by the time any click arrives.
					popupWindow.dismiss();
					if (index == 0) {
						sendComment(mood.getMsg_id(), "赞");
					} else {
						writeComment(mood.getMsg_id());
					}
				}
			});
			layout.addView(tab);
		}
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	private void writeComment(final String msgId) {
		final EditText editText = new EditText(mContext);
		AlertUtils.editAlert(mContext, "评论", editText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String content = editText.getText().toString();
				// Blank input only shows a toast, and nothing is sent.
				if (StringUtil.isBlank(content)) {
					ToastUtil.showS(mContext, "评论内容不能为空");
				} else {
					sendComment(msgId, content);
				}
			}
		});
	}

	private void sendComment(String msgId, String content) {
		RequestParams params = new RequestParams();
		params.add("msgId", msgId);
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		// A like and a comment differ only in this text.
		params.add("eva_content", content);
		HttpUtil.post(ConfigApp.HC_FAVOUR, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					ToastUtil.showS(mContext, new JSONObject(response).getJSONObject("body").getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				ToastUtil.showS(mContext, "网络异常，请重新再试！");
			}
		});
	}
}
