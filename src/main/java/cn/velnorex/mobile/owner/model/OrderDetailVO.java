/*
 * Order detail record built from a JSONObject. The constructor copies fifteen keys when they are
 * present, in a fixed order. Other fields, such as usrId, carInfId, icId, the date strings and the
 * iId, aId and card fields, are never read from JSON and stay null or 0 until a setter fills them.
 * A parse failure stops the copy midway but still yields an object, so callers may get a partly
 * filled detail.
 */
package cn.velnorex.mobile.owner.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailVO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String orderNum;
	private String usrId;
	private String carInfId;
	/**
	 * Of these four, the constructor reads pbId, pmId and icName; icId is filled only through
	 * setIcId.
	 */
	private String pbId,pmId,icId,icName;
	private String serialNum;
	private String policyNo;
	private String path;
	private String suphone;
	private double price;//最终 支付价格
	
	/**
	 * These fields and those declared on the next two lines are not read by the constructor; they
	 * stay null or 0 unless a setter is called.
	 */
	private String iId,aId,jqEndDate,jqStartDate,syEndDate,syStartDate,suid,suname;
	private int iType,aType,cardType;
	private String iName,iIdNumber,aName,aIdNumber,card;
	
	/**
	 * Starts as "--", so a missing pbname key leaves a placeholder rather than null; a present key
	 * replaces it.
	 */
	private String pbname = "--";
	/**
	 * Primitive doubles, so each one is 0.0 when its key is absent.
	 */
	private double bPrice,pmPrice,tax,playPrice,pbrate,pmrate;
	
	/**
	 * Each key is read only when has() finds it, so absent keys keep their defaults. getDouble
	 * also accepts numeric strings, so "price":"12.5" gives 12.5, while a value it cannot convert
	 * throws JSONException. A null obj throws NullPointerException, which the catch below does not
	 * handle.
	 */
	public OrderDetailVO(JSONObject obj) {
		try {
			// Keys are read top to bottom, and if one throws, every key after it keeps its
			// default. Example: a bad price value leaves price, pbId and all later fields unset,
			// while orderNum and icName keep the values already read.
			if(obj.has("orderNum"))orderNum=obj.getString("orderNum");
			if(obj.has("icName"))icName=obj.getString("icName");
			if(obj.has("price"))price=obj.getDouble("price");
			if(obj.has("pbId"))pbId=obj.getString("pbId");
			if(obj.has("pmId"))pmId=obj.getString("pmId");
			if(obj.has("serialNum"))serialNum=obj.getString("serialNum");
			if(obj.has("policyNo"))policyNo=obj.getString("policyNo");
			if(obj.has("path"))path=obj.getString("path");
			if(obj.has("bPrice"))bPrice=obj.getDouble("bPrice");
			if(obj.has("pmPrice"))pmPrice=obj.getDouble("pmPrice");
			if(obj.has("tax"))tax=obj.getDouble("tax");
			if(obj.has("playPrice"))playPrice=obj.getDouble("playPrice");
			if(obj.has("pbname"))pbname=obj.getString("pbname");
			if(obj.has("pbrate"))pbrate=obj.getDouble("pbrate");
			if(obj.has("pmrate"))pmrate=obj.getDouble("pmrate");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("OrderDetailVO","OrderDetailVO解析错误");
		} 
	}
	public String getPbId() {
		return pbId;
	}
	public void setPbId(String pbId) {
		this.pbId = pbId;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getCarInfId() {
		return carInfId;
	}
	public void setCarInfId(String carInfId) {
		this.carInfId = carInfId;
	}

	public String getPmId() {
		return pmId;
	}
	public void setPmId(String pmId) {
		this.pmId = pmId;
	}
	public double getbPrice() {
		return bPrice;
	}
	public void setbPrice(double bPrice) {
		this.bPrice = bPrice;
	}
	public double getPmPrice() {
		return pmPrice;
	}
	public void setPmPrice(double pmPrice) {
		this.pmPrice = pmPrice;
	}
	public double getTax() {
		return tax;
	}
	public void setTax(double tax) {
		this.tax = tax;
	}
	public double getPlayPrice() {
		return playPrice;
	}
	public void setPlayPrice(double playPrice) {
		this.playPrice = playPrice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getPolicyNo() {
		return policyNo;
	}
	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPbname() {
		return pbname;
	}
	public void setPbname(String pbname) {
		this.pbname = pbname;
	}
	public double getPbrate() {
		return pbrate;
	}
	public void setPbrate(double pbrate) {
		this.pbrate = pbrate;
	}
	public double getPmrate() {
		return pmrate;
	}
	public void setPmrate(double pmrate) {
		this.pmrate = pmrate;
	}
	public String getJqEndDate() {
		return jqEndDate;
	}
	public void setJqEndDate(String jqEndDate) {
		this.jqEndDate = jqEndDate;
	}
	public String getJqStartDate() {
		return jqStartDate;
	}
	public void setJqStartDate(String jqStartDate) {
		this.jqStartDate = jqStartDate;
	}
	public String getSyStartDate() {
		return syStartDate;
	}
	public void setSyStartDate(String syStartDate) {
		this.syStartDate = syStartDate;
	}
	public String getSyEndDate() {
		return syEndDate;
	}
	public void setSyEndDate(String syEndDate) {
		this.syEndDate = syEndDate;
	}
	public String getIcId() {
		return icId;
	}
	public void setIcId(String icId) {
		this.icId = icId;
	}
	public String getIcName() {
		return icName;
	}
	public void setIcName(String icName) {
		this.icName = icName;
	}
	public String getSuphone() {
		return suphone;
	}
	public void setSuphone(String suphone) {
		this.suphone = suphone;
	}
	public String getSuname() {
		return suname;
	}
	public void setSuname(String suname) {
		this.suname = suname;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public int getCardType() {
		return cardType;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public String getCard() {
		return card;
	}
	public void setCard(String card) {
		this.card = card;
	}
	public String getiId() {
		return iId;
	}
	public void setiId(String iId) {
		this.iId = iId;
	}
	public int getiType() {
		return iType;
	}
	public void setiType(int iType) {
		this.iType = iType;
	}
	public String getiName() {
		return iName;
	}
	public void setiName(String iName) {
		this.iName = iName;
	}
	public String getiIdNumber() {
		return iIdNumber;
	}
	public void setiIdNumber(String iIdNumber) {
		this.iIdNumber = iIdNumber;
	}
	public String getaId() {
		return aId;
	}
	public void setaId(String aId) {
		this.aId = aId;
	}
	public int getaType() {
		return aType;
	}
	public void setaType(int aType) {
		this.aType = aType;
	}
	public String getaName() {
		return aName;
	}
	public void setaName(String aName) {
		this.aName = aName;
	}
	public String getaIdNumber() {
		return aIdNumber;
	}
	public void setaIdNumber(String aIdNumber) {
		this.aIdNumber = aIdNumber;
	}
	
}
