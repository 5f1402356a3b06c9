package cn.velnorex.iflytek;

/**
 * What the understander made of an utterance: the recognised text, the semantic service it
 * belongs to (e.g. restaurant, hotel, map) and the place slot, if any.
 */
public class ResultVO {

	private String text;
	private String service;
	private String poi;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPoi() {
		return poi;
	}

	public void setPoi(String poi) {
		this.poi = poi;
	}
}
