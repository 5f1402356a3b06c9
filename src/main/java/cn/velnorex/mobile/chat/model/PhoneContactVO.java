package cn.velnorex.mobile.chat.model;

/**
 * A phone contact matched against the registered users (appAddrBook.do): phone, state ("0"
 * invite, "1" added, else add), chat channel and user id, plus the name from the address book.
 */
public class PhoneContactVO {

	private String PHONE;
	private String ISSTATUS;
	private String FCHANNELID;
	private String FRIENDID;
	private String contactName;

	public String getPHONE() {
		return PHONE;
	}

	public String getISSTATUS() {
		return ISSTATUS;
	}

	public String getFCHANNELID() {
		return FCHANNELID;
	}

	public String getFRIENDID() {
		return FRIENDID;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
}
