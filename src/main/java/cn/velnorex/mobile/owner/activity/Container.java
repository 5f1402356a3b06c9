/*
 * Base activity for the screens: it sets mContext, registers the activity with MyActivityManager,
 * and gives subclasses toasts, one reusable progress dialog, a title bar hook and typed view
 * lookups. The usual request path is showProgress before the call, then disShowProgress and either
 * the data or showE404 in the callback. onDestroy dismisses any dialog still showing.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

/**
 * 界面基类：提示、进度框、标题栏和常用控件查找
 */
public class Container extends Activity {
	/** 主线程 Handler */
	public static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Set to this in onCreate, so it stays null until super.onCreate has run; subclasses use it
	 * for intents, adapters and preferences.
	 */
	protected Context mContext;

	/**
	 * Created on the first showProgress and reused after that; later calls change only its
	 * message.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		disShowProgress();
		super.onDestroy();
	}

	public void showErrorMsg(final String msg) {
		// Posting to the main-looper handler lets callers show a toast from any thread; the toast
		// is centred on the screen.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Container.this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public void showProgress(String msg) {
		// A screen that is already finishing gets no dialog, so a request started late attaches
		// nothing to a closing window.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		// show is called only when the dialog is hidden, so a second showProgress just updates the
		// text.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void disShowProgress() {
		// Does nothing when no dialog was ever made or it is already hidden, so callbacks and
		// onDestroy can both call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showMsgAndDisProgress(String msg) {
		disShowProgress();
		showErrorMsg(msg);
	}

	/** 网络请求失败 */
	public void showE404() {
		disShowProgress();
		showErrorMsg("网络连接失败，请检查网络后重试");
	}

	/** 标题栏：标题文字，返回键关闭界面 */
	protected void initTitle(String title) {
		TextView tvHeader = (TextView) findViewById(R.id.tv_header);
		// Layouts without a title bar skip these steps, since either lookup may return null.
		if (tvHeader != null) {
			tvHeader.setText(title);
		}
		View backBtn = findViewById(R.id.backBtn);
		if (backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	/**
	 * 切换加载中和数据视图：1 显示加载中，2 显示数据，3 都隐藏
	 */
	public void viewSwitch(View loading, View datas, int type) {
		// Any type other than 1 or 2 hides both views, not only 3.
		loading.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		datas.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each helper casts findViewById's result: an id of another view type throws
	 * ClassCastException, and an id missing from the layout gives null.
	 */
	public TextView textView(int id) {
		return (TextView) findViewById(id);
	}

	public ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}

	public EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	public Button button(int id) {
		return (Button) findViewById(id);
	}

	public LinearLayout linearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}
}
