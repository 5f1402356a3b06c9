/*
 * Bottom-aligned dialog with a cancel button and three share targets, each reporting its choice as
 * an index through OnChooseCallBack before closing. The layout is inflated and wired in the
 * constructor but attached to the window only in show, which also stretches the dialog to the full
 * display width.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.velnorex.yl.R;

public class ShareDialog {
	private AlertDialog mAlertDialog;
	private Window mWindow;
	private View mView;
	private Activity mContext;
	/**
	 * setOnChooseCallBack must be called before a share option is tapped, because the click
	 * handlers call it without a null check.
	 */
	private OnChooseCallBack mChooseCallBack;

	public ShareDialog(Activity context) {
		super();
		mContext = context;
		mView = View.inflate(context, R.layout.layout_share_view, null);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Created with no content; mView is attached in show.
		mAlertDialog = builder.create();

		mWindow = mAlertDialog.getWindow();

		mWindow.setWindowAnimations(R.style.dialog_choose);

		mWindow.setGravity(Gravity.BOTTOM);

		mView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mAlertDialog.dismiss();
					}
				});
		
		// The callback receives 1 for tv_wechat, 2 for tv_wechatmoments and 3 for tv_qq; cancel
		// closes the dialog without calling it.
		mView.findViewById(R.id.tv_wechat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mChooseCallBack.chooseCallBack(1);
						mAlertDialog.dismiss();
					}
				});
		
		mView.findViewById(R.id.tv_wechatmoments).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mChooseCallBack.chooseCallBack(2);
						mAlertDialog.dismiss();
					}
				});
		
		mView.findViewById(R.id.tv_qq).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						mChooseCallBack.chooseCallBack(3);
						mAlertDialog.dismiss();
					}
				});

	}

	public void show() {
		mAlertDialog.show();
		// Set after show, so mView replaces the layout the dialog builds when it is first shown.
		mWindow.setContentView(mView);
		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = mAlertDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Only the width is changed; the height follows the view's WRAP_CONTENT.
		p.width = d.getWidth(); // 宽度设置为屏幕
		mAlertDialog.getWindow().setAttributes(p); // 设置生效
	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}

	public void setOnChooseCallBack(OnChooseCallBack callBack) {
		this.mChooseCallBack = callBack;
	}

	public static interface OnChooseCallBack {
		void chooseCallBack(int index);
	}
}
