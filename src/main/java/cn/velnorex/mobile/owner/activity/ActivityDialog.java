/*
 * Shows one trace record, passed as a JSON string in the "road" extra, in a dialog-themed screen
 * with its time and uploader. onCreate parses the JSON into object, and the button handlers read
 * it: one opens ActivityCarTraceRoad with the same string, and two start a chat or add a contact
 * through EaseMobWidget. Any touch the activity receives closes it.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialog extends Container{
	
	private JSONObject object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyDialogStyle);
		setContentView(R.layout.activity_dialog);
		mContext = this;
		loadDatas();
	}

	private void loadDatas() {
		Bundle extras = getIntent().getExtras();
		String road = extras.getString("road");
		try {
			// If parsing fails, object stays null; chat and addFriend check for null before
			// reading any key.
			object = new JSONObject(road);

			String time = "No Time";
			String author = "上传者:";

			// A present author replaces the label prefix entirely, while a missing one appends
			// "Empty" to it. For example, {"time":"08:00"} shows "08:00 上传者:Empty".
			if (object.has("time"))
				time = object.getString("time");
			if (object.has("author"))
				author = object.getString("author");
			else
				author += "Empty";
			
			textView(R.id.date).setText(time + " " + author);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void cancel(View v) {
		finish();
	}
	
	public void show(View v) {
		Intent intent = new Intent(mContext, ActivityCarTraceRoad.class);
		intent.putExtra("flag", false);
		// Forwards the original extra string rather than re-serialising the parsed object.
		intent.putExtra("road", getIntent().getExtras().getString("road"));
		startActivity(intent);
	}
	
	public void chat(View v) {
		try {
			// A missing or blank fchannelId shows an error message instead of starting a chat.
			if (object == null || !object.has("fchannelId") || StringUtil.isBlank(object.getString("fchannelId"))) {
				showErrorMsg("请求聊天失败！");
			} else {
				EaseMobWidget.getInstance().chat(mContext, 
						object.getString("fchannelId").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addFriend(View v) {
		try {
			// Adding a contact needs both friendId and fchannelId to be non-blank. Otherwise it
			// shows the same error text as chat.
			if (object == null || !object.has("fchannelId") || StringUtil.isBlank(object.getString("fchannelId"))
					|| !object.has("friendId") || StringUtil.isBlank(object.getString("friendId"))) {
				showErrorMsg("请求聊天失败！");
			} else {
				EaseMobWidget.getInstance().addContact(mContext, 
						object.getString("friendId").toString(), 
						object.getString("fchannelId").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity finishes first and only then passes the event to default handling.
		finish();
		return super.onTouchEvent(event);
	};
	
}
