package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A car brand, series or model ({"id","text"}) with the pinyin initial its picker list is grouped
 * by. The car pickers hand it back in their result Intents.
 */
public class CarModelSeriesVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String text;
	private String header;

	public CarModelSeriesVO() {
	}

	public CarModelSeriesVO(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public String toString() {
		return text;
	}
}
