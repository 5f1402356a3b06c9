/*
 * Holds one vehicle trip, from ignition on to ignition off, and works out display values from the
 * stored fields. Distance comes from getDriverMile, which uses either the odometer or the GPS
 * readings. getTimeExpend turns the two time strings into whole minutes. These results feed the
 * fee time, average speed and per-100 fuel getters, which all return strings. The derived getters
 * recompute from the current fields on every call, so the setters must be called first.
 */
package cn.velnorex.mobile.owner.model;

import cn.velnorex.mobile.owner.util.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 车辆行程模型
 *
 */
public class TraceVO implements Serializable {

	//id
	private String id;
	//熄火时间
	private String accOffTime;
	//点火时间
	private String accOnTime;
	//点火时间里程
	private double accOnMileage;
	//熄火时间里程
	private double accOffMileage;
	//GPS点火里程
	private double accOnGpsMileage;
	//GPS熄火里程
	private double accOffGpsMileage;
	//点火纬度
	private double accOnGpsLat;
	//熄火纬度
	private double accOffGpsLat;
	//点火经度
	private double accOnGpsLon;
	//熄火经度
	private double accOffGpsLon;
	//急加速
	private int accelerateNum=0;
	//急减速
	private int slowdownNum =0;  
	//急转弯
	private int turnNum=0;
	//是否OBD车辆
	private int isObd;  
	//耗油
	private double oil=0;
	//发动机耗油
	private double engOil =0;
	//行程开始地点
	private String startAddress;
	//行程结束地点
	private String endAddress;
	//行程里程
	private double mileage;
	//开始位置时间
	private String day;
	//行程费时
	private String feeTime;
	//行程耗时
	private String mitue;
	//行程时长
	private String travelNum;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getAccOnTime() {
		return accOnTime;
	}
	public void setAccOnTime(String accOnTime) {
		this.accOnTime = accOnTime;
	}
	public String getAccOffTime() {
		return accOffTime;
	}
	public void setAccOffTime(String accOffTime) {
		this.accOffTime = accOffTime;
	}
	
	
	/**
	 * Adds harsh accelerations and harsh decelerations but not turns, so 3 and 2 give 5.
	 */
	public int getSpeedChangeNum() {
		return accelerateNum + slowdownNum;
	}
	
	//设置实际行驶里程，如果obd方式取obd里程，GPS取GPS里程
	public double getDriverMile(){
	    // Odometer distance for the trip, for example 1012.5 - 1000 = 12.5.
	    double mile =  accOffMileage-accOnMileage;
	    // The odometer figure is used only for OBD vehicles (isObd == 1) when the difference is
	    // positive. A zero or negative difference, or a non-OBD vehicle, falls back to the GPS
	    // difference.
	    if( isObd == 1  && mile > 0 ){
	    	return mile;
	    }else{
	    	return accOffGpsMileage-accOnGpsMileage;
	    }
	}

	public int getAccelerateNum() {
		return accelerateNum;
	}

	public void setAccelerateNum(int accelerateNum) {
		this.accelerateNum = accelerateNum;
	}

	public int getSlowdownNum() {
		return slowdownNum;
	}

	public void setSlowdownNum(int slowdownNum) {
		this.slowdownNum = slowdownNum;
	}

	public int getTurnNum() {
		return turnNum;
	}

	public void setTurnNum(int turnNum) {
		this.turnNum = turnNum;
	}

	public int getIsObd() {
		return isObd;
	}

	public void setIsObd(int isObd) {
		this.isObd = isObd;
	}

	public double getOil() {
		return oil;
	}

	public void setOil(double oil) {
		this.oil = oil;
	}

	public double getEngOil() {
		return engOil;
	}

