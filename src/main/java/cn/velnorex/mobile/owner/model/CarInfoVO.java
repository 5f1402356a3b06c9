package cn.velnorex.mobile.owner.model;

/**
 * The car's settings as loaded by appLoadCarInfo.do: brand, series and model ids, device and SIM
 * number, plate and displacement.
 */
public class CarInfoVO {

	private String brandId;
	private String seriesId;
	private String modelId;
	private String deviceNo;
	private String simNo;
	private String chepai;
	private String displacement;

	public String getBrandId() {
		return brandId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public String getModelId() {
		return modelId;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public String getSimNo() {
		return simNo;
	}

	public String getChepai() {
		return chepai;
	}

	public String getDisplacement() {
		return displacement;
	}
}
