package cn.velnorex.mobile.owner.model;

/**
 * Common part of a news list entry: title and publication time.
 */
public class NewVO {

	private String TITLE;
	private String HANDLETIME;

	public String getTITLE() {
		return TITLE;
	}

	public String getHANDLETIME() {
		return HANDLETIME;
	}
}
