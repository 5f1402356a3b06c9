/*
 * Shows a rescue-service screen with a single button. The button opens a confirmation dialog with
 * a hotline number and, when the user confirms, dials that number through AZUtil.telephone.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.R;

/**
 * 救援服务
 *
 */
public class ActivityClaimsRscue extends Container implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claims_rescue);
		MyActivityManager.getInstance().addActivity(this);

		initTitle("救援服务");
		initView();
	}

	private void initView() {
		button(R.id.btn_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_photo:
			// The dialog shows the same number that is dialled below. The call starts only from
			// the listener passed here, after the dialog is dismissed.
			AlertUtils.alert("400-1234567", mContext, "拨打电话", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AZUtil.telephone(mContext, "400-1234567");
				}
			});
			
			break;

		default:
			break;
		}
	}

}
