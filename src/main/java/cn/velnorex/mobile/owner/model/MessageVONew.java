package cn.velnorex.mobile.owner.model;

/**
 * A stored notice of the member's message history (queryHistory rows): id, title, text and time.
 */
public class MessageVONew {

	private String id;
	private String title;
	private String content;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
