package cn.velnorex.yl.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import cn.velnorex.mobile.chat.service.MessageService;
import cn.velnorex.mobile.chat.widget.MainConstant;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.service.PushService;
import cn.velnorex.yl.TestSupport;

/** The chat MessageService, started by the home screen, turns messages with a tipType into the app's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatchTest {

	private Application app;

	@Before
	public void signedIn() {
		TestSupport.backend();
		app = RuntimeEnvironment.getApplication();
		ChatMembers.signIn(app);
	}

	/** An incoming message as the Easemob SDK announces it: stored, then the ordered new-message broadcast. */
	private void receive(String id, String from, String tipType, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.setTo("13800000000");
		m.setMsgId(id);
		if (tipType != null) {
			m.setAttribute("tipType", tipType);
		}
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().saveMessage(m);
		app.sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()).putExtra("msgid", id), null);
		ShadowLooper.idleMainLooper();
	}

	private Intent broadcast(String action) {
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	@Test
	public void homeStartsTheServiceAndTipTypesBecomeBroadcasts() {
		Robolectric.buildActivity(ActivityHome.class).setup();
		List<Intent> started = new ArrayList<Intent>();
		TestSupport.waitFor("the chat service started", () -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				started.add(i);
			}
			return started.stream().anyMatch(x -> x.getComponent() != null && MessageService.class.getName().equals(x.getComponent().getClassName()));
		});
		Intent push = PushService.getIntent();
		Robolectric.buildService(MessageService.class, MessageService.getIntent()).create().startCommand(0, 1);
		// started twice, as each screen that starts it does
		Robolectric.buildService(PushService.class, push).create().startCommand(0, 1).startCommand(0, 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int shown = shadowOf(nm).getAllNotifications().size();

		receive("m1", "admin", "appWarn", "您的车辆发生震动");
		Intent warn = broadcast("cn.velnorex.yl@warnType");
		assertNotNull(warn);
		assertEquals("m1", warn.getStringExtra("msgid"));
		assertEquals("appWarn", warn.getStringExtra("tipType"));
		// the push service of the app turns it into one notification
		assertEquals(shown + 1, shadowOf(nm).getAllNotifications().size());

		receive("m2", "admin", "liveTraffic", "前方拥堵");
		assertEquals("m2", broadcast("cn.velnorex.yl@trafficType").getStringExtra("msgid"));

		// a friend request: saved as an invitation, the new-friends row counts it
		int before = MainConstant.getInstance(app).getContactList().get("item_new_friends").getUnreadMsgCount();
		receive("m3", "13900000002", "applyFriend", "芳芳申请添加您为好友");
		assertEquals("applyFriend", broadcast("cn.velnorex.yl@contactType").getStringExtra("tipType"));
		assertEquals(before + 1, MainConstant.getInstance(app).getContactList().get("item_new_friends").getUnreadMsgCount());
		// an accepted request is saved too
		receive("m5", "13900000002", "agreeFriend", "13900000002");
		assertEquals(before + 2, MainConstant.getInstance(app).getContactList().get("item_new_friends").getUnreadMsgCount());

		// someone not yet a friend accepts my group application: a notice under the group
		receive("m6", "13900000009", "agreeJoinGroup", "{\"groupId\":\"g9\",\"groupName\":\"车友群\",\"accepter\":\"13900000009\"}");
		List<EMMessage> notices = EMChatManager.getInstance().getConversation("g9").getAllMessages();
		assertEquals("13900000009同意了你的群聊申请", ((TextMessageBody) notices.get(notices.size() - 1).getBody()).getMessage());

		// a plain chat message: the chat broadcast
		receive("m4", "13900000001", null, "你好");
		assertEquals("m4", broadcast("cn.velnorex.yl@chatType").getStringExtra("msgid"));
	}
}
