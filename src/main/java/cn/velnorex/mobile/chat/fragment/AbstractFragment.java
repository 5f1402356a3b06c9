/*
 * Base fragment for the chat screens. It records the host activity as mContext on attach and the
 * root view as fragment once the view is created. It keeps one progress dialog that subclasses
 * show and hide, and it dismisses that dialog when the view is destroyed.
 */
package cn.velnorex.mobile.chat.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * 聊天模块 Fragment 基类：fragment 为根视图，onViewCreated 起可用
 */
public class AbstractFragment extends Fragment {
	/**
	 * Null until onViewCreated, so findTextViewById and subclass lookups must run after it, as
	 * onActivityCreated does.
	 */
	protected View fragment;

	protected Context mContext;

	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragment = view;
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed before super, so it does not stay up after the view is gone.
		disShowProgress();
		super.onDestroyView();
	}

	protected TextView findTextViewById(int id) {
		return (TextView) fragment.findViewById(id);
	}

	public void showProgress(String msg) {
		// Shows nothing when the fragment is detached or its activity is finishing, so no dialog
		// is attached to a closing window.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Created once and reused; later calls only change the message.
		if (progressDialog == null) {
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
}
