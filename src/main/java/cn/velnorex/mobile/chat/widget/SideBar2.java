/*
 * Draws a vertical strip of index letters, with '#' first, and reports the letter under the finger
 * to one listener. onDraw splits the height into equal slots and paints the chosen slot blue.
 * dispatchTouchEvent maps the touch y to a slot, updates choose and redraws. The two methods share
 * the choose field, which is -1 when nothing is pressed.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条，触摸到的字母交给OnTouchingLetterChangedListener
 */
public class SideBar2 extends View {
	public static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into letters of the highlighted slot. It is reset to -1 on up or cancel.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar2(Context context) {
		super(context);
	}

	public SideBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = height / (float) letters.length;
		paint.setAntiAlias(true);
		// Text is 70% of a slot but never under 10px. For example, a 540px view over 27 letters
		// gives 20px slots and 14px text, and each letter's baseline sits at the bottom edge of
		// its slot.
		paint.setTextSize(Math.max(10f, singleHeight * 0.7f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			float y = singleHeight * (i + 1);
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Slot under the finger: y=100 in a 540px view gives 100/540*27 = 5, which is E. Drags
		// above or below the view fall outside 0..26 and are ignored below, and the listener fires
		// only when the slot changes.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			if (c != choose && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
