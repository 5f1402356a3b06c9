/*
 * Base screen for the chat module. It gives each screen its context, a single reused progress
 * dialog, toast helpers and typed view lookups. Each screen registers itself with
 * MyActivityManager when created.
 */
package cn.velnorex.mobile.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 聊天模块界面基类
 */
public class Container extends Activity {
	protected Context mContext;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use mContext in callbacks and anonymous classes; it is set here before their
		// own setup runs.
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Any dialog still showing is dismissed before the screen goes away, so it is not left
		// attached to a destroyed window.
		disShowProgress();
		super.onDestroy();
	}

	public void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgress(String msg) {
		// A finishing screen can no longer show a dialog, so late network callbacks are ignored
		// here.
		if (isFinishing()) {
			return;
		}
		// One dialog is made lazily and reused, so repeated calls only change its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		// If the dialog is already visible, show is not called again, so no second window is
		// stacked.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void disShowProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 网络请求失败 */
	public void showE404() {
		disShowProgress();
		showErrorMsg("网络连接失败，请检查网络后重试");
	}

	public TextView textView(int id) {
		return (TextView) findViewById(id);
	}

	public ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}
}
