/*
 * WeChat Pay app ID, partner ID and signing key, read by the payment client and the result screen.
 */
package cn.velnorex.carplus.wxapi;

/**
 * 微信支付的appid、商户号及商户key
 */
public final class Keys {

	public static final String API_KEY = "YOUR_WXPAY_API_KEY";
	public static String APP_ID = "";
	public static String PARTNER_ID = "";
}
