// Stand-in for the Easemob chat SDK (com.easemob.chat), which is not served: one chat message,
// kept in memory. Equality is identity.
package com.easemob.chat;

import java.util.HashMap;

public class EMMessage
{
	public enum Type
	{
		TXT
	}

	public enum ChatType
	{
		Chat, GroupChat
	}

	Type type;
	ChatType chatType = ChatType.Chat;
	boolean received;
	private String from;
	private String to;
	private String msgId;
	private MessageBody body;
	private HashMap<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type)
	{
		this.type = type;
	}

	public static EMMessage createReceiveMessage(Type type)
	{
		EMMessage message = new EMMessage(type);
		message.received = true;
		return message;
	}

	public static EMMessage createSendMessage(Type type)
	{
		return new EMMessage(type);
	}

	public void setChatType(ChatType chatType)
	{
		this.chatType = chatType;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	/** The user or group a message to be sent goes to. */
	public void setReceipt(String to)
	{
		this.to = to;
	}

	public String getMsgId()
	{
		return msgId;
	}

	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public void setAttribute(String key, String value)
	{
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue)
	{
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}

	public void addBody(MessageBody body)
	{
		this.body = body;
	}

	public MessageBody getBody()
	{
		return body;
	}
}
