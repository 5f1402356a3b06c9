// Stand-in for the Easemob chat SDK (com.easemob.chat), which is not served: the chat client.
// There is no chat server here: login succeeds for the account given and reports the connection,
// and conversations and messages are kept in memory (a sent message is stored in its conversation
// and reported sent; nothing is delivered to another device). Callbacks run on the main looper.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class EMChatManager
{
	/** Action of the ordered broadcast for a new message (extra "msgid"). */
	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";

	private static EMChatManager instance = new EMChatManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private final HashMap<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private String currentUser;

	private EMChatManager()
	{
	}

	public static EMChatManager getInstance()
	{
		return instance;
	}

	public void login(final String username, String password, final EMCallBack callback)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				currentUser = username;
				callback.onSuccess();
				for (ConnectionListener listener : new ArrayList<ConnectionListener>(connectionListeners))
				{
					listener.onConnected();
				}
			}
		});
	}

	public void addConnectionListener(ConnectionListener listener)
	{
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener)
	{
		connectionListeners.remove(listener);
	}

	public void activityResumed()
	{
		// The SDK clears its new-message notifications here; the stand-in shows none.
	}

	public String getNewMessageBroadcastAction()
	{
		return NEW_MESSAGE_ACTION;
	}

	public EMMessage getMessage(String msgId)
	{
		return messages.get(msgId);
	}

	public void saveMessage(EMMessage message)
	{
		messages.put(message.getMsgId(), message);
		String username;
		if (message.chatType == EMMessage.ChatType.GroupChat || !message.received)
		{
			username = message.getTo();
		} else
		{
			username = message.getFrom();
		}
		getConversation(username).addMessage(message);
	}

	public void sendMessage(EMMessage message, final EMCallBack callback)
	{
		message.setFrom(currentUser);
		if (message.getMsgId() == null)
		{
			message.setMsgId(UUID.randomUUID().toString());
		}
		saveMessage(message);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onSuccess();
			}
		});
	}

	public EMConversation getConversation(String username)
	{
		EMConversation conversation = conversations.get(username);
		if (conversation == null)
		{
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean clearConversation(String username)
	{
		EMConversation conversation = conversations.remove(username);
		if (conversation == null)
		{
			return false;
		}
		for (EMMessage message : conversation.messages)
		{
			messages.remove(message.getMsgId());
		}
		return true;
	}
}
