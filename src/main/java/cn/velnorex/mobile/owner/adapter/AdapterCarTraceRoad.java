/*
 * Shows photo thumbnails, each with a delete icon, from a caller-owned list of bitmaps whose last
 * entry acts as a camera trigger. Tapping a photo opens it full screen, and tapping the last entry
 * while capture is allowed starts the camera. Deletes and captures edit the list in place and then
 * redraw.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.owner.util.Camera;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.yl.R;

import java.util.List;

/**
 * 拍照
 */
public class AdapterCarTraceRoad extends BaseAdapter implements
		View.OnClickListener {
	private Context mContext;
	private List<Bitmap> pictures;
	/**
	 * Static, so the value from the most recent constructor call, or from the cap being reached,
	 * applies to every instance.
	 */
	private static boolean allowCamera = true;

	public AdapterCarTraceRoad(Context context, List<Bitmap> lArrayList,boolean bool) {
		mContext = context;
		this.pictures = lArrayList;
		allowCamera=bool;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures == null ? null : pictures.get(position);
	}

	@Override
	public long getItemId(int i) {
		return pictures == null ? 0 : i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_imageviewplusdelete, null);
			holder.imageview=(ImageView)convertView.findViewById(R.id.imageview);
			holder.delete=(ImageView)convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(pictures != null){
			if(pictures.get(position)!=null){
				holder.imageview.setImageBitmap(pictures.get(position));
				// The position tag is read back by onClick and clickPoto to find which bitmap a
				// tap refers to.
				holder.imageview.setTag(position);
				holder.imageview.setOnClickListener(this);
				holder.delete.setTag(position);
				holder.delete.setOnClickListener(this);
			}
		}
		return convertView;
	}
	private static final class ViewHolder {
		ImageView imageview;
		ImageView delete;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageview) {
			clickPoto(v);
		} else if (v.getId() == R.id.delete) {
			// intValue forces List.remove(int), which removes by index rather than searching for
			// an equal Integer object.
			pictures.remove(((Integer) v.getTag()).intValue());
			notifyDataSetChanged();
		}
	}

	/**
	 * 点击照片
	 */
	private void clickPoto(View v) {
		int position = (Integer) v.getTag();
		position=position+1;
		int len = pictures.size();
		// Adding one turns the index into a count: with three entries, tapping index 2 gives 3 ==
		// size, so only the last entry can open the camera.
		if (len == position&&allowCamera) {
			AZUtil.vibrator(mContext);
			
			Camera camera = new Camera(mContext,callback);
			camera.performCamera();
		} else {
			position=position-1;
			ImageView iv = new ImageView(mContext);
			iv.setImageBitmap(pictures.get(position));
			DialogUtil.showViewFullScreen(mContext, iv);
		}
	}
	private Camera.CarmeraCallback callback=new Camera.CarmeraCallback() {
		@Override
		public void carmeraCallback(Bitmap bitmap) {
			int len = pictures.size();
			len--;
			// insert before the trailing camera placeholder
			pictures.add(len, bitmap);
			// len is the insert index, so 5 means six entries existed before the add. After it
			// there are six photos at 0..5 and the placeholder at 6, which is removed, and capture
			// is disabled.
			if(len==5){
				ToastUtil.showS(mContext, "最多只能拍6张噢～");
				allowCamera=false;
				pictures.remove(6);
			}
			notifyDataSetChanged();
		}
	};
}
