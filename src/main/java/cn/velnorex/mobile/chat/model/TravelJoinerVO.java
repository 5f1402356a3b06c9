package cn.velnorex.mobile.chat.model;

/**
 * A participant of a self-drive trip: name, phone, join state and list type ("1" = joined
 * list).
 */
public class TravelJoinerVO {

	private String name;
	private String join_tele;
	private String join_status;
	private String typeId;

	public String getName() {
		return name;
	}

	public String getJoin_tele() {
		return join_tele;
	}

	public String getJoin_status() {
		return join_status;
	}

	public String getTypeId() {
		return typeId;
	}
}
