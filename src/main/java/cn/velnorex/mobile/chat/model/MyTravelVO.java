package cn.velnorex.mobile.chat.model;

/**
 * A self-drive trip of the user (wacthActivity.do): id, theme, route, picture, followers,
 * number joined, state text and fence state. typeId is the list it came from: "0" created,
 * "1" joined.
 */
public class MyTravelVO {

	private String DRIVING_ID;
	private String DRIVING_THEME;
	private String DRIVING_ROUTE;
	private String FILE_PATH;
	private String FOCUS;
	private String JOIN_PERSONS;
	private String ACTIVITY_STATUS;
	private String SET_STATUS;
	private String typeId;

	public String getDRIVING_ID() {
		return DRIVING_ID;
	}

	public String getDRIVING_THEME() {
		return DRIVING_THEME;
	}

	public String getDRIVING_ROUTE() {
		return DRIVING_ROUTE;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public String getFOCUS() {
		return FOCUS;
	}

	public String getJOIN_PERSONS() {
		return JOIN_PERSONS;
	}

	public String getACTIVITY_STATUS() {
		return ACTIVITY_STATUS;
	}

	public String getSET_STATUS() {
		return SET_STATUS;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
