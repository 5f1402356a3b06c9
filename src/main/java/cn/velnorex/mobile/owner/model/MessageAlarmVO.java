/*
 * Mutable holder of one alarm row: each field has a getter and a setter, and all three stay null
 * until set.
 */
package cn.velnorex.mobile.owner.model;

/**
 * One alarm message row: its type, text and date.
 */
public class MessageAlarmVO {

	private String type;
	private String message;
	private String date;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
