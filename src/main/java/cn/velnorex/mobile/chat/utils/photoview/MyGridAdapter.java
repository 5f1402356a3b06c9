/*
 * Adapts an array of image addresses to grid cells: each cell inflates gridview_item, and
 * Universal Image Loader fetches and shows its picture. A null array gives an empty grid.
 */
package cn.velnorex.mobile.chat.utils.photoview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 动态里的图片九宫格：按地址加载图片。
 */
public class MyGridAdapter extends BaseAdapter {
	private String[] files;
	private LayoutInflater mLayoutInflater;

	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// The ImageView is kept as the cell's tag, so a recycled cell skips findViewById. The
		// loader is called on every bind, which replaces the image the recycled cell showed
		// before.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.album_image);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView);
		return convertView;
	}
}
