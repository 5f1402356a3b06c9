package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The picture grid of a life topic; the paths are relative to the topic server, as the photo
 * viewer opened from the grid also builds them.
 */
public class AdapterItemLife extends AdapterBase<String> {

	public AdapterItemLife(Context context, List<String> imgList) {
		super(imgList, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_life_image, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageLoader.getInstance().displayImage("http://a.heicheapi.com/" + mData.get(position), iv);
		return convertView;
	}
}
