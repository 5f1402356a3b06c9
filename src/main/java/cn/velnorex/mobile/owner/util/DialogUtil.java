/*
 * Builds and shows dialogs immediately. showDialog with four arguments and showDoubleDialog both
 * route into the six-argument showDialog, which wires ok to the positive button and leaves the
 * negative button without a listener. showView lets the caller handle both buttons around a custom
 * view. showViewFullScreen uses a plain full-screen Dialog that closes when the view is tapped.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

public class DialogUtil {

	/** 确定/取消对话框 */
	public static void showDialog(Context context, DialogInterface.OnClickListener ok, String title, String msg) {
		showDialog(context, ok, title, msg, "确定", "取消");
	}

	public static void showDialog(Context context, DialogInterface.OnClickListener ok, String title, String msg,
			String okText, String cancelText) {
		// A null negative listener still dismisses the dialog, because AlertDialog closes on any
		// button click; only ok runs code.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, null).show();
	}

	/** 两个按钮的对话框：okText 执行 ok，另一个为取消 */
	public static void showDoubleDialog(Context context, DialogInterface.OnClickListener ok, String okText,
			String title, String msg) {
		// Differs from showDialog only in argument order and the fixed cancel label.
		showDialog(context, ok, title, msg, okText, "取消");
	}

	/** 以 view 为内容的确定/取消对话框 */
	public static void showView(Context context, DialogInterface.OnClickListener ok, View view, String title,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setView(view).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}

	/** 全屏显示 view，点击关闭 */
	public static void showViewFullScreen(Context context, View view) {
		// Showing a Dialog needs a window, so context is normally an Activity; this theme removes
		// the title bar and fills the screen.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This replaces any click listener the view already had.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
