package cn.velnorex.mobile.owner.model;

/**
 * A reminder or alarm message (body.results of the message lists): id, type, text and time.
 */
public class MessageVO {

	private String msgId;
	private String msgType;
	private String content;
	private String time;

	public String getMsgId() {
		return msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
