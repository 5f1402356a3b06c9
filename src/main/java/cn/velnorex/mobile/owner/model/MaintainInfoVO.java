package cn.velnorex.mobile.owner.model;

/**
 * One beauty or maintenance offer of a pushed "eilleMsg" message (its "rows"): item name,
 * description and time.
 */
public class MaintainInfoVO {

	private String name;
	private String content;
	private String time;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
