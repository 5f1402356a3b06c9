package cn.velnorex.mobile.owner.model;

/**
 * One oil card top-up order: card number, amount credited, amount paid and time.
 */
public class OilCardRecordVO {

	private String oilcardNumber;
	private double rechargeAmount;
	private double paymentAmount;
	private String createTime;

	public String getOilcardNumber() {
		return oilcardNumber;
	}

	public double getRechargeAmount() {
		return rechargeAmount;
	}

	public double getPaymentAmount() {
		return paymentAmount;
	}

	public String getCreateTime() {
		return createTime;
	}
}
