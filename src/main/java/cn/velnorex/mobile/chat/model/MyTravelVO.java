package cn.velnorex.mobile.chat.model;

/**
 * A self-drive trip of the user (wacthActivity.do): a TravelVO with its fence state. typeId is the
 * list it came from: "0" created, "1" joined.
 */
public class MyTravelVO extends TravelVO {

	private String SET_STATUS;
	private String typeId;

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
