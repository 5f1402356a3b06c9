/*
 * Runs in the background and polls once a minute for vehicle alarms and maintenance reminders,
 * posting a system notification when any arrive. onStartCommand starts a Timer. On each tick the
 * task reads the car, user and device identifiers from preferences and sends two requests, both
 * reporting to loadDataHandler. The handler parses the reply and passes the reminder names to
 * pushNotify, which joins them and hands them to createNotification. onDestroy cancels the timer
 * and the task.
 */
package cn.velnorex.mobile.owner.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.util.Log;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilNetwork;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CoreSevice extends Service {
	private static final String TAG = "CoreSevice";
	private Context mContext;
	private Timer timer;
	private MyTimerTask myTimerTask;
	private String carId;
	private String userId;
	private String deviceNo;
	private int hour =0;
	boolean flag = false;
	
	@Override
	public void onCreate() {
		mContext = this.getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// The null check stops repeated start commands from stacking timers. Only the first
			// start after creation schedules work: the first run comes after 60 s, then one every
			// 60 s.
			if (timer == null) {
				if(myTimerTask != null)
					myTimerTask.cancel();
				
				timer = new Timer();
				myTimerTask = new MyTimerTask();
				timer.schedule(myTimerTask, 60 * 1000,  60 * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Reads the identifiers from preferences again on every tick, so a changed or cleared value
	 * takes effect at the next poll. Returns null when any identifier is blank, which makes the
	 * tick skip its requests. The same list is sent to both endpoints.
	 */
	private  List<NameValuePair> getParams_2(){
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		if (StringUtil.isBlank(carId) || StringUtil.isBlank(userId) || StringUtil.isBlank(deviceNo) ) {
			Log.info(TAG, "缓存值已过期");
			return null;
		}
		pairs.add(new BasicNameValuePair("carId",carId ));
		pairs.add(new BasicNameValuePair("userId",userId));
		pairs.add(new BasicNameValuePair("deviceNo", deviceNo));
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return pairs;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}
	
	/**
	 * Goes up by one for each notification and is used as its id, so each notification gets a new
	 * id instead of replacing the previous one.
	 */
	private int noticeCount = 0;

	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			try {
				
				//入参
				List<NameValuePair> pairs = getParams_2();
				
				// Missing identifiers end the tick quietly. The timer keeps running and tries
				// again a minute later.
				if(pairs == null)
					return;
				
				UtilNetwork.getInstance().requestWithNoSync("http://api.example/appSendWarnTx.do", pairs, loadDataHandler);
				UtilNetwork.getInstance().requestWithNoSync("http://api.example/appMaintenWarn.do", pairs, loadDataHandler);

			} catch (Exception e) {
				e.printStackTrace();
				Log.error(TAG, "定时请求告警信息出错:" + e.getMessage());
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler loadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {

				// Expects msg.obj to be a Bundle holding the reply text under "Text". Any other
				// shape throws, and the generic catch below only logs it.
				String _returnStr = ((Bundle) msg.obj).getString("Text");

				if (StringUtil.isBlank(_returnStr)) {
					return;
				}

				// 提取JSONObject对象
				JSONObject jsonObject = new JSONObject(_returnStr);
				JSONObject body = jsonObject.getJSONObject("body");
				// A body without "results" is treated as having nothing new. A reply without
				// "body" throws a JSONException, which is logged.
				if (!body.has("results"))
					return;
				List<String> messages = new ArrayList<String>();
				JSONArray results = body.getJSONArray("results");
				if (results != null && results.length() > 0) {
					for (int i = 0; i < results.length(); i++) {
						JSONObject warn = results.getJSONObject(i);
						// Entries without "name" are skipped here but still counted in
						// results.length(), which becomes the unread count. For example, three
						// entries with two names show "3".
						if (warn.has("name"))
							messages.add(warn.getString("name"));
					}

					// 告警信息
					if (messages != null && messages.size() > 0) {
						pushNotify(messages, results.length());
					}
				}

			} catch (JSONException e) {
				Log.error(TAG, "loadDataHandler() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.error(TAG, "loadDataHandler() Exception: " + e.getMessage());
			}
		}
	};
	
	private void pushNotify (List<String> messages , int size){
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String contans = "";
		for (String content : messages) {
			// Each name is followed by a newline, so the joined text ends with a trailing line
			// break.
			contans += content + "\n";
		}

		createNotification(mNotificationManager, contans, size);
	}
	
	public void createNotification(NotificationManager notificationManager, String noticeContent, int noticeDataSize) {

		String appName = mContext.getResources().getString(R.string.app_name);

		Notification notification = new Notification();

		notification.tickerText = appName + "提示您有新消息！";

		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;

		Intent intent = new Intent(mContext, ActivityAlarmDetail.class);
		intent.putExtra("title", "信息通知");
		
		intent.putExtra("warn_level", "0");
		String msg = noticeContent;
		// Sets isClear to "1" when any of the three keyword alarms appears anywhere in the joined
		// text.
		if(msg.contains("非法点火") || msg.contains("电瓶电压低") || msg.contains("电瓶拆除")){
			intent.putExtra("isClear", "1");
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this service share
		// one PendingIntent. Its extras are replaced by the latest ones, so tapping an older
		// notification opens with the newest extras.
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Log.info(TAG, "告警提醒内容:" + noticeContent);

		noticeCount++;
		// The replace turns literal two-character backslash-n sequences into real line breaks.
		notification.setLatestEventInfo(mContext, appName + "提醒您!" + "最新(" + noticeDataSize + "条未读消息)", noticeContent.replace("\\n", "\n"), contentIntent);

		notificationManager.notify(noticeCount, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling both the timer and the task on destroy stops any further ticks.
		if(timer!=null)
			timer.cancel();
		if(myTimerTask != null)
			myTimerTask.cancel();
	}


}
