/*
 * Order record read by the screens: id, amounts and lines can be replaced through setters, while
 * status, time and store can only be read.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/**
 * An order of the member: id, status (1-4, 5 = reviewed), time, amounts, the store (org) and its
 * lines.
 */
public class OrderVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	/**
	 * Status is text, not a number, so checks against the codes 1 to 5 must compare strings.
	 */
	private String orderStatus;
	private String createTime;
	/**
	 * orderMoney and realPay have setters but no getters here, so they can be written but not read
	 * back through this class.
	 */
	private double orderMoney;
	private double realPay;
	private StoreVO org;
	private List<OrderDetailsVO> orderDetailList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setOrderMoney(double orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setRealPay(double realPay) {
		this.realPay = realPay;
	}

	public StoreVO getOrg() {
		return org;
	}

	public List<OrderDetailsVO> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderDetailsVO> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
}
