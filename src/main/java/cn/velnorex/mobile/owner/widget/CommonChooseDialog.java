/*
 * Bottom-anchored choice dialog whose options are preset text slots in the inflated layout. The
 * constructor fills one slot per string, shows it with its separator and wires a click handler.
 * The handler closes the dialog and reports the chosen index through OnChooseCallBack. show() must
 * run before content is placed, since the window content is set only there.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

public class CommonChooseDialog {
	private AlertDialog mAlertDialog;
	private Window mWindow;
	private View mView;

	private List<TextView> mTextViews = new ArrayList<TextView>();
	private List<View> mViews = new ArrayList<View>();

	public CommonChooseDialog(Context context, String[] datas,final OnChooseCallBack onChooseCallBack) {
		mView = View.inflate(context, R.layout.dialog_choose, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		mAlertDialog = builder.create();
		mWindow = mAlertDialog.getWindow();

		mWindow.setWindowAnimations(R.style.dialog_choose);
		mWindow.setGravity(Gravity.BOTTOM);

		// Children alternate: even indexes are option texts, odd indexes are separators
		LinearLayout ll_choose = (LinearLayout) mView.findViewById(R.id.ll_choose);
		for (int i = 0; i < ll_choose.getChildCount(); i++) {
			if(i%2==0){
				TextView textView = (TextView)ll_choose.getChildAt(i);
				mTextViews.add(textView);
			}else{
				View view = (View) ll_choose.getChildAt(i);
				mViews.add(view);
			}
		}
		// Each string i fills text slot i and separator i, so option order matches array order.
		for (int i=0;i<datas.length;i++) {
			if(i>=mTextViews.size()){
				// Strings beyond the number of text slots get no row; the constructor simply ends.
				// For example, 5 strings with 4 slots leave the fifth unused.
				return;
			}
			// A final copy of i is captured so each listener reports its own index rather than the
			// loop variable.
			final int k = i;
			TextView tv = mTextViews.get(i);
			tv.setText(datas[i]);
			tv.setVisibility(View.VISIBLE);
			mViews.get(i).setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The dialog closes before the callback, so the callback can open another
					// dialog without this one on top.
					dismiss();
					if(onChooseCallBack!=null){
						onChooseCallBack.chooseCallBack(k);
					}
				}

			});

		}
	}

	public void show() {
		mAlertDialog.show();
		// AlertDialog installs its own layout on first show, so custom content set earlier would
		// be replaced.
		mWindow.setContentView(mView);
	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}

	public interface OnChooseCallBack{
		public void chooseCallBack(int k);
	}

}
