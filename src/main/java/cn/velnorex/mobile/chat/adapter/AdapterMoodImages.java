/*
 * Supplies one image view for each path in a list. Each view loads its drawable asynchronously
 * through ImageDownloader and sets it once the callback delivers a non-null drawable. Every call
 * to getView inflates a fresh view_images_layout and ignores convertView, so recycled views are
 * not reused.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnorex.mobile.chat.utils.ImageDownloader;
import cn.velnorex.yl.chat.R;

import java.util.List;

public class AdapterMoodImages extends BaseAdapter {

	private List<String> imagePath;

	private Context mContext;

	public AdapterMoodImages(Context mContext, List<String> imagepath) {
		this.mContext = mContext;
		this.imagePath = imagepath;
	}

	@Override
	public int getCount() {
		return imagePath.size();
	}

	@Override
	public Object getItem(int postion) {
		return imagePath.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.view_images_layout, null);
		
		if(imagePath != null && !imagePath.isEmpty()){
			final ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
			// A new downloader is created for each bind, and its callback captures this row's own
			// ImageView.
			ImageDownloader imageDownloader = new ImageDownloader();
			imageDownloader.loadDrawable(imagePath.get(postion), new ImageDownloader.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable) {
					// When the callback delivers null, the image view is left as it was inflated.
					if(imageView != null && imageDrawable != null){
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
		}
		return view;
	}

}
