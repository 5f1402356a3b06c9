/*
 * Shows an order passed in the intent as a PayVO and lets the user pay it with one of the methods
 * that object enables. onCreate builds the view, preselects the method named by vo.getPayType()
 * and fetches Alipay account keys from the server, closing the screen if that fetch fails. Tapping
 * the confirm button either runs a server-side order check first (when vo.isJY()) and then
 * dispatches on payType, or dispatches directly. The Alipay and WeChat calls both hand mHandler to
 * their clients; a message with what 1 and status 9000 opens a dialog leading back to the main
 * screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.carplus.wxapi.MyWXPayClient;
import cn.velnorex.carplus.wxapi.WXPayEntryActivity;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PayVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.alipay.myapp.client.Keys;
import com.alipay.myapp.client.MyAlipayClient;
import com.alipay.myapp.client.PayResult;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class ActivityPay extends Container implements View.OnClickListener {
	private ImageView iv_icon, iv_helibi, iv_zhifubao, iv_weixin;
	private TextView tv_name, tv_price, tv_original_price;
	/** 0是荷力币支付,1是支付宝支付,2是微信支付 */
	private int payType = 1;

	private PayVO vo;

	private String userId, carId;
	private static final String TAG = "ActivityPay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_pay);

		initTitle("支付");

		// If the extra is missing, no views are set up and the activity backs out. When it is
		// present, initView must run before initData, because initData reads the row visibility
		// and clicks the rows wired up in initView.
		vo = (PayVO) getIntent().getSerializableExtra("PayVO");
		userId = UtilPreference.getStringValue(mContext, "userId");
		carId = UtilPreference.getStringValue(mContext, "carId");

		if (vo != null) {
			initView();
			initData();
			loadRSAKeys();
		} else {
			showErrorMsg("缺少必要参数");
			onBackPressed();
		}
	}

	private void initView() {
		tv_name = textView(R.id.tv_name);
		tv_price = textView(R.id.tv_price);
		tv_original_price = textView(R.id.tv_original_price);
		iv_icon = imageView(R.id.iv_icon);
		iv_helibi = imageView(R.id.iv_helibi);
		iv_zhifubao = imageView(R.id.iv_zhifubao);
		iv_weixin = imageView(R.id.iv_weixin);

		findViewById(R.id.ll_pop_helibi).setOnClickListener(this);
		findViewById(R.id.ll_pop_zhifubao).setOnClickListener(this);
		findViewById(R.id.ll_pop_weixin).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		// A row is made visible here only if PayVO allows that method; otherwise it keeps its
		// layout visibility, which initData checks before preselecting.
		if (vo.isMyPay()) {
			findViewById(R.id.ll_pop_helibi).setVisibility(View.VISIBLE);
			findViewById(R.id.line_helibi).setVisibility(View.VISIBLE);
		}
		if (vo.isAlipay()) {
			findViewById(R.id.ll_pop_zhifubao).setVisibility(View.VISIBLE);
			findViewById(R.id.line_zhifubao).setVisibility(View.VISIBLE);
		}
		if (vo.isWeiXinPay()) {
			findViewById(R.id.ll_pop_weixin).setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_launcher).build();
		ImageLoader.getInstance().displayImage(vo.getLogo(), iv_icon, options);

		String name = vo.getName();
		// For example, name "Wash" with buyNum 3 shows "Wash x 3"; a count of 1 adds nothing.
		if (vo.getBuyNum() > 1) {
			name += " x " + vo.getBuyNum();
		}
		tv_name.setText(name);
		tv_price.setText("￥" + ArithUtil.formatFractionDigits(vo.getMoney(), 2));

		// The struck-through original price appears only when it is positive and above the current
		// price: an old price of 120 against 99 shows it, while 99 against 99 does not.
		if (vo.getOldmoney() > 0 && vo.getOldmoney() > vo.getMoney()) {
			tv_original_price.setText("(原价￥" + ArithUtil.formatFractionDigits(vo.getOldmoney(), 2) + ")");
			tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}

		int preType = vo.getPayType();
		// payType is reset to -1 so nothing is selected unless the preferred method's row is
		// visible. performClick goes through onClick, which sets payType and the check icons. For
		// Alipay and WeChat, onClick refuses a zero price and leaves payType at -1, so the confirm
		// button then starts no payment.
		payType = -1;

		if (preType == 0 && findViewById(R.id.ll_pop_helibi).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ll_pop_helibi).performClick();
		} else if (preType == 1 && findViewById(R.id.ll_pop_zhifubao).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ll_pop_zhifubao).performClick();
		} else if (preType == 2 && findViewById(R.id.ll_pop_weixin).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ll_pop_weixin).performClick();
		}
	}

	/**
	 * 载入支付宝密钥信息
	 */
	private void loadRSAKeys() {
		// The reply's private key arrives base64-encoded and is decoded into the static
		// Keys.RSA_PRIVATE; PARTNER and SELLER are set alongside it. A non-success status, a
		// missing field or a network failure each show a message and close the screen through
		// onBackPressed.
		showProgress("检测支付环境...");
		RequestParams params = new RequestParams();
		params.put("memberId", UtilPreference.getStringValue(mContext, "memberId"));

		HttpUtil.get("http://service.example/shopapp/alipay/getPayAccount", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String successJson) {
				disShowProgress();
				try {
					JSONObject rsa = new JSONObject(successJson);
					if ("success".equals(rsa.optString("status"))) {
						JSONObject obj = rsa.getJSONObject("obj");

						// 私钥需要base64解码
						String privateKey = obj.getString("private_key");
						Keys.RSA_PRIVATE = new String(Base64.decode(privateKey, Base64.DEFAULT));
						Keys.PARTNER = obj.getString("pid");
						Keys.SELLER = obj.getString("account");

						Log.d(TAG, "PARTNER：" + Keys.PARTNER + "，SELLER：" + Keys.SELLER);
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

	/**
	 * 校验订单是否有效，是否重复支付问题
	 */
	private void verifyPayOrder() {
		// Posts the order, user and car ids. Only after a "success" status does it start a
		// payment, choosing by payType as it stands when the reply arrives. Any other status shows
		// the server's "message", or a default text when that field is absent.
		showProgress("校验订单中...");

		String url = "http://service.example/shopapp/alipay/valdatePay";
		RequestParams params = new RequestParams();
		params.put("orderId", vo.getOrderId());
		params.put("userId", userId);
		params.put("carId", carId);

		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String successJson) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(successJson);
					if ("success".equals(result.optString("status"))) {
						if (payType == 0) {
							doMyPay();
						} else if (payType == 1) {
							doAliPay();
						} else if (payType == 2) {
							doWeiXinPay();
						}
					} else {
						showErrorMsg(result.optString("message", "订单校验失败，请联系管理员"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("订单数据有误，请联系管理员");
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();
				disShowProgress();
			}
		});
	}

	/**
	 * 荷力币支付
	 */
	private void doMyPay() {

	}

	/**
	 * 进入支付宝支付页面
	 */
	private void doAliPay() {
		Log.d(TAG, "======= 进入支付宝快捷支付 ========");
		// The order reference is the order id joined with its attachment suffix, the same string
		// WeChat later sends as "attach". The amount passes through StringUtil.getZeroDouble, and
		// mHandler receives the result.
		MyAlipayClient.pay(this, vo.getOrderId() + vo.getOrderId_attach(), tv_name.getText().toString(), "需付款："
				+ vo.getMoney(), StringUtil.getZeroDouble(vo.getMoney()), mHandler, vo.getZFB_NOTIFY_URL());
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to String before what is checked, so every message sent to this
			// handler must carry a String or null in obj.
			PayResult payResult = new PayResult((String) msg.obj);
			switch (msg.what) {
			case 1:
				// resultStatus 为“9000”代表支付成功
				if ("9000".equals(payResult.getResultStatus())) {
					Log.i(TAG, "======= 支付成功 ========");
					paySuccessAndBack();
				} else {
					// “8000”代表支付结果还在等待确认
					if ("8000".equals(payResult.getResultStatus())) {
						Toast.makeText(mContext, "支付结果确认中，稍后可在(订单列表)处查看支付结果", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 0:
				Toast.makeText(mContext, "请求支付失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 支付成功之后后弹窗提示用户，并点击确定后自动跳转至首页
	 */
	private void paySuccessAndBack() {
		// The dialog text depends on vo.getBuyType(): 11 and 111 point the user to the order list
		// and the insurance records respectively, while 0 and every other value show a plain
		// payment notice.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		switch (vo.getBuyType()) {
		case 0:
			builder.setTitle("温馨提示");
			builder.setMessage("付款成功");
			break;
		case 11:
			builder.setTitle("付款成功");
			builder.setMessage("您已购买成功，请在(我的订单)处查看进度！");
			break;
		case 111:
			builder.setTitle("温馨提示");
			builder.setMessage("您已购买成功，请在(保险记录)处查看进度！");
			break;
		default:
			builder.setTitle("温馨提示");
			builder.setMessage("付款成功");
			break;
		}
		// Confirming dismisses the dialog and calls backToMain.
		builder.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyActivityManager.getInstance().backToMain();
			}
		});
		builder.create().show();
	}

	/**
	 * 进入微信支付
	 */
	private void doWeiXinPay() {
		showProgress("准备支付数据...");

		String url = vo.getWX_URL();
		RequestParams params = new RequestParams();
		params.put("orderNo", vo.getOrderId());
		params.put("detail", tv_name.getText().toString());
		// The amount is sent in whole cents: 12.5 becomes 1250, and 9.999 rounds to 1000.
		params.put("money", (int) Math.round(vo.getMoney() * 100));
		params.put("spbillCreateIp", "192.168.0.1");
		params.put("attach", vo.getOrderId() + vo.getOrderId_attach());

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String successJson) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(successJson);
					JSONObject obj = result.getJSONObject("obj");
					// A reply whose obj carries err_code_des is treated as a refusal, and that
					// text is shown. Otherwise prepay_id, nonce_str, appid and mch_id must all be
					// present; a missing key or a parse error lands in the catch with a generic
					// message. appid and mch_id go into static WeChat Keys fields, and
					// transaction_type is set to STORE before MyWXPayClient.pay runs.
					if (obj.has("err_code_des")) {
						showErrorMsg(obj.getString("err_code_des"));
					} else {
						String prepayId = obj.getString("prepay_id");
						String nonce_str = obj.getString("nonce_str");
						cn.velnorex.carplus.wxapi.Keys.APP_ID = obj.getString("appid");
						cn.velnorex.carplus.wxapi.Keys.PARTNER_ID = obj.getString("mch_id");

						Log.d(TAG, "======= 进入微信支付 ========");
						WXPayEntryActivity.transaction_type = WXPayEntryActivity.TRANSACTION_TYPE.STORE;
						MyWXPayClient.pay(mContext, prepayId, nonce_str, mHandler);
					}
				} catch (Exception e) {
					showMsgAndDisProgress("微信支付订单有误，请联系管理员。");
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.i(TAG, "======= 获取失败 ========");
				showE404();
				disShowProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pop_helibi: // 荷力币支付
			payType = 0;
			iv_helibi.setImageResource(R.drawable.checked_green);
			iv_zhifubao.setImageResource(R.drawable.checked_not_green);
			iv_weixin.setImageResource(R.drawable.checked_not_green);
			break;
		case R.id.ll_pop_zhifubao:
			// Alipay and WeChat can be selected only when the amount is above zero; the coin row
			// has no such check.
			if (vo.getMoney() > 0) {
				payType = 1;
				iv_helibi.setImageResource(R.drawable.checked_not_green);
				iv_zhifubao.setImageResource(R.drawable.checked_green);
				iv_weixin.setImageResource(R.drawable.checked_not_green);
			} else {
				showErrorMsg("价格为￥0.00，无法支付！");
			}
			break;
		case R.id.ll_pop_weixin:
			if (vo.getMoney() > 0) {
				payType = 2;
				iv_helibi.setImageResource(R.drawable.checked_not_green);
				iv_zhifubao.setImageResource(R.drawable.checked_not_green);
				iv_weixin.setImageResource(R.drawable.checked_green);
			} else {
				showErrorMsg("价格为￥0.00，无法支付！");
			}
			break;
		case R.id.btn_ok:
			// With isJY, the chosen method starts only after verifyPayOrder's server check
			// succeeds; otherwise it starts at once from the current payType.
			if (vo.isJY()) {
				verifyPayOrder();
			} else {
				if (payType == 1) {
					doAliPay();
				} else if (payType == 0) {
					doMyPay();
				} else if (payType == 2) {
					doWeiXinPay();
				}
			}
			break;
		default:
			break;
		}
	}
}
