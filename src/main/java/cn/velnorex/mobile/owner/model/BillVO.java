package cn.velnorex.mobile.owner.model;

/**
 * One stored bill (document photo) of a car's maintenance item, as listed by appFindPhoto.do.
 */
public class BillVO {

	private String id;
	private String imgPath;
	private String remark;
	private String time;

	public String getId() {
		return id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getRemark() {
		return remark;
	}

	public String getTime() {
		return time;
	}
}
