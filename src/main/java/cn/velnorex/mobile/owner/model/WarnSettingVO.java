/*
 * Carries one alarm or reminder setting as three strings: its code, display name and enabled
 * status. The known codes are defined as string constants to compare against warnCode.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 告警设置模型
 */
public class WarnSettingVO {
	
	//启动报警功能
	public static final String WARN_CODE_START = "101";
	//非法点火报警功能
	public static final String WARN_CODE_ILLEGAL_START = "301";	
	//电瓶电压过低报警功能
	public static final String WARN_CODE_LOW_POWER = "302";
	//电瓶拆除报警功能
	public static final String WARN_CODE_MISS_POWER = "303";
	//熄火提醒功能
	public static final String WARN_CODE_XIHUO = "100";
	//保养到期提醒
	public static final String WARN_CODE_MAINTAIN_DEADLINE = "200";
	//保险到期提醒功能
	public static final String WARN_CODE_INSURANCE = "401";
	//年审到期提醒功能
	public static final String WARN_CODE_YEAR = "402";
	//SIM卡欠费提醒功能
	public static final String WARN_CODE_SIM = "403";
	//疲劳驾驶提醒功能
	public static final String WARN_CODE_DRIVING = "404";
	
	/**告警代码**/
	private String warnCode;
	/**告警名称**/
	private String warnName;
	/**启用状态**/
	private String warnStatus;
	
	public String getWarnCode() {
		return warnCode;
	}
	public void setWarnCode(String warnCode) {
		this.warnCode = warnCode;
	}
	public String getWarnName() {
		return warnName;
	}
	public void setWarnName(String warnName) {
		this.warnName = warnName;
	}
	/**
	 * The status is kept exactly as set. This class neither interprets nor validates it.
	 */
	public String getWarnStatus() {
		return warnStatus;
	}
	public void setWarnStatus(String warnStatus) {
		this.warnStatus = warnStatus;
	}

}
