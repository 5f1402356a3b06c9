package cn.velnorex.mobile.chat.model;

import java.util.List;

/**
 * A mood post of the friends circle (appFCMsgList.do): id, author id, nickname and avatar,
 * text, place, time, number of images, comma-separated image paths and the comments.
 */
public class MoodListVO {

	private String msg_id;
	private String owner_id;
	private String friend_nickname;
	private String head_path;
	private String content;
	private String send_loaction;
	private String send_time;
	private String total;
	private String imgs_path;
	private List<MoodCommentsVO> fcEvalueate;

	public String getMsg_id() {
		return msg_id;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public String getFriend_nickname() {
		return friend_nickname;
	}

	public String getHead_path() {
		return head_path;
	}

	public String getContent() {
		return content;
	}

	public String getSend_loaction() {
		return send_loaction;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getTotal() {
		return total;
	}

	public String getImgs_path() {
		return imgs_path;
	}

	public List<MoodCommentsVO> getFcEvalueate() {
		return fcEvalueate;
	}
}
