package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * A photo for the photo viewer: a local path, or else its web address, and a remark.
 */
public class PhotoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgPath;
	private String webimgPath;
	private String remark;

	public String getImgPath() {
		return imgPath;
	}

	public String getWebimgPath() {
		return webimgPath;
	}

	public void setWebimgPath(String webimgPath) {
		this.webimgPath = webimgPath;
	}

	public String getRemark() {
		return remark;
	}
}
