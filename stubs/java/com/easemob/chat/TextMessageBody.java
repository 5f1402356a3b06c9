// Stand-in for the Easemob chat SDK (com.easemob.chat), which is not served: a text message body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody
{
	private String message;

	public TextMessageBody(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return message;
	}
}
