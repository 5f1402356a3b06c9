package cn.velnorex.mobile.owner.model;

/**
 * A car offered for sale: brand, series, model, price, colour and the URL of its description page.
 */
public class NewSaleVO extends NewVO {

	private String BRAND;
	private String SERIES;
	private String MODELNAME;
	private String PRICE;
	private String COLOR;
	private String CARDESC;

	public String getBRAND() {
		return BRAND;
	}

	public String getSERIES() {
		return SERIES;
	}

	public String getMODELNAME() {
		return MODELNAME;
	}

	public String getPRICE() {
		return PRICE;
	}

	public String getCOLOR() {
		return COLOR;
	}

	public String getCARDESC() {
		return CARDESC;
	}
}
