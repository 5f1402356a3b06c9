package cn.velnorex.mobile.owner.model;

/**
 * An alarm type setting: id, name, and whether it is sent by SMS ("1") and by phone call ("1").
 */
public class SettingAlarmVO {

	private String warnId;
	private String warnName;
	private String isSetMsg;
	private String isSetPhone;

	public String getWarnId() {
		return warnId;
	}

	public String getWarnName() {
		return warnName;
	}

	public String getIsSetMsg() {
		return isSetMsg;
	}

	public String getIsSetPhone() {
		return isSetPhone;
	}
}
