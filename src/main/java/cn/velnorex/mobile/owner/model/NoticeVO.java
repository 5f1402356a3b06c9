/*
 * Holds one reminder entry whose values arrive as strings and turns them into a progress ratio for
 * display. getScale parses the set value and a current value with StringUtil.getFloat. It reads
 * dvalue when isMaintain finds a non-blank note and mValue otherwise. It then stores the clamped
 * ratio in scale and returns it.
 */
package cn.velnorex.mobile.owner.model;

import cn.velnorex.mobile.owner.util.StringUtil;

import java.io.Serializable;

public class NoticeVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String header;//标题
	private String dvalue;//当前值
	private String setValue;//设置值
	private String product;//品牌 值
	private String mValue;//保养后里程
	/**
	 * Overwritten on every getScale call, so a value given through setScale lasts only until the
	 * next call.
	 */
	private String scale;//百分比
	private String mId;
	private String mtype;
	private String lastValue;
	private String maintainName;
	private String note;//保养更换备注、
	private String ntype;
	private String  status ;
	private String descriptions;//描述
	public NoticeVO(String header) {
		super();
		this.header = header;
	}
	public NoticeVO() {
		super();
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getDvalue() {
		return dvalue;
	}
	public void setDvalue(String dvalue) {
		this.dvalue = dvalue;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getmValue() {
		return mValue;
	}
	public void setmValue(String mValue) {
		this.mValue = mValue;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getMaintainName() {
		return maintainName;
	}
	public void setMaintainName(String maintainName) {
		this.maintainName = maintainName;
	}
	public String getMtype() {
		return mtype;
	}
	public void setMtype(String mtype) {
		this.mtype = mtype;
	}
	public String getLastValue() {
		return lastValue;
	}
	public void setLastValue(String lastValue) {
		this.lastValue = lastValue;
	}
	public String getSetValue() {
		return setValue;
	}
	public void setSetValue(String setValue) {
		this.setValue = setValue;
	}
	public String getNtype() {
		return ntype;
	}
	public void setNtype(String ntype) {
		this.ntype = ntype;
	}
	public String getDescriptions() {
		return descriptions;
	}
	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Missing or unparseable values count as 0. Example: setValue "5000" with dvalue "3000" on a
	 * maintenance entry gives 0.6 and returns "0.6"; dvalue "6000" gives 1.2, which is capped and
	 * returned as "0.85".
	 */
	public String getScale(float currentMileage) {
		float lastV=0,setV=0;
		Float v=StringUtil.getFloat(lastValue);
		if (null != v) {
			lastV = v.floatValue();
		}
		v=StringUtil.getFloat(setValue);
		if (null == v) {
			v = 0f;
		}
		setV = v.floatValue();//所有预警都用 设定值 
		
		if (isMaintain()) {//保养 
			v = StringUtil.getFloat(dvalue);
			if (null == v) {
				v = 0f;
			}
		}else{//非保养 
			v = StringUtil.getFloat(mValue);
			if (null == v) {
				v = 0f;
			}
		}
		float fv = v.floatValue();
		
		float rt=0;
		// Float division never throws here: setV 0 with fv 0 gives NaN, which becomes 0, and setV
		// 0 with fv above 0 gives Infinity, which the cap turns into 0.85.
		rt = fv/setV;
		if(rt>0.85f)rt=0.85f;
		// NaN fails every comparison, so the cap above lets it through; this explicit check maps
		// it to 0, and negative ratios also become 0.
		if(rt<0f||Float.isNaN(rt))rt=0;
		scale = String.valueOf(rt);
		
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public boolean isMaintain(){
		return !StringUtil.isBlank(note);
	}
	
}
