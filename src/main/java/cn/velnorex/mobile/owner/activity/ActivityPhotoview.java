/*
 * Shows one image full screen in a zoomable PhotoView, fitted to the centre, and closes the screen
 * on a tap; the image address comes from the "url" extra and is handed to the shared ImageLoader.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.yl.R;

import com.example.imagepicker.customviews.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏查看一张图片（extra "url"，可为 file:/// 路径），点击关闭。
 */
public class ActivityPhotoview extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		PhotoView photoView = (PhotoView) findViewById(R.id.photoview);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extra is passed to the loader unchanged, so callers must give an address the loader
		// can read.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), photoView);
	}
}
