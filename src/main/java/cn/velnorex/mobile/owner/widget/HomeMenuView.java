/*
 * Lays out a center image and six menu icons in a ring, placing every child by translation from
 * the top-left corner. A tap on an icon is reported to a HomeMenuCallBack as its index, 0–5.
 * initView computes the positions and the total height once, from the screen width and the natural
 * widths of the center image and the first icon.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.yl.R;

import com.nineoldandroids.view.ViewHelper;

public class HomeMenuView extends RelativeLayout {

	public interface HomeMenuCallBack {
		void onClick(int position);
	}

	private Context mContext;
	private HomeMenuCallBack menuCallBack;

	public HomeMenuView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public HomeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public HomeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public void setClickListener(HomeMenuCallBack menuCallBack) {
		this.menuCallBack = menuCallBack;
	}

	/**
	 * Icons in tap-index order. initView places them by child index, so this order fixes the
	 * layout: top, upper left, upper right, lower left, lower right, bottom.
	 */
	private int mRes[] = new int[] { R.drawable.home_menu1, R.drawable.home_menu2,
			R.drawable.home_menu3, R.drawable.home_menu4, R.drawable.home_menu5,
			R.drawable.home_menu6 };

	private void initView() {
		ImageView iv_center = new ImageView(mContext);
		iv_center.setImageResource(R.drawable.home_center);
		addView(iv_center);

		for (int i = 0; i < mRes.length; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(mRes[i]);
			final int position = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuCallBack != null) {
						menuCallBack.onClick(position);
					}
				}
			});
			addView(iv);
		}

		// Measured without constraints to get natural sizes before any layout pass. The first
		// icon's width stands for all six, and each icon is treated as square, so its width also
		// serves as its height.
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)); // 最大的
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));// 最小的
		
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		int centerWidth = getChildAt(0).getMeasuredWidth();
		int menuWidth = getChildAt(1).getMeasuredWidth();

		float w = dpToPx(10); // 两边移动方向的偏移
		// The integer division happens before widening to float. Example: screen 1080, center 400,
		// icon 200, w 30 gives left 340; the top icon sits at x 440, the side icons at x 140 and
		// 740, the upper pair at y 130, the center at y 230, the lower pair at y 530 and the
		// bottom icon at y 660.
		float left = (screenWidth - centerWidth) / 2;

		//中间
		ViewHelper.setTranslationX(getChildAt(0),(screenWidth - centerWidth) / 2); // 居中
		ViewHelper.setTranslationY(getChildAt(0), menuWidth + w);
		
		//上
		ViewHelper.setTranslationX(getChildAt(1), (screenWidth - menuWidth) / 2);
		
		//左 上
		ViewHelper.setTranslationX(getChildAt(2), left - menuWidth); // 向左
		ViewHelper.setTranslationY(getChildAt(2), menuWidth / 2 + w);
		
		//右 上
		ViewHelper.setTranslationX(getChildAt(3), screenWidth - left);
		ViewHelper.setTranslationY(getChildAt(3), menuWidth / 2 + w);
		
		//左 下
		ViewHelper.setTranslationX(getChildAt(4), left - menuWidth); // 向左
		ViewHelper.setTranslationY(getChildAt(4), menuWidth / 2 + centerWidth + w);
		
		//右下
		ViewHelper.setTranslationX(getChildAt(5), screenWidth - left);
		ViewHelper.setTranslationY(getChildAt(5), menuWidth / 2 + centerWidth + w);
		
		//下
		ViewHelper.setTranslationX(getChildAt(6), (screenWidth - menuWidth) / 2);
		ViewHelper.setTranslationY(getChildAt(6), centerWidth + menuWidth + 2 * w);
		
		// The bottom icon's y plus one icon width; in the example above, 660 + 200 = 860.
		mHeight = (int) (menuWidth * 2 + centerWidth + 2 * w);

	}

	/**
	 * dp 转 px
	 */
	private float dpToPx(float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
		return px;
	}

	int mHeight = 0;

	/**
	 * Valid as soon as the view is constructed, since initView sets mHeight; it does not follow
	 * later layout changes.
	 */
	public int geViewtHeight() {
		return mHeight;
	}
}
