/*
 * Posts notifications that sound, vibrate, flash the light and clear when tapped, opening either
 * the alarm list screen or an intent supplied by the caller. getInstance keeps one shared instance
 * built from the first context it receives, though the public constructor can still create others.
 * Both methods draw a random request code and a random notification id from one static Random, so
 * notifications rarely replace each other and their pending intents stay apart.
 */
package cn.velnorex.mobile.owner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.yl.R;

import java.util.Random;

public class Notifier {
	private static final String LOGTAG = "Notifier";

	private static Notifier instance;

	private Context context;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their context argument.
	 */
	public synchronized static Notifier getInstance(Context context) {
		if (instance == null) {
			instance = new Notifier(context);
		}
		return instance;
	}

	/**
	 * 主项目-通知账号内容
	 * @param from 通知标题
	 * @param textMsg 通知内容
	 * @param type 提醒类型
	 */
	public void notifyNewMsg(String from , String textMsg,String type) {
		Log.d(LOGTAG, "notify()...");
		
		Log.i(LOGTAG, textMsg);

		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		// The flags are ORed in, so lights, vibration and sound all stay on together.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = textMsg;
		
		Intent h = new Intent();
		Log.i("huanxin", "主项目通知用户内容" + "\n" + "----------" +"\n"+ type +":" + textMsg + "\n" +"----------");
		h.putExtra("title", "信息提醒");
		h.setClass(context, ActivityAlarms.class);

		h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A random request code keeps this PendingIntent distinct from earlier ones, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of notifications already shown.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				random.nextInt(),
				h,
				PendingIntent.FLAG_UPDATE_CURRENT
				);

		notification.setLatestEventInfo(context, from, textMsg, contentIntent);

		this.notificationManager.notify(random.nextInt(),
				notification);
		Log.i("huanxin", "主项目通知用户结束");
	}
	
	/**
	 * The caller supplies the target intent, and CLEAR_TOP is added to that same intent object.
	 */
	public void notifyNewMsg(Intent h , String title , String body ) {
		Log.d(LOGTAG, "notify()...");
		Log.i(LOGTAG, body);

		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = body;
		
		h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(),
				h,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, title, body, contentIntent);

		this.notificationManager.notify(random.nextInt(),
				notification);
	}
	

	/**
	 * Static and seeded with the clock when the class loads. It is shared by every instance and by
	 * both notify methods.
	 */
	private final static Random random = new Random(System.currentTimeMillis());  


}
