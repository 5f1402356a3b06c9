package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/**
 * A news article of the information list: title, content page URL, like and read counts,
 * publication time and relative image paths.
 */
public class InformationVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String infName;
	private String infContentUrl;
	private int likeNum;
	private int readNum;
	private String pubTime;
	private List<String> imgList;

	public String getId() {
		return id;
	}

	public String getInfName() {
		return infName;
	}

	public String getInfContentUrl() {
		return infContentUrl;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getReadNum() {
		return readNum;
	}

	public String getPubTime() {
		return pubTime;
	}

	public List<String> getImgList() {
		return imgList;
	}
}
