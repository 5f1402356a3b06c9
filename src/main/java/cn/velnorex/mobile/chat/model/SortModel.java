package cn.velnorex.mobile.chat.model;

/**
 * A phone contact: name, phone, the letter it is sorted under and, when the phone belongs to
 * a registered user, that user's id.
 */
public class SortModel {

	private String id;
	private String name;
	private String phone;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
