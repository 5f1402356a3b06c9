package cn.velnorex.mobile.owner.model;

/**
 * One province, city or district of the region picker ({"id","name"} from the area lists), with
 * the pinyin initial the list is grouped by.
 */
public class AddressInfo {

	private String id;
	private String name;
	private String header;

	public AddressInfo() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
