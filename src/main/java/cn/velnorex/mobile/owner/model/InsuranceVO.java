/*
 * Read-only holder of the car's insurance details: it has getters only, so every field is null
 * until filled by whatever builds the object.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * The car's compulsory (jqx*) and commercial (insurance*) insurance: policy number, company,
 * expiry date and premium, all as text.
 */
public class InsuranceVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jqxNo;
	private String jqxCompany;
	/**
	 * Expiry dates are kept as the text received, and nothing here parses them, so callers must
	 * parse before comparing dates.
	 */
	private String jqxOverdue;
	private String jqxMoney;
	private String insuranceNo;
	private String insuranceCompany;
	private String insuranceOverdue;
	private String insuranceMoney;

	public String getJqxNo() {
		return jqxNo;
	}

	public String getJqxCompany() {
		return jqxCompany;
	}

	public String getJqxOverdue() {
		return jqxOverdue;
	}

	public String getJqxMoney() {
		return jqxMoney;
	}

	public String getInsuranceNo() {
		return insuranceNo;
	}

	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public String getInsuranceOverdue() {
		return insuranceOverdue;
	}

	public String getInsuranceMoney() {
		return insuranceMoney;
	}
}
