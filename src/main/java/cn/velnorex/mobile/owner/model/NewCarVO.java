/*
 * Serializable holder for one vehicle entry: paired name and id strings for three levels (cp, cxg,
 * cx), a logo path, a carNumber, two nested ModelVO objects and two UI state flags. The device
 * field is reached only under the accessor names getCategoryId and setCategoryId, so code that
 * needs it must use those names. Every field can be changed freely through its setter; nothing
 * here keeps the names and ids in step.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class NewCarVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String cpName;
	private String cpId;
	private String cxgName;
	private String cxgId;
	private String cxName;
	private String cxId;
	
	private String mId;
	
	private String logoPath;
	
	/**
	 * Plain booleans that default to false; the setters drop the is prefix and are named setExpand
	 * and setSelect.
	 */
	private boolean isExpand;
	private boolean isSelect;
	
	private String dId;
	
	private ModelVO device;
	private String carNumber;
	private ModelVO carModel;
	
	public NewCarVO(){}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	/**
	 * Unlike getCategoryId, this returns null when carModel has not been set.
	 */
	public ModelVO getCarModel() {
		return carModel;
	}
	public void setCarModel(ModelVO carModel) {
		this.carModel = carModel;
	}
	public String getCpName() {
		return cpName;
	}
	public void setCpName(String cpName) {
		this.cpName = cpName;
	}
	public String getCpId() {
		return cpId;
	}
	public void setCpId(String cpId) {
		this.cpId = cpId;
	}
	public String getCxName() {
		return cxName;
	}
	public void setCxName(String cxName) {
		this.cxName = cxName;
	}
	public String getCxId() {
		return cxId;
	}
	public void setCxId(String cxId) {
		this.cxId = cxId;
	}
	public String getCxgName() {
		return cxgName;
	}
	public void setCxgName(String cxgName) {
		this.cxgName = cxgName;
	}
	public String getLogoPath() {
		return logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	
	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	/**
	 * Never returns null: when device is unset it returns a new empty ModelVO that is not stored,
	 * so changes made to it are lost unless passed back through setCategoryId.
	 */
	public ModelVO getCategoryId() {
		return device==null?new ModelVO():device;
	}
	public void setCategoryId(ModelVO device) {
		this.device = device;
	}
	public String getCxgId() {
		return cxgId;
	}
	public void setCxgId(String cxgId) {
		this.cxgId = cxgId;
	}
	
}
