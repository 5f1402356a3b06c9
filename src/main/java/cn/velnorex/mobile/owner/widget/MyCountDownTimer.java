package cn.velnorex.mobile.owner.widget;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

/**
 * Counts down in the given TextView ("59秒") and sends the message `what` to the handler when the
 * time is up.
 */
public class MyCountDownTimer extends CountDownTimer {
	private TextView textView;
	private int what;
	private Handler handler;

	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView, int what, Handler handler) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		textView.setText("0秒");
		handler.sendEmptyMessage(what);
	}
}
