package cn.velnorex.mobile.owner.model;

/**
 * A market news entry; CONTENT is the URL of its page.
 */
public class NewMarketVO extends NewVO {

	private String CONTENT;

	public String getCONTENT() {
		return CONTENT;
	}
}
