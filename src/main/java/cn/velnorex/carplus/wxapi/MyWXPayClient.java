/*
 * Builds, signs and sends a WeChat Pay request through the WeChat SDK. pay() creates and registers
 * an IWXAPI, fills a PayReq from Keys and the given prepay ID, signs it with getSign and passes it
 * to sendReq. Only failures are posted to the caller's Handler, as RQF_ERROR, either when sendReq
 * returns false or when any step throws. The outcome of a request that was sent is not reported
 * here.
 */
package cn.velnorex.carplus.wxapi;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.velnorex.mobile.owner.util.MD5;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;

/**
 * wxpay的客户端
 */
public class MyWXPayClient {

	private static final String TAG = "MyWXPayClient";
	public static final int RQF_ERROR = 0;
	public static final int RQF_PAY = 1;
	/**
	 * A static field that each pay() call replaces with a newly created and registered instance.
	 */
	private static IWXAPI api = null;
	
	/**
	 * 发起微信支付
	 * @param context
	 * @param prepayId
	 * @param nonceStr
	 * @param mHandler
	 */
	public static void pay(Context context, String prepayId, String nonceStr, Handler mHandler) {
		try{
			//generate api
			api = WXAPIFactory.createWXAPI(context, null);
			//register appid
			api.registerApp(Keys.APP_ID);
			
			  Log.i(TAG, "准备支付数据");
              //准备request数据
              PayReq req = new PayReq();
              req.appId = Keys.APP_ID;
              req.partnerId = Keys.PARTNER_ID;
              req.prepayId = prepayId;
              // A blank or whitespace-only nonce is replaced by genNonceStr(). A null nonce fails
              // the first test before trim() is reached.
              req.nonceStr = nonceStr != null && nonceStr.trim().length() > 0 ? nonceStr : genNonceStr();
              // Seconds, not milliseconds: for example, 1234567890123 ms becomes "1234567890".
              req.timeStamp = String.valueOf(System.currentTimeMillis()/1000);
              req.packageValue = "Sign=WXPay" ;
              //sign
              req.sign = getSign(req);
              Log.i(TAG, "开始支付");
              boolean b = api.sendReq(req);
              Log.i(TAG, "发送支付请求结果：" + b);
              //request的结果不正确
              if(!b){
 				mHandler.sendEmptyMessage(RQF_ERROR);
 			}
		}catch (Exception ex) {
			// Any exception, including one thrown by getSign, ends here, so the caller gets the
			// same RQF_ERROR as for a rejected sendReq.
			ex.printStackTrace();
			//request的结果不正确
			mHandler.sendEmptyMessage(RQF_ERROR);
		}
	}
	
	//产生随机数，32位以内
	private static String genNonceStr() {   
		// MD5 of a random integer from 0 to 9999.
		return MD5.encode(String.valueOf(new Random().nextInt(10000)));   
	} 
	
	//sign 算法
	private static String getSign(PayReq req) throws Exception {   
		String ret = null;
		//根据ASCII码排序
		TreeMap<String, String> map = new  TreeMap<String, String>();
		// Empty fields are left out of the signature completely. The TreeMap orders the keys as
		// appid, noncestr, package, partnerid, prepayid, timestamp.
		if(!StringUtil.isEmpty(req.appId)){
			map.put("appid", req.appId);
		}
		if(!StringUtil.isEmpty(req.partnerId)){
			map.put("partnerid", req.partnerId);
		}
		if(!StringUtil.isEmpty(req.prepayId)){
			map.put("prepayid", req.prepayId);
		}
		if(!StringUtil.isEmpty(req.packageValue)){
			map.put("package", req.packageValue);
		}
		if(!StringUtil.isEmpty(req.nonceStr)){
			map.put("noncestr", req.nonceStr);
		}
		if(!StringUtil.isEmpty(req.timeStamp)){
			map.put("timestamp", req.timeStamp);
		}
		
		//生成sign
		if(!map.isEmpty() && map.size() > 0){
			//stringbuffer 首先连接
			StringBuffer sb = new StringBuffer();
			
			//迭代map，完成sign
			Iterator<String> iter = map.keySet().iterator(); 
			// Joins the pairs as key=value separated by &, without encoding, for example
			// "appid=A&noncestr=N&package=Sign=WXPay&...".
			while (iter.hasNext()) {
				String key = iter.next();
				String val = map.get(key);
				if(sb.length() == 0){
					sb.append(key+"="+val);
				}else{
					sb.append("&"+key+"="+val);
				}
			}
			//附加key
			sb.append("&key="+Keys.API_KEY);
            //MD5，并且转成大写
			ret = MD5.encode(sb.toString()).toUpperCase();
			return ret;
		}
		// Reached only when every field was empty, and then returns null.
		return ret;
	}   
}
