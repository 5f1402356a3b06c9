package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A goods item on sale: image, name, rating, number of ratings, the price text shown and the
 * store (org) that sells it.
 */
public class GoodsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String image;
	private String name;
	private float score;
	private int scoreCount;
	private String showMoney;
	private StoreVO org;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getScore() {
		return score;
	}

	public int getScoreCount() {
		return scoreCount;
	}

	public String getShowMoney() {
		return showMoney;
	}

	public StoreVO getOrg() {
		return org;
	}
}
