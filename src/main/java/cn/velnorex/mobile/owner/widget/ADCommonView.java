/*
 * A FrameLayout holding a ViewPager whose adapter reads the shared images list. setImages replaces
 * that list, refreshes the adapter and reschedules the timer. The next runnable advances one page,
 * wrapping from last to first, and reposts itself while the window is visible and there are at
 * least two images. restart removes any pending run before posting, so only one timer chain is
 * active. Subclasses handle taps by overriding onImageClick.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: pages through the given image URLs, filling the view, and moves on by itself
 * every 4 s while it is shown.
 */
public class ADCommonView extends FrameLayout {
	private static final long INTERVAL = 4000L;
	protected final List<String> images = new ArrayList<String>();
	protected ViewPager pager;
	/**
	 * Mirrors whether the window is visible; the timer runs only while this is true.
	 */
	private boolean shown = false;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (shown && images.size() > 1) {
				// With three images the pages go 0, 1, 2, then back to 0 through the modulo.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size(), true);
				postDelayed(this, INTERVAL);
			}
		}
	};

	public ADCommonView(Context context, List<String> imgPaths) {
		super(context);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.setAdapter(adapter);
		if (imgPaths != null) {
			setImages(imgPaths);
		}
	}

	protected void setImages(List<String> imgPaths) {
		images.clear();
		images.addAll(imgPaths);
		adapter.notifyDataSetChanged();
		restart();
	}

	/** Called when page `position` is tapped. */
	protected void onImageClick(int position) {
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		shown = visibility == View.VISIBLE;
		restart();
	}

	private void restart() {
		removeCallbacks(next);
		if (shown && images.size() > 1) {
			postDelayed(next, INTERVAL);
		}
	}

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new image list
			// replaces the old pages instead of reusing them.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(images.get(position), iv);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so the tap reports the index that page was
					// built for.
					onImageClick(position);
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}
