package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/**
 * A member card (车尊卡): name, picture, goods set id, years and number of services, renewal price,
 * whether it can be renewed (not 0), and the services it includes.
 */
public class MidCardVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgPath;
	private String gsId;
	private int serviceYears;
	private int serviceCount;
	private double continuePrice;
	private int isContinuePay;
	private List<ModelVO> servicelist;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getGsId() {
		return gsId;
	}

	public int getServiceYears() {
		return serviceYears;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public double getContinuePrice() {
		return continuePrice;
	}

	public int getIsContinuePay() {
		return isContinuePay;
	}

	public List<ModelVO> getServicelist() {
		return servicelist;
	}
}
