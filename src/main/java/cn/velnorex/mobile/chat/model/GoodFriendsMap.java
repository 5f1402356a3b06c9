package cn.velnorex.mobile.chat.model;

/**
 * A friend on the friends map (appFCLoadingFriendsLoaction.do): chat channel, names, phone,
 * plate, position, heading, ACC ("1" running), avatar and brand logo paths, OBD speed and car
 * state (0 = engine off). All values come as text.
 */
public class GoodFriendsMap {

	private String channel_id;
	private String cust_name;
	private String nick_name;
	private String tele;
	private String car_chepai;
	private String lat;
	private String lon;
	private String azimuth;
	private String acc;
	private String head_path;
	private String iconurl;
	private String obdspeed;
	private String carstatus;

	public String getChannel_id() {
		return channel_id;
	}

	public String getCust_name() {
		return cust_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getTele() {
		return tele;
	}

	public String getCar_chepai() {
		return car_chepai;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getAzimuth() {
		return azimuth;
	}

	public String getAcc() {
		return acc;
	}

	public String getHead_path() {
		return head_path;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getObdspeed() {
		return obdspeed;
	}

	public String getCarstatus() {
		return carstatus;
	}
}
