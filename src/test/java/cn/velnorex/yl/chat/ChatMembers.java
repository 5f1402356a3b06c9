/*
 * Puts a Robolectric chat test into the signed-in state of member 10001. signIn writes the
 * preference keys the app reads for the current member and car, then clears
 * MessageServiceListener's static instance. friends answers whether two member ids are linked in
 * the backend's socialFriends records.
 */
package cn.velnorex.yl.chat;

import android.content.Context;

import com.google.gson.JsonElement;

import cn.velnorex.backend.BackendServer;
import cn.velnorex.mobile.chat.listener.MessageServiceListener;
import cn.velnorex.mobile.owner.util.UtilPreference;

/** Chat test setup: the preferences ActivityLogin saves for the demo member, and the chat singletons reset. */
final class ChatMembers {

	private ChatMembers() {
	}

	static void signIn(Context ctx) {
		String[][] prefs = { { "userId", "10001" }, { "userName", "13800000000" }, { "password", "123456" }, { "custId", "20001" },
				{ "agentId", "30001" }, { "channelId", "13800000000" }, { "nickName", "演示车主" }, { "head_path", "upload/head/10001.png" },
				{ "carId", "501" }, { "isBandObd", "1" } };
		for (String[] p : prefs) {
			UtilPreference.saveString(ctx, p[0], p[1]);
		}
		try {
			// The static field named instance is set to null through reflection so that no
			// listener from an earlier test carries over into this one.
			java.lang.reflect.Field f = MessageServiceListener.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static boolean friends(BackendServer s, String a, String b) {
		for (JsonElement e : s.list("socialFriends")) {
			String m = e.getAsJsonObject().get("memberId").getAsString(), f = e.getAsJsonObject().get("friendId").getAsString();
			// A friendship counts in either direction, so one record with memberId b and friendId
			// a satisfies friends(s, a, b).
			if ((m.equals(a) && f.equals(b)) || (m.equals(b) && f.equals(a))) {
				return true;
			}
		}
		return false;
	}
}
