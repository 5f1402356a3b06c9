package cn.velnorex.mobile.chat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread message counts of the customer-service conversations, per service account, kept for the
 * running app.
 */
public class CustomerVO {

	private static CustomerVO instance;

	private final Map<String, Integer> unreadMsgNumbers = new HashMap<String, Integer>();

	public static synchronized CustomerVO getInstance() {
		if (instance == null) {
			instance = new CustomerVO();
		}
		return instance;
	}

	/** Adds count (a number as text; anything else counts as 0) to the account's unread count. */
	public synchronized void addUnreadMsgNumber(String from, String count) {
		int add = 0;
		try {
			add = Integer.parseInt(count.trim());
		} catch (Exception e) {
			add = 0;
		}
		Integer old = unreadMsgNumbers.get(from);
		unreadMsgNumbers.put(from, (old == null ? 0 : old) + add);
	}

	public synchronized int getUnreadMsgNumber(String from) {
		Integer n = unreadMsgNumbers.get(from);
		return n == null ? 0 : n;
	}

	/** Forgets the account's unread count, once its conversation has been opened. */
	public synchronized void removeUnreadMsgNumber(String from) {
		unreadMsgNumbers.remove(from);
	}
}
