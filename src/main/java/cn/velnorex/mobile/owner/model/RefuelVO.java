package cn.velnorex.mobile.owner.model;

/**
 * One fill-up (appLoadOilData.do results): litres, fuel type, mileage figures, average use,
 * emissions and place. All values come as text.
 */
public class RefuelVO {

	private String oilId;
	private String time;
	private String oil;
	private String oilType;
	private String currentMile;
	private String driverMile;
	private String usedOil;
	private String avgOil;
	private String emissions;
	private String lon;
	private String lat;

	public String getOilId() {
		return oilId;
	}

	public String getTime() {
		return time;
	}

	public String getOil() {
		return oil;
	}

	public String getOilType() {
		return oilType;
	}

	public String getCurrentMile() {
		return currentMile;
	}

	public String getDriverMile() {
		return driverMile;
	}

	public String getUsedOil() {
		return usedOil;
	}

	public String getAvgOil() {
		return avgOil;
	}

	public String getEmissions() {
		return emissions;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
