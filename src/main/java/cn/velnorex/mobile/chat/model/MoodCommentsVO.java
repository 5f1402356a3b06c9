package cn.velnorex.mobile.chat.model;

/**
 * A comment on a mood post: who wrote it and the text.
 */
public class MoodCommentsVO {

	private String person;
	private String eva_content;

	public String getPerson() {
		return person;
	}

	public String getEva_content() {
		return eva_content;
	}
}
