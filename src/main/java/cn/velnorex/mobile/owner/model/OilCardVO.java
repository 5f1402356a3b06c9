/*
 * Serializable record of one stored card: a type code, number, holder, phone, three money amounts,
 * a default flag and two time strings. The type has two readers. getOilcardType turns two known
 * codes into display text and passes other codes through unchanged, while getOilcardTypeSTR always
 * gives the stored code.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class OilCardVO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String memberId;
	private String oilcardType;
	private String oilcardNumber;
	private String oilcardOwen;
	private String oilcardPhone;
	/**
	 * Primitive doubles, so unset amounts read as 0.0.
	 */
	private double amount;
	private double discount;
	private double denomination;
	private int isdefault;
	private String rechargeTime;
	private String updateTime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	/**
	 * Calls equals on the stored field, so oilcardType must be set first; a null value throws
	 * NullPointerException. Only exact, case-sensitive matches of the two codes are translated.
	 */
	public String getOilcardType() {
		if(oilcardType.equals("ZSY"))return "中国石油";
		if(oilcardType.equals("ZSH"))return "中石化";
		return oilcardType;
	}
	/**
	 * Use this wherever the raw code is needed, since getOilcardType may return display text
	 * instead.
	 */
	public String getOilcardTypeSTR() {
		return oilcardType;
	}
	public void setOilcardType(String oilcardType) {
		this.oilcardType = oilcardType;
	}
	public String getOilcardNumber() {
		return oilcardNumber;
	}
	public void setOilcardNumber(String oilcardNumber) {
		this.oilcardNumber = oilcardNumber;
	}
	public String getOilcardOwen() {
		return oilcardOwen;
	}
	public void setOilcardOwen(String oilcardOwen) {
		this.oilcardOwen = oilcardOwen;
	}
	public String getOilcardPhone() {
		return oilcardPhone;
	}
	public void setOilcardPhone(String oilcardPhone) {
		this.oilcardPhone = oilcardPhone;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public double getDenomination() {
		return denomination;
	}
	public void setDenomination(double denomination) {
		this.denomination = denomination;
	}
	/**
	 * The accessors are named IsDefault while the field is spelled isdefault.
	 */
	public int getIsDefault() {
		return isdefault;
	}
	public void setIsDefault(int isdefault) {
		this.isdefault= isdefault;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getRechargeTime() {
		return rechargeTime;
	}
	public void setRechargeTime(String rechargeTime) {
		this.rechargeTime = rechargeTime;
	}
	
	
}
