package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * The author of a topic or comment: id, name, account and avatar path.
 */
public class SocialUserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String account;
	private String imgPath;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public String getImgPath() {
		return imgPath;
	}
}
