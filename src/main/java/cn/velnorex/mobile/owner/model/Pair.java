package cn.velnorex.mobile.owner.model;

/**
 * A spinner choice: the id sent to the server and the text shown (toString).
 */
public class Pair {

	private String id;
	private String value;

	public Pair(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
