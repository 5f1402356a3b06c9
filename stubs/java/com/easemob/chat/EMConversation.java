// Stand-in for the Easemob chat SDK (com.easemob.chat), which is not served: the messages
// exchanged with one user or group, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation
{
	final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation()
	{
	}

	void addMessage(EMMessage message)
	{
		messages.add(message);
		if (message.received)
		{
			unreadMsgCount++;
		}
	}

	public List<EMMessage> getAllMessages()
	{
		return messages;
	}

	public int getUnreadMsgCount()
	{
		return unreadMsgCount;
	}

	public void resetUnsetMsgCount()
	{
		unreadMsgCount = 0;
	}
}
