package cn.velnorex.mobile.chat.model;

/**
 * A city of the city picker with the letter it is sorted and grouped under.
 */
public class SortModelVO {

	private String name;
	private String letter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
