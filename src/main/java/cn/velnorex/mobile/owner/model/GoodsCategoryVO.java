package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A store goods category with its picture. parentId names the category it belongs to; top-level
 * categories have none (or "0").
 */
public class GoodsCategoryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String catName;
	private String picturePath;
	private String parentId;

	public GoodsCategoryVO() {
	}

	public String getId() {
		return id;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public String getParentId() {
		return parentId;
	}
}