	public void setEngOil(double engOil) {
		this.engOil = engOil;
	}

	
	public double getAccOnMileage() {
		return accOnMileage;
	}
	public void setAccOnMileage(double accOnMileage) {
		this.accOnMileage = accOnMileage;
	}
	public double getAccOffMileage() {
		return accOffMileage;
	}
	public void setAccOffMileage(double accOffMileage) {
		this.accOffMileage = accOffMileage;
	}
	public double getAccOnGpsMileage() {
		return accOnGpsMileage;
	}
	public void setAccOnGpsMileage(double accOnGpsMileage) {
		this.accOnGpsMileage = accOnGpsMileage;
	}
	public double getAccOffGpsMileage() {
		return accOffGpsMileage;
	}
	public void setAccOffGpsMileage(double accOffGpsMileage) {
		this.accOffGpsMileage = accOffGpsMileage;
	}
	public double getAccOnGpsLat() {
		return accOnGpsLat;
	}
	public void setAccOnGpsLat(double accOnGpsLat) {
		this.accOnGpsLat = accOnGpsLat;
	}
	public double getAccOffGpsLat() {
		return accOffGpsLat;
	}
	public void setAccOffGpsLat(double accOffGpsLat) {
		this.accOffGpsLat = accOffGpsLat;
	}
	public double getAccOnGpsLon() {
		return accOnGpsLon;
	}
	public void setAccOnGpsLon(double accOnGpsLon) {
		this.accOnGpsLon = accOnGpsLon;
	}
	public double getAccOffGpsLon() {
		return accOffGpsLon;
	}
	public void setAccOffGpsLon(double accOffGpsLon) {
		this.accOffGpsLon = accOffGpsLon;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	/**
	 * Recomputes minutes from the on and off times instead of reading the stored feeTime field, so
	 * setFeeTime does not change what this returns.
	 */
	public String getFeeTime() {
		return getTimeExpend(accOnTime , accOffTime)+"";
	}
	public void setFeeTime(String feeTime) {
		this.feeTime = feeTime;
	}
	
	/**
	 * Parses a "yyyy-MM-dd HH:mm" string. Any ParseException is swallowed and the method returns
	 * 0. A new formatter is built on each call, so no formatter state is shared.
	 */
	private long getTimeMillis(String strTime){
		long returnMillis = 0 ;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try{
			returnMillis  = format.parse(strTime).getTime();
		}catch(ParseException e){
		}
		return returnMillis ;
	}
	
	private long getTimeExpend(String startTime , String endTime ){
		
		long longStart = getTimeMillis(startTime);
		long longEnd =  getTimeMillis(endTime);
		// Both times have minute precision, so when both parse the difference is a whole multiple
		// of 60000 ms. For example, 09:10 to 09:55 on the same day gives 45.
		long longMinutes = (longEnd - longStart)/(60 * 1000);
		return longMinutes;
	}
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	public String getMitue() {
		
		// The stored text is read as a minute count and split into hours and minutes: 135 becomes
		// "2h15min" and 45 becomes "45min".
		int m = StringUtil.getInt(mitue,0);
		if(m >= 60){
			return m/60 + "h" + m %60  + "min";
		}else{
			return m  + "min";
		}
	}
	public void setMitue(String mitue) {
		this.mitue = mitue;
	}
	public String getTravelNum() {
		return travelNum;
	}
	public void setTravelNum(String travelNum) {
		this.travelNum = travelNum;
	}
	
	/**
	 * 每行程百公里油耗
	* @return 
	*/
	public String getAvgOil(){
		String s;
		// The negated test also sends NaN to "0". Any mileage below 0.1 returns "0" instead of
		// dividing.
		if (!(mileage >= 0.1))
        {
        	s="0";
        }
        else
        {
            // Uses the stored mileage field, unlike getDayAvgOil. For example, 6 of fuel over 80
            // gives 7.5 per hundred.
            double avgOil= oil / this.mileage * 100 ;
            s=StringUtil.changeDouble(avgOil);
        }
		return s;
	}
	
	/**
	 * 每小时行程的 平均速度
	* @return 
	*/
	public String getAvgSpeed() {
		
		// Speed per hour is distance / minutes * 60, and the int cast drops the fraction. For
		// example, 25 over 45 minutes gives 33.33, returned as "33".
		long minutes = getTimeExpend( accOnTime ,  accOffTime);
		//平均速度
	    double avgSpeed = (getDriverMile())/minutes*60;
		
	    return (int) avgSpeed+"";
		
	}
	/**
	 * 每天总行程的百公里油耗
	 * @return 
	 */
	public String getDayAvgOil(){
		
		String s ;
		// Uses the distance from getDriverMile instead of the mileage field. Zero distance returns
		// "0".
		if (this.getDriverMile() !=0)
        {
            double avgOil = (double)oil / this.getDriverMile() * 100 ;
            // Clamps the result into the range 1.5 to 20. Fuel 3 over 10 gives 30, which is
            // reported as 20. Fuel 0.5 over 100 gives 0.5, which is reported as 1.5.
            if (avgOil > 20) {
                avgOil = 20;
            } else if (avgOil < 1.5) {
                avgOil = 1.5;
            }
            s= StringUtil.changeDouble(avgOil);
        }
        else
        {
            s="0";
        }
        return s;
		
	}

	
	

}
