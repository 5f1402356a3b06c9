/*
 * Holds the token and secret pair that AppConfig.getAccessInfo builds from saved preferences. Both
 * fields are public and mutable.
 */
package cn.velnorex.mobile.weibo.common;

/**
 * 新浪微博授权信息
 */
public class AccessInfo {
	public String accessToken;
	public String accessSecret;

	public AccessInfo(String accessToken, String accessSecret) {
		this.accessToken = accessToken;
		this.accessSecret = accessSecret;
	}
}
