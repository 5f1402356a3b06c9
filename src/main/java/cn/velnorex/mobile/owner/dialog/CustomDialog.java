/*
 * Builds a CustomDialog from the dialog_custom layout. Builder setters only record values; create
 * inflates the layout and applies them all at once, so changes made after create do not reach that
 * dialog. Title and message rows hide when unset, an optional view is appended to the content
 * container, and a button appears only when its text was set. Each visible button calls its
 * listener, or dismisses the dialog when no listener was given.
 */
package cn.velnorex.mobile.owner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.yl.R;

/**
 * 自定义样式的提示框：标题、内容（文字或 view）和一行按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private final int theme;
		private String title;
		private String message;
		private View contentView;
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = true;
		private int line = 1;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			// Passes theme 0 to Dialog, which then falls back to the context's default dialog
			// theme.
			this(context, 0);
		}

		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int resId) {
			// The string is resolved at once, so the resource must exist in this context when the
			// setter is called.
			this.message = context.getString(resId);
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/** 按钮排成几行：1 为并排，大于 1 为上下排列 */
		public Builder setLine(int line) {
			this.line = line;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(resId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, theme);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
			tvTitle.setText(title);
			// Only null hides the title; an empty string still shows an empty title row. The
			// message below follows the same rule.
			tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);

			TextView tvMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
			tvMessage.setText(message);
			tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);

			LinearLayout llContent = (LinearLayout) layout.findViewById(R.id.ll_dialog_content);
			if (contentView != null) {
				// The view is added as given. A view that already has a parent makes addView throw
				// IllegalStateException, so calling create twice with the same content view fails
				// on the second call.
				llContent.addView(contentView);
			}

			LinearLayout llButtons = (LinearLayout) layout.findViewById(R.id.ll_dialog_buttons);
			llButtons.setOrientation(line > 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_ok), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_cancel), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button. If both texts are null, the button row stays empty.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When a listener is given, the default dismissal is skipped, so the listener
					// must dismiss the dialog itself if it should close. which is BUTTON_POSITIVE
					// or BUTTON_NEGATIVE, so one listener can serve both buttons.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
