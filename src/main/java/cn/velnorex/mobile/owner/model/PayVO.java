/*
 * Carries the data for paying one order: the order id, display text and logo, quantity, the
 * transaction price in yuan next to a market price, the preferred pay type, and which channels are
 * switched on. It also holds the notify and order-creation URLs for the Alipay and WeChat
 * channels. The only constructor takes all fifteen values by position, and every setter can change
 * them afterwards.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * 支付信息
 */
public class PayVO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//订单ID，（重要）
	private String orderId;
	
	//产品图片logo
	private String logo;
	//附加信息，如 ：“预估赔付：20000元”
	private String orderId_attach;
	//产品说明
	private String name;
	//购买数量
	private int BuyNum;
	//交易价格 in元
	private double money;
	//市场价格
	private double oldmoney;
	/**
	 * Passed as the eighth constructor argument, between oldmoney and payType, and read through
	 * isJY().
	 */
	private boolean isJY;
	//主动设定支付方式
	private int payType = 1;
	//是否启用微信支付
	private boolean isWeiXinPay = false;
	//是否启用支付宝支付
	private boolean isAlipay = true;
	//是否启用我的支付
	private boolean isMyPay = false;
	
	//支付宝  通知地址
	private String ZFB_NOTIFY_URL ;
	//微信 统一下单接口地址
	private String WX_URL;
	//购买类型
	private int BuyType;
	
	/** 
	 * @param orderId 订单ID，（重要）
	 * @param logo 产品图片logo
	 * @param orderId_attach 附加信息，如 ：“预估赔付：20000元”
	 * @param name 产品说明
	 * @param buyNum 购买数量
	 * @param money 交易价格 in元
	 * @param oldmoney 市场价格
	 * @param payType 主动设定支付方式
	 * @param isWeiXinPay 是否启用微信支付
	 * @param isAlipay 是否启用支付宝支付
	 * @param isMyPay 是否启用我的支付
	 * @param zFB_NOTIFY_URL 支付宝通知地址
	 * @param wX_URL 微信统一下单接口地址
	 * @param buyType 购买类型
	 * 
	 * */
	public PayVO(String orderId, String logo, String orderId_attach,
			String name, int buyNum, double money, double oldmoney,
			boolean isJY, int payType, boolean isWeiXinPay,
			boolean isAlipay, boolean isMyPay, String zFB_NOTIFY_URL,
			String wX_URL, int buyType) {
		// This is the only constructor and it assigns every field, so the initial values written
		// on payType and the three channel flags are always replaced by the arguments.
		super();
		this.orderId = orderId;
		this.logo = logo;
		this.orderId_attach = orderId_attach;
		this.name = name;
		// BuyNum, ZFB_NOTIFY_URL, WX_URL and BuyType are assigned without this. because the
		// parameter names differ from the field names in case.
		BuyNum = buyNum;
		this.money = money;
		this.oldmoney = oldmoney;
		this.isJY = isJY;
		this.payType = payType;
		// Three booleans come in a row, in the order WeChat, Alipay, own pay; swapping these
		// arguments still compiles and switches on the wrong channel.
		this.isWeiXinPay = isWeiXinPay;
		this.isAlipay = isAlipay;
		this.isMyPay = isMyPay;
		this.ZFB_NOTIFY_URL=zFB_NOTIFY_URL;
		this.WX_URL=wX_URL;
		this.BuyType=buyType;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getOrderId_attach() {
		return orderId_attach;
	}
	public void setOrderId_attach(String orderId_attach) {
		this.orderId_attach = orderId_attach;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getBuyNum() {
		return BuyNum;
	}
	public void setBuyNum(int buyNum) {
		BuyNum = buyNum;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public boolean isJY() {
		return isJY;
	}
	public void setJY(boolean isJY) {
		this.isJY = isJY;
	}
	public boolean isWeiXinPay() {
		return isWeiXinPay;
	}
	public void setWeiXinPay(boolean isWeiXinPay) {
		this.isWeiXinPay = isWeiXinPay;
	}
	public boolean isAlipay() {
		return isAlipay;
	}
	public void setAlipay(boolean isAlipay) {
		this.isAlipay = isAlipay;
	}
	public boolean isMyPay() {
		return isMyPay;
	}
	public void setMyPay(boolean isMyPay) {
		this.isMyPay = isMyPay;
	}
	public String getZFB_NOTIFY_URL() {
		return ZFB_NOTIFY_URL;
	}
	public void setZFB_NOTIFY_URL(String zFB_NOTIFY_URL) {
		ZFB_NOTIFY_URL = zFB_NOTIFY_URL;
	}
	public String getWX_URL() {
		return WX_URL;
	}
	public void setWX_URL(String wX_URL) {
		WX_URL = wX_URL;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public int getBuyType() {
		return BuyType;
	}
	public void setBuyType(int buyType) {
		BuyType = buyType;
	}
	public double getOldmoney() {
		return oldmoney;
	}
	public void setOldmoney(double oldmoney) {
		this.oldmoney = oldmoney;
	}
}
