/*
 * Base for the app's fragments. It keeps the attached activity as mContext from onAttach and the
 * root view as fragment from onViewCreated, and offers view lookups, centred toasts and one
 * reusable progress dialog. The lookup helpers read fragment, so they only work once onViewCreated
 * has run; subclasses call them from onActivityCreated onward.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fragment 基类：fragment 为根视图（onViewCreated 起可用），mContext 为所在界面
 */
public class AbstractFragment extends Fragment {
	protected View fragment;

	protected Context mContext;

	/** 主线程 Handler */
	protected Handler handler = new Handler(Looper.getMainLooper());

	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach and never cleared. showErrorMsg's null check therefore only guards the
		// time before the first attach.
		mContext = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragment = view;
	}

	@Override
	public void onDestroyView() {
		// The progress dialog is dismissed before the view goes, so a showing dialog is not left
		// on screen.
		disShowProgress();
		super.onDestroyView();
	}

	protected TextView findTextViewById(int id) {
		// Throws NullPointerException if called before onViewCreated, because fragment is still
		// null. textView and imageView below behave the same way.
		return (TextView) fragment.findViewById(id);
	}

	protected TextView textView(int id) {
		return (TextView) fragment.findViewById(id);
	}

	protected ImageView imageView(int id) {
		return (ImageView) fragment.findViewById(id);
	}

	public void showErrorMsg(final String msg) {
		// Posting to the main looper lets callers on any thread show a toast. The toast appears
		// after the current main-thread work finishes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mContext == null) {
					return;
				}
				Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public void showProgress(String msg) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// Created once and reused: later calls only change the message. Overlapping calls
			// therefore share one dialog, and a single disShowProgress closes it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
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
}
