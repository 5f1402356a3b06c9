/*
 * Holds one trip's times, speeds, mileage and fuel figures as read-only text fields.
 */
package cn.velnorex.mobile.owner.model;

/**
 * Report of one trip for the per-trip behaviour list (appCurrentData.do). All values come as text.
 */
public class BehaviorEachReportVO {

	/**
	 * No constructor or setter writes these fields, so they are filled only by code that writes
	 * private fields directly, such as reflection, and otherwise read null; a missing value stays
	 * null, not 0.
	 */
	private String startTime;
	private String endTime;
	private String feetime;
	private String idleTime;
	private String avgOil;
	private String avgSpeed;
	private String maxSpeed;
	private String driverMile;
	private String oil;
	private String oilFee;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFeetime() {
		return feetime;
	}

	public String getIdleTime() {
		return idleTime;
	}

	public String getAvgOil() {
		return avgOil;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public String getDriverMile() {
		return driverMile;
	}

	public String getOil() {
		return oil;
	}

	public String getOilFee() {
		return oilFee;
	}
}
