/*
 * Builds and shows Android dialogs, mostly through one private helper, show, which adds only the
 * parts it is given: a title, a message, a custom view and up to two buttons. The public overloads
 * differ in which of these parts they pass and in whether they supply the default 确定 and 取消
 * labels. One overload uses CustomDialog instead, and selectItems shows a plain item list. Every
 * method shows its dialog at once and returns nothing.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import cn.velnorex.mobile.owner.activity.ActivityCarInfoEdit;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.wheel.AreaPickerView;

/**
 * 提示框。未给按钮文字时为“确定”“取消”；未给监听时按钮只关闭提示框。
 */
public class AlertUtils {
	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	/**
	 * A null argument leaves its part out, so a null okText gives no positive button and a null
	 * cancelText no negative one; a null listener still adds the button, which then only closes
	 * the dialog. builder.show() creates and displays the dialog in one step, so it must run on
	 * the UI thread.
	 */
	private static AlertDialog show(Context context, String title, CharSequence msg, View view, String okText,
			OnClickListener ok, String cancelText, OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (msg != null) {
			builder.setMessage(msg);
		}
		if (view != null) {
			builder.setView(view);
		}
		if (okText != null) {
			builder.setPositiveButton(okText, ok);
		}
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancel);
		}
		return builder.show();
	}

	public static void alert(String msg, Context context) {
		show(context, null, msg, null, OK, null, null, null);
	}

	public static void alert(String msg, Context context, OnClickListener ok) {
		show(context, null, msg, null, OK, ok, null, null);
	}

	public static void alert(String title, String msg, Context context) {
		show(context, title, msg, null, OK, null, null, null);
	}

	public static void alert(String title, String msg, Context context, OnClickListener ok) {
		show(context, title, msg, null, OK, ok, null, null);
	}

	/** 一个按钮，文字为 okText */
	public static void alert(String msg, Context context, String okText, OnClickListener ok) {
		show(context, null, msg, null, okText, ok, null, null);
	}

	/** 列表选择，which 为选中项的下标 */
	public static void alert(Context context, String[] items, String title, OnClickListener listener) {
		selectItems(context, items, title, listener);
	}

	public static void alert(String title, String msg, Context context, OnClickListener ok, OnClickListener cancel) {
		show(context, title, msg, null, OK, ok, CANCEL, cancel);
	}

	public static void alert(String msg, Context context, String okText, String cancelText, OnClickListener ok,
			OnClickListener cancel) {
		show(context, null, msg, null, okText, ok, cancelText, cancel);
	}

	public static void alert(Context context, String title, String okText, String cancelText, OnClickListener ok,
			OnClickListener cancel) {
		// msg is passed as null, so this dialog shows only the title and the two buttons.
		show(context, title, null, null, okText, ok, cancelText, cancel);
	}

	/** cancelText 为 null 时只有一个按钮 */
	public static void alert(String title, String msg, Context context, String okText, String cancelText,
			OnClickListener ok, OnClickListener cancel) {
		show(context, title, msg, null, okText, ok, cancelText, cancel);
	}

	/**
	 * Unlike the other overloads, this one builds a CustomDialog and hands every value, null
	 * included, straight to its builder, so how nulls behave depends on CustomDialog and not on
	 * show.
	 */
	public static void alert(String title, String msg, Context context, String okText, String cancelText,
			OnClickListener ok, OnClickListener cancel, View view, boolean cancelable,
			boolean canceledOnTouchOutside, int line) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setContentView(view);
		builder.setCancelable(cancelable);
		builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
		builder.setLine(line);
		builder.setPositiveButton(okText, ok);
		builder.setNegativeButton(cancelText, cancel);
		builder.create().show();
	}

	public static void confirm(String title, String msg, Context context, OnClickListener ok, OnClickListener cancel) {
		show(context, title, msg, null, OK, ok, CANCEL, cancel);
	}

	public static void alertTips(String msg, Context context) {
		show(context, "提示", msg, null, OK, null, null, null);
	}

	public static void alertHtml(String title, String html, Context context) {
		// A null html skips Html.fromHtml and leaves the message out; otherwise tags such as <b>
		// are shown as styled text.
		show(context, title, html == null ? null : Html.fromHtml(html), null, OK, null, null, null);
	}

	public static void alertCommon(Context context, String msg, String okText, String cancelText, OnClickListener ok,
			OnClickListener cancel) {
		show(context, null, msg, null, okText, ok, cancelText, cancel);
	}

	public static void AlertView(Context context, String title, View view, String okText, String cancelText,
			OnClickListener ok, OnClickListener cancel) {
		show(context, title, null, view, okText, ok, cancelText, cancel);
	}

	/** 以 view 为内容的输入框 */
	public static void editAlert(Context context, String title, View view, OnClickListener ok) {
		// The cancel button gets no listener, so it only closes the dialog; reading the input from
		// the view is left to the ok listener.
		show(context, title, null, view, OK, ok, CANCEL, null);
	}

	public static void selectDate(Context context, AreaPickerView view, OnClickListener ok) {
		show(context, "选择日期", null, view, OK, ok, CANCEL, null);
	}

	public static void selectItems(Context context, String[] items, String title, OnClickListener listener) {
		// The dialog has no buttons: tapping a row calls listener with which set to that row's
		// index, for example 0 for items[0], and the dialog then closes.
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	/** 没有车辆或设备时提示添加 */
	public static void alertAddCar(final Context context) {
		// context is final so the anonymous listener can use it; the listener closes the dialog
		// first and then starts ActivityCarInfoEdit from the same context.
		show(context, "提示", "您还没有添加车辆或绑定设备，是否现在添加？", null, "去添加", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				context.startActivity(new Intent(context, ActivityCarInfoEdit.class));
			}
		}, CANCEL, null);
	}
}
