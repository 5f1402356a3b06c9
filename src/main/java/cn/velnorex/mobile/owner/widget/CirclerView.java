/*
 * Draws a grey ring and a blue arc from 12 o'clock whose sweep is totalMin out of 1440. A knob
 * sits at the arc's end, and the hours and minutes show in the centre. Touch down, move and up
 * each turn the finger's angle into minutes rounded to 5-minute steps. On a change the view
 * redraws and notifies the callback set with setICallBack. totalMin starts at 0.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial for picking a duration: dragging the knob clockwise from the top sets 0 to 24
 * hours in 5-minute steps. The chosen minutes show in the middle and go to the callback.
 */
public class CirclerView extends View {
	private static final int MAX_MIN = 24 * 60;
	private static final int STEP_MIN = 5;

	public interface ICirclerChange {
		void onChange(int totalMin);
	}

	private ICirclerChange callBack;
	private int totalMin = 0;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CirclerView(Context context) {
		this(context, null);
	}

	public CirclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(12 * density);
		ringPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(12 * density);
		arcPaint.setColor(Color.rgb(0x2b, 0x8c, 0xe8));
		knobPaint.setColor(Color.rgb(0x2b, 0x8c, 0xe8));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(22 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setICallBack(ICirclerChange callBack) {
		this.callBack = callBack;
	}

	private float radius() {
		// Subtracting the stroke width keeps both the ring and the knob, whose radius equals that
		// width, inside the view.
		return Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawCircle(cx, cy, r, ringPaint);
		// For example, 360 minutes gives a 90 degree sweep, a quarter of the ring.
		float sweep = 360f * totalMin / MAX_MIN;
		canvas.drawArc(oval, -90, sweep, false, arcPaint);
		// Subtracting 90 converts the sweep from the top into the canvas angle measured from 3
		// o'clock, so the knob sits at the arc's end.
		double rad = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)),
				ringPaint.getStrokeWidth(), knobPaint);
		canvas.drawText(totalMin / 60 + "小时" + totalMin % 60 + "分", cx, cy + textPaint.getTextSize() / 3, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Angle measured clockwise from 12 o'clock, 0..360.
			double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
			if (angle < 0) {
				angle += 360;
			}
			// Rounds to the nearest step: 90.1 degrees gives 90.1/360*1440/5 = 72.07, which
			// becomes 72 steps, or 360 minutes. 359.5 degrees rounds to 288 steps, so 1440 is
			// reachable and shows as 24小时0分.
			int min = (int) Math.round(angle / 360 * MAX_MIN / STEP_MIN) * STEP_MIN;
			// Only a changed value redraws and calls back, so dragging within one step fires
			// nothing.
			if (min != totalMin) {
				totalMin = min;
				invalidate();
				if (callBack != null) {
					callBack.onChange(totalMin);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
