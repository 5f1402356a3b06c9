package cn.velnorex.mobile.owner.model;

/**
 * A picture picked for a new topic: its path and its display status in the picker grid (0 = the
 * add slot, 1 uploading, 2 done, 3 failed, 4 deletable, 11 picked).
 */
public class Photo {

	private String imgPath;
	private int status;

	public Photo(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
