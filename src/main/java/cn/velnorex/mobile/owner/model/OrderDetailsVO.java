package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * One line of an order: the goods sold and how many.
 */
public class OrderDetailsVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int buyNum;
	private GoodsVO goodsSell;

	public String getId() {
		return id;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public GoodsVO getGoodsSell() {
		return goodsSell;
	}

	public void setGoodsSell(GoodsVO goodsSell) {
		this.goodsSell = goodsSell;
	}
}
