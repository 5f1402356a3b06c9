package cn.velnorex.mobile.owner.model;

/**
 * A comment on a topic: text (with face codes), time and author.
 */
public class TopicCommentVO {

	private String id;
	private String commentContent;
	private String commentTime;
	private SocialUserVO member;

	public String getId() {
		return id;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public SocialUserVO getMember() {
		return member;
	}
}
