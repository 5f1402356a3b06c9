// Stand-in for the Alipay client library (com.alipay.myapp.client), which is not served. There is
// no Alipay here and a payment never goes through: every pay answers, on the given handler,
// what=1 with the result "resultStatus={4000}" (订单支付失败).
package com.alipay.myapp.client;

import android.app.Activity;
import android.os.Handler;

public class MyAlipayClient
{
	private static final int RQF_PAY = 1;

	private static final String NOT_PAID = "resultStatus={4000};memo={订单支付失败};result={}";

	public static void pay(Activity activity, String outTradeNo, String subject, String body, String price,
			Handler handler, String notifyUrl)
	{
		handler.obtainMessage(RQF_PAY, NOT_PAID).sendToTarget();
	}
}
