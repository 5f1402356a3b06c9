/*
 * Draws a circular battery-voltage gauge: a ring that fills clockwise from the top by `progress`
 * degrees (0 to 360), with the value shown as volts and a label underneath. `setProgress` clamps
 * the value, notifies the listener and schedules a redraw. `setProgressWithAnimate` posts a
 * `ProgressThread` that calls `setProgress` again and again, stepping toward the target. The
 * `*_Paint` helpers all reconfigure the single shared `mPaint`, so each must be called just before
 * the draw that uses it.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.velnorex.mobile.owner.util.CommonUtil;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.yl.R;

import java.text.DecimalFormat;

/**
 * 自定义电表显示的控件
 */
public class VoltmeterView extends View {
	private final String TAG = "VoltmeterView";

	private Paint mPaint;

	/**
	 * The no-argument `Handler` binds to the Looper of the thread that constructs the view, so
	 * animation steps run on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Ring thickness in pixels; it also sets the size of the rounded caps and how far the inner
	 * circle is inset.
	 */
	private int arcSize = 30;// 圆弧的宽度

	private int outCircleColor = 0xFFFFFFFF;// 外圆环颜色 默认白色
	private int arcColor = 0xFF000000;// 圆弧的颜色 默认黑色
	private int innerCircleColor = 0xFF888888;// 内圆环颜色 默认灰色
	private float outCircle_StrokeWidth = CommonUtil.dip2px(getContext(), 1.0F); // 外圆环宽度

	private int bigFontSize = 30;// 大字体大小
	private int bigFontColor = 0xFFFFFFFF;// 大字体颜色 默认白色
	private int smallFontSize = 16;// 小字体大小
	private int smallFontColor = 0xFFFFFFFF;// 小字体颜色 默认白色

	private int progress = 0;
	/**
	 * The progress scale is degrees of sweep, so 360 fills the whole ring.
	 */
	private int max = 360;

	private ProgressListener progressListener;

	public VoltmeterView(Context context) {
		this(context, null);
	}

