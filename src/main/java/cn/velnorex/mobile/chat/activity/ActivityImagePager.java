/*
 * Full-screen image viewer that pages through the URLs in "image_urls", starting at "image_index".
 * Each page creates its own ImageView and loads the picture into it. A "current/total" indicator
 * is updated on every page change.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片查看器：extra "image_urls"(String[]) 左右滑动浏览，从 "image_index" 开始
 */
public class ActivityImagePager extends Container {
	private String[] urls;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// A new ImageView is made for each page. The view itself is the key checked in
			// isViewFromObject and removed in destroyItem.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(mContext);
				ImageLoader.getInstance().displayImage(urls[position], imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// When the index is 0 the pager does not change page and no onPageSelected arrives, so the
		// indicator is also set directly.
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Positions start at 0, so the first of three images reads "1/3".
		indicator.setText((position + 1) + "/" + urls.length);
	}
}
