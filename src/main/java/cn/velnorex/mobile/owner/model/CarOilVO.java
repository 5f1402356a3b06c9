package cn.velnorex.mobile.owner.model;

/**
 * Fuel totals of one month (appLoadOilData.do "month"): litres filled, km driven, L/100km,
 * reference cost and whether fill-ups are recorded automatically ("1") or by hand ("0").
 */
public class CarOilVO {

	private String feeOil;
	private String driverMile;
	private String avgOil;
	private String oilFee;
	private String isAutoAddOil;

	public String getFeeOil() {
		return feeOil;
	}

	public String getDriverMile() {
		return driverMile;
	}

	public String getAvgOil() {
		return avgOil;
	}

	public String getOilFee() {
		return oilFee;
	}

	public String getIsAutoAddOil() {
		return isAutoAddOil;
	}
}
