/*
 * Exercises the background parts: the push service turning chat broadcasts into notifications, the
 * core service's polling timer, and the pay result screen. Notifications are read back through the
 * shadow NotificationManager. Each one's content PendingIntent is unwrapped into the Intent it
 * would start, so a test checks both the text shown and the screen a tap opens. Services are built
 * with Robolectric.buildService and driven by hand: started, ticked and destroyed.
 */
package cn.velnorex.yl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import cn.velnorex.carplus.wxapi.MyWXPayClient;
import cn.velnorex.carplus.wxapi.WXPayEntryActivity;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityMaintainInfo;
import cn.velnorex.mobile.owner.service.CoreSevice;
import cn.velnorex.mobile.owner.service.PushService;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;
import cn.velnorex.yl.TestSupport;

/** Push notifications, alarm polling, the WeChat pay result. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private Application app;

	/**
	 * Seeds the user and current car 501, which the services and screens read before each test.
	 */
	@Before
	public void signedIn() {
		TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
		UtilPreference.saveString(app, "userId", "10001");
		UtilPreference.saveString(app, "userName", "13800000000");
		UtilPreference.saveCarInfo(app, "501", "云A12345", "860000000000001", "upload/logo/dazhong.png", "V-OBD", "1", "111");
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Returns the Intent saved in the notification's content PendingIntent, the screen a tap would
	 * open.
	 */
	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** A message from the chat server, broadcast the way the chat module's MessageServiceListener does. */
	private void warn(String id, String tipType, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setMsgId(id);
		m.setAttribute("tipType", tipType);
		m.addBody(new TextMessageBody(text));
		// The message is saved to the chat store first. The broadcast carries only the id and tip
		// type, yet the notification shows the message text.
		EMChatManager.getInstance().saveMessage(m);
		app.sendBroadcast(new Intent("cn.velnorex.yl@warnType").putExtra("msgid", id).putExtra("tipType", tipType));
		// Running the main looper delivers the broadcast to registered receivers before the caller
		// inspects notifications.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void warnBroadcastBecomesANotificationOpeningTheMessages() {
		Robolectric.buildActivity(ActivityHome.class).setup();
		// ActivityHome only records the service start. The loop pulls recorded starts, each
		// consumed by getNextStartedService, until one has the action PushService.SERVICE_NAME. A
		// one-element array holds it because the lambda cannot assign a local variable.
		Intent[] start = new Intent[1];
		TestSupport.waitFor("push service started", () -> {
			Intent i = shadowOf(app).getNextStartedService();
			if (i != null && PushService.SERVICE_NAME.equals(i.getAction())) {
				start[0] = i;
			}
			return start[0] != null;
		});
		// The push service is created and started with the captured intent so its receiver is
		// registered before the first warn.
		Robolectric.buildService(PushService.class, start[0]).create().startCommand(0, 1);

		warn("m1", "appWarn", "您的车辆发生震动");
		List<Notification> all = notifications().getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("您的车辆发生震动", all.get(0).tickerText.toString());
		Intent open = opens(all.get(0));
		assertEquals(ActivityAlarms.class.getName(), open.getComponent().getClassName());
		assertEquals("信息提醒", open.getStringExtra("title"));

		// The tip type picks the target screen. "appWarn" opens ActivityAlarms titled 信息提醒, while
		// "eilleMsg" opens ActivityMaintainInfo with the text in "content". The loop searches by
		// class because the order of getAllNotifications is not relied on.
		warn("m2", "eilleMsg", "建议更换机油");
		all = notifications().getAllNotifications();
		assertEquals(2, all.size());
		Intent info = null;
		for (Notification n : all) {
			if (ActivityMaintainInfo.class.getName().equals(opens(n).getComponent().getClassName())) {
				info = opens(n);
			}
		}
		assertNotNull(info);
		assertEquals("建议更换机油", info.getStringExtra("content"));
	}

	@Test
	public void pollingPostsTheNewAlarmsOnce() throws Exception {
		CoreSevice service = Robolectric.buildService(CoreSevice.class).create().startCommand(0, 1).get();
		// the timer's tick (every 60 s) run now
		Field task = CoreSevice.class.getDeclaredField("myTimerTask");
		task.setAccessible(true);
		((Runnable) task.get(service)).run();
		// The backend's alarms give two notifications. Each opens ActivityAlarmDetail titled 信息通知,
		// and one of them must carry the ignition alarm text.
		TestSupport.waitFor("two notifications", () -> notifications().getAllNotifications().size() == 2);
		boolean sawIgnition = false;
		for (Notification n : notifications().getAllNotifications()) {
			Intent open = opens(n);
			assertEquals(ActivityAlarmDetail.class.getName(), open.getComponent().getClassName());
			assertEquals("信息通知", open.getStringExtra("title"));
			sawIgnition |= n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("点火告警：您的车辆已点火");
		}
		assertTrue(sawIgnition);
		((Runnable) task.get(service)).run();
		TestSupport.settle(500);
		assertEquals(2, notifications().getAllNotifications().size());
		// The service was built by hand, so it is destroyed by hand.
		service.onDestroy();
	}

	@Test
	public void weChatPayShowsUnpaidAndReturnsHome() {
		Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		// The static transaction type is set to STORE before paying so the result screen treats
		// this as a store payment.
		WXPayEntryActivity.transaction_type = WXPayEntryActivity.TRANSACTION_TYPE.STORE;
		MyWXPayClient.pay(home, "wx201612171200", "5K0396OCTXHJ62AT2741OO8KYDGX76KZ", new Handler(Looper.getMainLooper()));
		// pay starts the callback screen, whose class is checked by name. Building
		// WXPayEntryActivity from that intent then shows the pay_fail text.
		Intent callback = shadowOf(home).getNextStartedActivity();
		assertEquals("cn.velnorex.yl.wxapi.WXPayEntryActivity", callback.getComponent().getClassName());
		Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, callback).setup().get();
		assertEquals(app.getString(R.string.pay_fail), ((TextView) result.findViewById(R.id.tv_pay_status)).getText().toString());
		// OK starts ActivityHome and finishes the result screen.
		result.findViewById(R.id.btn_ok).performClick();
		assertEquals(ActivityHome.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}
}
