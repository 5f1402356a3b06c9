/*
 * Shows the result of a WeChat payment when WeChat hands the result back to the app. onCreate
 * builds the result screen, then passes the launching Intent to an IWXAPI, whose callbacks arrive
 * at onReq and onResp. onNewIntent does the same for a later Intent that reaches the running
 * instance. onResp picks the icon, text and colour from the error code and from the static
 * transaction_type. onDestroy resets transaction_type to NORMAL.
 */
package cn.velnorex.carplus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调的Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Changes only the wording of the result, never which error code counts as success.
	 */
	public static enum TRANSACTION_TYPE {
		/**
		 * 普通订单
		 */
		NORMAL,
		/**
		 * 商城的支付
		 */
		STORE,
		/**
		 * 个人中心的充值
		 */
		RECHARGE
	}
	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Public and static so it can be set from outside before this Activity starts. The reset in
	 * onDestroy keeps a RECHARGE or STORE value from carrying over to the next result screen.
	 */
	public static TRANSACTION_TYPE transaction_type = TRANSACTION_TYPE.NORMAL;
	private ImageView iv_status;
	//支付的结果
	private TextView tv_pay_status;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		
		MyActivityManager.getInstance().addActivity(this);
		
		//bar
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("支付结果");
		tv_header.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_weixin, 0, 0, 0);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		iv_status = (ImageView) findViewById(R.id.iv_status);
		tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityManager.getInstance().backToMain();
			}
		});
		
    	// handleIntent can call onResp, which writes to iv_status and tv_pay_status, so the views
    	// have to be bound before this point.
    	api = WXAPIFactory.createWXAPI(this, Keys.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so that a later getIntent() returns this newer one and not
		// the Intent from the first launch.
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	protected void onDestroy() {
		// Resets the value before super.onDestroy(), so it goes back to NORMAL whichever way the
		// screen closes.
		transaction_type = TRANSACTION_TYPE.NORMAL;
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");
	}

	/**
	 * 显示微信支付的结果
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Logs every response, including types that the check below ignores. For those types the
		// screen stays exactly as the layout inflated it.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			// Only on success is tv_pay_message looked up and filled. STORE and RECHARGE each get
			// a follow-up hint, and NORMAL gets empty text.
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				iv_status.setImageResource(R.drawable.icon_yes_green);
				tv_pay_status.setText(
						transaction_type == TRANSACTION_TYPE.RECHARGE ? R.string.recharge_success : R.string.pay_success);
				tv_pay_status.setTextColor(getResources().getColor(R.color.green));
				TextView tv_pay_message = (TextView) findViewById(R.id.tv_pay_message);
				if (transaction_type == TRANSACTION_TYPE.STORE) {
					tv_pay_message.setText(R.string.buy_goods_success_and_view_myorder);
				} else if (transaction_type == TRANSACTION_TYPE.RECHARGE) {
					tv_pay_message.setText(R.string.recharge_success_and_view_mywallet);
				} else {
					//其余的类型暂时没有
					tv_pay_message.setText("");
				}
			}else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){
				// A general failure reads as a failed recharge or a failed payment, depending on
				// transaction_type, in red.
				iv_status.setImageResource(R.drawable.icon_del_red);
				tv_pay_status.setText(
						transaction_type == TRANSACTION_TYPE.RECHARGE ? R.string.recharge_fail : R.string.pay_fail);
				tv_pay_status.setTextColor(getResources().getColor(R.color.red));
			}else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				iv_status.setImageResource(R.drawable.icon_del_red);
				tv_pay_status.setText(R.string.transaction_cancel);
				tv_pay_status.setTextColor(getResources().getColor(R.color.black));
			}else{
				// Any other code is shown as a raw number: for example, -3 would display as
				// 未知错误码：-3.
				iv_status.setImageResource(R.drawable.icon_del_red);
				tv_pay_status.setText("未知错误码：" + resp.errCode);
				tv_pay_status.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

}
