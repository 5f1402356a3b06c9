/*
 * Wraps a PopupWindow around a layout inflated from a resource id, sized to its content. The popup
 * is focusable and closes on outside touches. Callers fetch child views with getView, then show it
 * below an anchor or at an offset above it.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class CommonPopupWindow {

	private PopupWindow mPopupWindow;
	private View mView;
	public CommonPopupWindow(int resid) {
		// Uses the application-wide context, so the view does not depend on any Activity's
		// context.
		Context context = MainApplication.applicationContext;
		mView = View.inflate(context, resid, null);

		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setContentView(mView);
		mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// On older platform versions, outside touches only dismiss a popup that has a background,
		// so an empty ColorDrawable is set.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
	}

	public void setAnimationStyle(int style){
		mPopupWindow.setAnimationStyle(style);
	}

	public View getView(int resid){
		return mView.findViewById(resid);
	}

	public void showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
	}

	/**
	 * Places the popup h pixels above the anchor's top edge and 10 pixels right of its left edge,
	 * in screen coordinates. For example, an anchor at (100, 800) with h = 200 puts it at (110,
	 * 600).
	 */
	public void showAtLocation(View anchor,int h) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Log.i("showAtLocation","location"+location[0]+":"+(location[1]-h)+"h"+h);
		mPopupWindow.showAtLocation(anchor, 0, location[0]+10, location[1]-h);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

}
