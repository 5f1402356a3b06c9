/*
 * Shows a customer service entry whose phone row opens a dialog with the service name, an id and a
 * number, and dials that number when the dialog's listener runs.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.R;

public class ActivityAppOnLine extends Container implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_online);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("在线客服");
		initView();
	}

	private void initView() {
		findViewById(R.id.rl_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_phone:
			AlertUtils.alert("小易客服", "NO.001", mContext, "400-0000-000", null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dashes are for display only: "400-0000-000" becomes "4000000000"
							// before dialing.
							AZUtil.telephone(mContext, "400-0000-000".replace(
									"-", ""));
						}
					}, null, null, true, true, 1);
			break;

		default:
			break;
		}
	}
}
