/*
 * Shows an oil-card recharge order received through the intent and pays for it with Alipay. On
 * creation it reads the OilCardVO extra, fills the labels, and fetches payment account data into
 * the static Keys fields. The confirm button asks the server to create an order, and doAliPay runs
 * only when that order has a non-blank id; Alipay then reports the outcome to mHandler. isAliPay
 * is toggled by the two payment rows and decides both the paymentType and whether Alipay runs. The
 * WeChat choice only shows a toast.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OilCardVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.alipay.myapp.client.Keys;
import com.alipay.myapp.client.MyAlipayClient;
import com.alipay.myapp.client.PayResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	进行 加油卡充值 支付
 * @ClassName:ActivityOilCardPay
 */
public class ActivityOilCardPay extends Container implements android.view.View.OnClickListener {
	private static final String TAG = "ActivityOilCardPay";
	private OilCardVO vo;
	/**
	 * Starts true, so Alipay is selected until the second payment row is tapped; onClick keeps
	 * this flag in step with the two tick icons.
	 */
	private boolean isAliPay = true;
	/**
	 * Written by the success callback in verifyPayOrder and read by doAliPay; it keeps the
	 * previous order's id until a new response overwrites it.
	 */
	private String oilcardOrderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilcard_pay);
		MyActivityManager.getInstance().addActivity(this);
		
		vo = (OilCardVO) getIntent().getSerializableExtra("OilCardVO");
		// Without the extra there is nothing to show or pay, so the screen reports the error and
		// backs out; the return keeps initView from dereferencing a null vo.
		if(vo==null) {
			showErrorMsg("数据有误");
			onBackPressed();
			return;
		}
		
		initTitle("支付订单");
		initView();
		// The request is asynchronous, so onCreate finishes before Keys is filled;
		// MyAlipayClient.pay depends on those fields being set.
		loadRSAKeys();
	}

	private void initView() {
		findViewById(R.id.ll_oil_pay_1).setOnClickListener(this);
		findViewById(R.id.ll_oil_pay_2).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		textView(R.id.oil_pay_1).setText(vo.getOilcardNumber() + "");
		textView(R.id.oil_pay_2).setText(vo.getOilcardOwen() + "");
		textView(R.id.oil_pay_3).setText(vo.getOilcardType() + "");
		textView(R.id.oil_pay_4).setText(vo.getDenomination()+"元");
		// The discount is a fraction and is scaled by 10 into 折 notation, so 0.9 shows as "9.0折".
		textView(R.id.oil_pay_5).setText(vo.getDiscount()*10d+"折");
		textView(R.id.oil_pay_6).setText(vo.getAmount()+"元");
	}
	private void loadRSAKeys() {
		showProgress("检测支付环境...");
		RequestParams params = new RequestParams();
		params.put("memberId", UtilPreference.getStringValue(mContext,"memberId"));
		HttpUtil.get("http://a.carapp.example/shopapp/alipay/getPayAccount", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject rsa = new JSONObject(response);
					if ("success".equals(rsa.optString("status"))) {
						JSONObject obj = rsa.getJSONObject("obj");
						String privateKey = obj.getString("private_key");
						// The key arrives Base64-encoded and is decoded into the static Keys field
						// read by the Alipay client, so its value is shared across the whole
						// process.
						Keys.RSA_PRIVATE = new String(Base64.decode(privateKey, Base64.DEFAULT));
						Keys.PARTNER = obj.getString("pid");
						Keys.SELLER = obj.getString("account");
						Log.d(TAG, "PARTNER：" + Keys.PARTNER+ "，SELLER：" + Keys.SELLER);
					} else {
						showErrorMsg("支付环境检测失败！");
						onBackPressed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("抱歉，支付环境检测失败！");
					onBackPressed();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("抱歉，网络异常，支付环境检测失败！");
				onBackPressed();
			}
		});
	}

	private void doAliPay() {
		Log.d(TAG, "======= 进入支付宝快捷支付 ========");
		Log.i(TAG, "支付生成orderId" + oilcardOrderId);
		// Builds the order description from the face value and the amount actually paid, for
		// example "用户充值：100.0元，实付90.0元。".
		String body = "用户充值：" + vo.getDenomination() + "元，实付" + vo.getAmount() + "元。";
		String appname = this.getResources().getString(R.string.app_name);
		// The amount is passed as the String form of the double, so 90.0 becomes "90.0"; the
		// outcome is delivered asynchronously to mHandler.
		MyAlipayClient.pay(this, oilcardOrderId, appname + "油卡充值服务",body, String.valueOf(vo.getAmount()), mHandler, "http://a.carapp.example/oilCard/alipay/notify");
	}

	private void doWeiXinPay() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Only the Alipay choice contacts the server; the WeChat choice stops at a toast and
			// creates no order.
			if (isAliPay) {
				verifyPayOrder();
			} else {
				//微信
				ToastUtil.showL(mContext, "正在建设中...敬请期待！");
			}
			break;
		case R.id.ll_oil_pay_1:
			isAliPay = true;
			imageView(R.id.iv_zfb).setImageDrawable(getResources().getDrawable(R.drawable.icon_tick_blue));
			imageView(R.id.iv_wx).setImageDrawable(getResources().getDrawable(R.drawable.icon_untick_blue));
			break;
		case R.id.ll_oil_pay_2:
			isAliPay = false;
			imageView(R.id.iv_zfb).setImageDrawable(getResources().getDrawable(R.drawable.icon_untick_blue));
			imageView(R.id.iv_wx).setImageDrawable(getResources().getDrawable(R.drawable.icon_tick_blue));
			break;
		default:
			break;
		}
	}

	/**
	 * 订单生成
	 */
	private void verifyPayOrder() {
		// Asks the server to create a recharge order; the progress dialog stays up until one of
		// the callbacks dismisses it.
		showProgress("订单生成中...");
		String url = "http://a.carapp.example/oilCardApp/oilCardOrder/createOilcardOrder.json";
		RequestParams params=new RequestParams();
		params.put("memberId", UtilPreference.getStringValue(mContext,"memberId"));
		params.put("oilcardNumber", vo.getOilcardNumber());
		if(isAliPay){
			params.put("paymentType", "1");
		}else{
			params.put("paymentType", "2");
		}
        params.put("oilcardId", vo.getId());
        params.put("oilcardOwner", vo.getOilcardOwen());//卡所属人
        params.put("oilcardPhone", vo.getOilcardPhone());//卡手机号
        
		HttpUtil.post(url, params,new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result=new JSONObject(response);
					if("success".equals(result.optString("status"))){
						if(result.has("obj")){
							JSONObject obj=result.getJSONObject("obj");
							// getString throws when the id field is missing, and the JSONException
							// handler below reports that case.
							oilcardOrderId =obj.getString("oilcardRechargeOrderId");
							if(!StringUtil.isBlank(oilcardOrderId)){
								if (isAliPay) {
									doAliPay();
								}else{
									//微信
									ToastUtil.showL(mContext, "正在建设中...敬请期待！");
								}
							}else{
								// A blank id counts as failure: the server's message is shown, or
								// the default text if the response has none.
								showErrorMsg(result.optString("message","订单生成失败，请联系管理员"));
							}
						}else{
							showErrorMsg(result.optString("message","订单生成失败，请联系管理员"));
						}
					}else{
						showErrorMsg(result.optString("message","订单生成失败，请联系管理员"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("订单数据有误，请联系管理员");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				// A network failure shows the 404 screen and creates no order, so the user can tap
				// confirm again.
				showE404();
				disShowProgress();
			}
		});
	}
	
	/**
     * 接收支付宝返回的支付结果，message.obj 为支付结果信息
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            
			PayResult payResult = new PayResult((String) msg.obj);
			
			String resultStatus = payResult.getResultStatus();
			switch (msg.what) {
			case 1:
				// 判断resultStatus 为9000则代表支付成功
				if ("9000".equals(resultStatus)) {
					Log.i(TAG, "======= 支付成功 ========");
					AlertUtils.alert("支付成功！", mContext,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only a successful payment closes the screen after the dialog; on
							// every other outcome the user stays and can retry.
							onBackPressed();
						}
					});
				} else {
					
					// 8000 gets its own message, which tells the user the result is still being
					// confirmed and can be checked later in the recharge records.
					if ("8000".equals(resultStatus)) {
						AlertUtils.alert("支付结果确认中，稍后可在(充值记录)处查看支付结果", mContext);
					} else {
						// 支付失败
						AlertUtils.alert("支付失败！", mContext);
					}
				}
				break;
			case 0:
				AlertUtils.alert("请求支付失败", mContext);
				break;
			default:
				break;
			}
        }
    };

}
