/*
 * Serializable value object for one posted topic: its text, publish time, author (both as memberId
 * and as a SocialUserVO), click, comment and like counters, a location pair and nine image slots.
 * The counters and flags are plain ints that callers set; nothing here derives or checks them. The
 * image slots are read back as one compacted list through getImgList, which skips unset slots.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LifeVO  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String orgId;
	private String topicContent;
	private String pubTime;
	private String memberId;
	private int clickNum;
	private int commentNum;
	private int likeNum;
	private int isLike;
	/**
	 * Held apart from memberId; setting one does not update the other, so callers must keep the
	 * two consistent.
	 */
	private SocialUserVO member;
	private String[] carInfs;
	/**
	 * Nine fixed slots in display order; getImgList reads them from imageOne through imageNine.
	 */
	private String imageOne;
	private String imageTwo;
	private String imageThree;
	private String imageFour;
	private String imageFive;
	private String imageSix;
	private String imageSeven;
	private String imageEight;
	private String imageNine;
	/**
	 * Primitive doubles, so an unset location reads as 0.0 rather than null.
	 */
	private double lon;
	private double lat;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getTopicContent() {
		return topicContent;
	}
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public String getPubTime() {
		return pubTime;
	}
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public SocialUserVO getMember() {
		return member;
	}
	public void setMember(SocialUserVO member) {
		this.member = member;
	}
	public String[] getCarInfs() {
		return carInfs;
	}
	
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	/**
	 * Builds a new list on each call and adds only slots that are non-null and non-empty, in slot
	 * order, so gaps close up: with imageOne "a", imageTwo "" and imageThree "b" the result is [a,
	 * b]. When no slot is set it returns an empty list, never null, and editing the list does not
	 * change the fields.
	 */
	public List<String> getImgList() {
		List<String> list = new ArrayList<String>();
		if (null != imageOne && imageOne.length() > 0) {
			list.add(imageOne);
		}
		if (null != imageTwo && imageTwo.length() > 0) {
			list.add(imageTwo);
		}
		if (null != imageThree && imageThree.length() > 0) {
			list.add(imageThree);
		}
		if (null != imageFour && imageFour.length() > 0) {
			list.add(imageFour);
		}
		if (null != imageFive && imageFive.length() > 0) {
			list.add(imageFive);
		}
		if (null != imageSix && imageSix.length() > 0) {
			list.add(imageSix);
		}
		if (null != imageSeven && imageSeven.length() > 0) {
			list.add(imageSeven);
		}
		if (null != imageEight && imageEight.length() > 0) {
			list.add(imageEight);
		}
		if (null != imageNine && imageNine.length() > 0) {
			list.add(imageNine);
		}
		return list;
	}
}
