package cn.velnorex.mobile.chat.model;

/**
 * A self-drive trip open for joining: id, theme, route, picture, followers, number joined and
 * state text.
 */
public class TravelVO {

	private String DRIVING_ID;
	private String DRIVING_THEME;
	private String DRIVING_ROUTE;
	private String FILE_PATH;
	private String FOCUS;
	private String JOIN_PERSONS;
	private String ACTIVITY_STATUS;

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
}
