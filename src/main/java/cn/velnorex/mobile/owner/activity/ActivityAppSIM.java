/*
 * Holds the SIM card renewal screen. Its OK button only shows a toast, and the common view opens
 * the alarm detail screen with warn_level 8. loadData sends a GET and shows the server's message
 * whenever status is not success. showPay builds a dialog around the pay layout, in which picking
 * one of two rows sets select and swaps the highlight.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAppSIM extends Container implements OnClickListener {
	/**
	 * Payment row chosen in showPay: 0 for the ll_weixin row, 1 for the ll_zhifubao row.
	 */
	private int select = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_sim);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("SIM卡续费");
		initView();
	}

	private void initView() {
		textView(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_common).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAlarmDetail.class)
						.putExtra("warn_level", "8"));
			}
		});
	}

	private void loadData() {
		showProgress("加载中...");
		String url = "";
		RequestParams params = new RequestParams();
		params.add("", "");
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String t) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(t);
					String result = obj.getString("status");
					// The status check ignores case, so "SUCCESS" also counts. Any other value
					// shows the message field, and a missing field ends in the printed
					// JSONException.
					if (!"success".equalsIgnoreCase(result)) {
						showErrorMsg(obj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			ToastUtil.showL(mContext, "正在建设中...敬请期待！");
			break;

		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void showPay() {
		// Inflated with a null root because the view is passed to AlertUtils.alert rather than
		// attached to a parent here. The InflateParams suppression covers this.
		final View pay = LayoutInflater.from(mContext).inflate(R.layout.pay,
				null);
		pay.findViewById(R.id.ll_weixin).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each row's handler colors its own label and check as selected and the
						// other row's as unselected, so exactly one row looks chosen after any
						// click.
						select = 0;
						((TextView) pay.findViewById(R.id.tv_weixin))
								.setTextColor(getResources().getColor(
										R.color.purple_light));
						((TextView) pay.findViewById(R.id.tv_zhifubao))
								.setTextColor(getResources().getColor(
										R.color.gray));
						((ImageView) pay.findViewById(R.id.iv_weixin))
								.setImageDrawable(getResources().getDrawable(
										R.drawable.checked));
						((ImageView) pay.findViewById(R.id.iv_zhifubao))
								.setImageDrawable(getResources().getDrawable(
										R.drawable.checked_no));
					}
				});
		pay.findViewById(R.id.ll_zhifubao).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						select = 1;
						((TextView) pay.findViewById(R.id.tv_zhifubao))
								.setTextColor(getResources().getColor(
										R.color.purple_light));
						((TextView) pay.findViewById(R.id.tv_weixin))
								.setTextColor(getResources().getColor(
										R.color.gray));
						((ImageView) pay.findViewById(R.id.iv_zhifubao))
								.setImageDrawable(getResources().getDrawable(
										R.drawable.checked));
						((ImageView) pay.findViewById(R.id.iv_weixin))
								.setImageDrawable(getResources().getDrawable(
										R.drawable.checked_no));
					}
				});
		// Both button listeners only dismiss the dialog.
		AlertUtils.alert("确认支付", null, mContext, "确认", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, pay, true, true, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