	public VoltmeterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VoltmeterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// `mPaint` must exist before any drawing; the attributes below then override the field
		// defaults.
		init();
		// 自定义属性
		setCustomAttributes(attrs);
	}

	/**
	 * 设置自定义属性
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		// 自定义属性的获取
		TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.VoltmeterView);
		// Each attribute falls back to the current field value, so an attribute missing from XML
		// keeps the default above.
		outCircleColor = t.getColor(R.styleable.VoltmeterView_vmeterColor_outCircle, outCircleColor);
		arcColor = t.getColor(R.styleable.VoltmeterView_vmeterColor_arc, arcColor);
		innerCircleColor = t.getColor(R.styleable.VoltmeterView_vmeterColor_innerCircle, innerCircleColor);
		bigFontColor = t.getColor(R.styleable.VoltmeterView_vmeterColor_text_big, bigFontColor);
		smallFontColor = t.getColor(R.styleable.VoltmeterView_vmeterColor_text_small, smallFontColor);
		arcSize = t.getDimensionPixelSize(R.styleable.VoltmeterView_vmeterSize_arc, arcSize);
		bigFontSize = t.getDimensionPixelSize(R.styleable.VoltmeterView_vmeterSize_text_big, bigFontSize);
		smallFontSize = t.getDimensionPixelSize(R.styleable.VoltmeterView_vmeterSize_text_small, smallFontSize);
		progress = t.getInt(R.styleable.VoltmeterView_vmeterProgress_arc, progress);
		// The `TypedArray` must be recycled once read, and it is not used after this line.
		t.recycle();
	}

	/**
	 * 表盘旋转进度监听器
	 */
	public interface ProgressListener {
		/**
		 * 进度发生改变时
		 * 
		 * @param progress 当前进度值
		 */
		void onProgress(int progress);
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// The raw argument is logged before clamping, so out-of-range requests show up in the log.
		Log.d(TAG, "总进度：" + max + "，当前进度：" + progress);

		if (progress < 0) {
			progress = 0;
		}

		// Clamps to 0..max, for example -5 becomes 0 and 400 becomes 360, before the value is
		// stored, reported and drawn.
		this.progress = progress > max ? max : progress;
		if (progressListener != null) {
			progressListener.onProgress(this.progress);
		}

		// `postInvalidate` can be called from a thread other than the UI thread, unlike
		// `invalidate`.
		postInvalidate();
	}

	/**
	 * 设置进度，以动画形式
	 * 
	 * @param progress 设置的进度
	 */
	public synchronized void setProgressWithAnimate(int progress) {
		if (progress < 0) {
			progress = 0;
		}

		int newProgress = progress > max ? max : progress;
		// The animation starts from the currently drawn progress and moves toward the clamped
		// target.
		handler.post(new ProgressThread(this.progress, newProgress));
	}

	/**
	 * 表盘旋转进度改变的线程
	 */
	private class ProgressThread implements Runnable {
		/**
		 * Value this step applies; it moves 3 per run and is clamped so it lands exactly on
		 * `targetProgress`.
		 */
		private int currProgress;
		private int targetProgress;

		/**
		 * 进度线程
		 * 
		 * @param currProgress 当前进度
		 * @param targetProgress 目标进度
		 */
		public ProgressThread(int currProgress, int targetProgress) {
			this.currProgress = currProgress;
			this.targetProgress = targetProgress;
		}

		@Override
		public void run() {
			// Trace from 10 to 17: runs apply 10, 13, 16 and then 17; at 17 neither branch
			// reposts, so the runnable stops.
			setProgress(currProgress);
			// 判断是否小于目标进度
			if (currProgress < targetProgress) {
				// 进度递增，每次递增3度
				currProgress += 3;
				// 超过目标进度则赋值为目标进度
				if (currProgress > targetProgress) {
					currProgress = targetProgress;
				}
				// 用handler发送延时信息
				handler.postDelayed(this, 0);
			} else if (currProgress > targetProgress) {
				// 进度递减，每次递减3度
				currProgress -= 3;
				// 小于目标进度则赋值为目标进度
				if (currProgress < targetProgress) {
					currProgress = targetProgress;
				}
				// 用handler发送延时信息
				handler.postDelayed(this, 0);
			}
		}
	}

	/**
	 * A single anti-aliased `Paint` is reused for every shape and text, to avoid allocating a new
	 * one on each draw.
	 */
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	/**
	 * 外圆环的画笔
	 */
	private Paint outCircle_Paint() {
		// 设置实心效果
		mPaint.setStrokeWidth(outCircle_StrokeWidth);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(outCircleColor);

		return mPaint;
	}

	/**
	 * 圆弧的画笔
	 */
	private Paint arc_Paint() {
		// 设置实心效果
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(arcColor);

		return mPaint;
	}

	/**
	 * 内圆环的画笔
	 */
	private Paint innerCircle_Paint() {
		// 设置实心效果
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(innerCircleColor);

		return mPaint;
	}

	/**
	 * 大字体的样式
	 */
	private Paint text_Paint() {
		// 设置实心效果
		mPaint.setStyle(Paint.Style.FILL);

		mPaint.setColor(bigFontColor);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(bigFontSize);
		// This stroke width stays on the shared paint until `outCircle_Paint` resets it on the
		// next draw.
		mPaint.setStrokeWidth(8);

		return mPaint;
	}

	/**
	 * 小字体的样式
	 */
	private Paint textSmall_Paint() {
		// 设置实心效果
		mPaint.setStyle(Paint.Style.FILL);

		mPaint.setColor(smallFontColor);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(smallFontSize);

		return mPaint;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = 0;
		int height = 0;

		// The preferred content size is the smaller screen side, for example 1080 on a 1080x1920
		// screen.
		int whMin = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));

		// 宽度
		int contentWidth = whMin;
		int desiredWidth = getPaddingLeft() + getPaddingRight() + contentWidth;

		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			// `AT_MOST` takes the preferred size but never more than the parent allows, for
			// example min(900, 1080) = 900.
			width = Math.min(widthSize, desiredWidth);
			break;
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			width = desiredWidth;
			break;
		}

		// 高度
		int contentHeight = whMin;
		int desiredHeight = getPaddingTop() + getPaddingBottom() + contentHeight;

		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			height = Math.min(heightSize, desiredHeight);
			break;
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			height = desiredHeight;
			break;
		}

		// 测量结果
		setMeasuredDimension(width, height);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取画布宽度和高度
		int width = this.getWidth();
		int height = this.getHeight();

		// 小正方形的边长
		int whMin = Math.min(width, height);
		// Nothing is drawn before the view has been given a nonzero size.
		if (whMin == 0) {
			return;
		}

		// 表盘的半径
		float mBigCircleRadius = whMin / 2 - outCircle_StrokeWidth / 2;
		// 表盘的中心坐标
		float circleX = width / 2;
		// Both centre coordinates use integer division before conversion to float.
		float circleY = height / 2;

		// 绘制外圆环
		canvas.drawCircle(circleX, circleY, mBigCircleRadius, outCircle_Paint());

		// -- 绘制圆弧
		arc_Paint();
		// The bounding square of the dial, centred on the view even when the view is not square.
		float left = circleX - mBigCircleRadius;
		float top = circleY - mBigCircleRadius;
		float right = circleX + mBigCircleRadius;
		float bottom = circleY + mBigCircleRadius;
		RectF oval = new RectF(left, top, right, bottom);

		// Filled wedge (`useCenter` true) starting at 270°, which is 12 o'clock, and sweeping
		// `progress` degrees clockwise.
		canvas.drawArc(oval, 270, progress, true, mPaint);
		// The radius of the ring's centre line, where the two round caps are placed.
		float arccircle = mBigCircleRadius - arcSize / 2;
		canvas.drawCircle(circleX, circleY - arccircle, arcSize / 2, mPaint);
		// The end cap angle is measured clockwise from the top, so x uses sin and y uses minus
		// cos; at progress 90 the cap sits at (`circleX` + `arccircle`, `circleY`), the 3 o'clock
		// end of the wedge.
		float arcX = circleX + (float) (arccircle * Math.sin(progress * Math.PI / 180));
		float arcY = circleY - (float) (arccircle * Math.cos(progress * Math.PI / 180));
		canvas.drawCircle(arcX, arcY, arcSize / 2, mPaint);

		// 绘制内圆环
		innerCircle_Paint();
		// Covering the wedge's centre leaves only a band `arcSize` wide, which turns the pie slice
		// into a ring.
		canvas.drawCircle(circleX, circleY, mBigCircleRadius - arcSize, mPaint);

		// 绘制大字体
		text_Paint();

		// Maps degrees onto 0 to 15 volts linearly, for example progress 180 gives 7.5, drawn as
		// "7.5V".
		double voltage = progress / 360.0 * 15.0;
		DecimalFormat df = new DecimalFormat("#0.0");
		canvas.drawText(df.format(voltage) + "V", circleX, circleY, mPaint);

		// 与小字体之间的间隔
		int margin = 20;
		// 绘制小字体
		textSmall_Paint();
		// The label's baseline sits half the big font size plus a 20px gap below the value's
		// baseline.
		canvas.drawText("电瓶电压", circleX, circleY + bigFontSize / 2 + margin, mPaint);
	}

}
