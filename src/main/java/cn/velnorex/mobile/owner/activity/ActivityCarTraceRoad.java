/*
 * Fills a road report screen from the JSON in the "road" extra and fetches each listed image in
 * the background into a grid. pictures is shared with the grid adapter. When flag is set, the list
 * ends with a placeholder entry and each loaded photo is inserted before it.
 */
package cn.velnorex.mobile.owner.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.velnorex.mobile.owner.adapter.AdapterCarTraceRoad;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路况详情：extra "road" 为路况 JSON（time、author、content，imgs 为逗号分隔的图片地址），
 * extra "flag" 为 true 时照片表格末尾带拍照格（最多 6 张）。
 */
public class ActivityCarTraceRoad extends Container {

	/**
	 * Owned here but read by the adapter, so every change is followed by notifyDataSetChanged.
	 */
	private List<Bitmap> pictures = new ArrayList<Bitmap>();
	private AdapterCarTraceRoad adapter;
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace_road);
		initTitle("路况详情");
		flag = getIntent().getBooleanExtra("flag", false);

		GridView gv_pictures = (GridView) findViewById(R.id.gv_pictures);
		adapter = new AdapterCarTraceRoad(mContext, pictures, flag);
		gv_pictures.setAdapter(adapter);
		if (flag) {
			// 拍照格：适配器把最后一项当作相机入口
			pictures.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
		}

		try {
			// A missing extra becomes the string "null", which does not parse as an object and
			// ends in the error message.
			JSONObject road = new JSONObject(String.valueOf(getIntent().getStringExtra("road")));
			textView(R.id.tv_time).setText(road.optString("time"));
			textView(R.id.tv_author).setText("上传者:" + road.optString("author"));
			textView(R.id.tv_content).setText(road.optString("content"));
			String imgs = road.optString("imgs");
			if (!StringUtil.isBlank(imgs)) {
				// Blank pieces between commas are skipped and the rest are trimmed, so "a.jpg,
				// ,b.jpg" loads two images.
				for (String url : imgs.split(",")) {
					if (!StringUtil.isBlank(url)) {
						loadPicture(url.trim());
					}
				}
			}
		} catch (JSONException e) {
			showErrorMsg("路况数据有误");
		}
	}

	private void loadPicture(String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// 照片排在拍照格之前
				pictures.add(flag ? pictures.size() - 1 : pictures.size(), loadedImage);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
