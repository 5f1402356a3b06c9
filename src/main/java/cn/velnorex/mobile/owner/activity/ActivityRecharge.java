/*
 * Takes a recharge amount from the user and hands it to ActivityPay as a PayVO. The save button
 * checks the amount, first for blank and then for less than 0.01, and only then creates a fresh
 * GUID as the payment's id.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.owner.model.PayVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

/**
 * 
 * @类名:ActivityRecharge
 * @描述: 余额充值
 */
public class ActivityRecharge extends Container {
	private final static String TAG = "ActivityRecharge";
	private EditText et_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initTitle("充值");
		initView();
	}

	private void initView() {
		et_recharge = editText(R.id.et_money);
		button(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String money = et_recharge.getText().toString();
				// Parsing falls back to 0.0, so text that is not a number is rejected by the 0.01
				// check. The blank check runs first so that empty input gets its own message.
				double total_fee = StringUtil.getDouble(money, 0.0);
				if (StringUtil.isBlank(money)){
					showErrorMsg("请填写充值金额");
					return;
				}else if(total_fee < 0.01){
					showErrorMsg("充值金额不得少于1分钱哦");
					return;
				}
				String uuID = StringUtil.generateGUID();
				Log.d(TAG, "随机码" + uuID);
				// The generated id is the first argument, and the amount fills both fee arguments.
				PayVO vo = new PayVO(uuID, "", "", "我的钱包充值", 1, total_fee, total_fee, false, 1, false, true, false, "", "", 0);
				startActivity(new Intent(mContext, ActivityPay.class).putExtra("PayVO", vo));
			}
		});
	}

}
