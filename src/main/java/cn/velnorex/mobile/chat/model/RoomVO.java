package cn.velnorex.mobile.chat.model;

/**
 * A hotel room offer: name, price and comma-separated image URLs.
 */
public class RoomVO {

	private String PRODUCTNAME;
	private String SALEPRICE;
	private String IMG;

	public String getPRODUCTNAME() {
		return PRODUCTNAME;
	}

	public String getSALEPRICE() {
		return SALEPRICE;
	}

	public String getIMG() {
		return IMG;
	}
}
