/*
 * Shows a grid of photos. The last cell is always an add-picture placeholder, and every other cell
 * shows its photo decorated by its status code. Photos with status 1, 2, 3, 4 or 11 are decoded
 * through SDCardImageLoader sized to the screen; any other status goes through the Universal Image
 * Loader singleton. Each cell's image view is tagged with the photo path, or with an empty string
 * for the placeholder.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.velnorex.mobile.owner.model.Photo;
import cn.velnorex.yl.R;

import com.example.imagepicker.utils.SDCardImageLoader;
import com.example.imagepicker.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {
    private List<Photo> imagePathList = new ArrayList<Photo>();
    private Context context;
    private SDCardImageLoader loader;

    public ImagePickerAdapter(Context context, List<Photo> imagePathList) {
        this.context = context;
        this.imagePathList = imagePathList;
        // The loader is built once with the screen width and height, and every decode below reuses
        // it.
        this.loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
    }

    public int getCount() {
        return imagePathList == null ? 0 : imagePathList.size();
    }

    public Object getItem(int position) {
        return imagePathList.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public View getView(int position, View convertView,ViewGroup parent) {
        // The Photo is read even for the last position, so the list must hold an entry there; that
        // entry's contents are ignored.
        final Photo photo = (Photo) this.getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_gridview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.main_gridView_item_photo);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.progressbar=(ProgressBar)convertView.findViewById(R.id.load_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // The last position becomes the placeholder whatever its Photo holds. With a single entry,
       // the grid shows only the placeholder.
       if(position == (imagePathList.size() - 1)){
            // The tag is reset so the cell no longer carries a path left from a recycled photo
            // cell.
            holder.imageView.setTag("");
            String url = "assets://icon_addpic_unfocused.png";
            ImageLoader.getInstance().displayImage(url, holder.imageView);
            // Tint, badge and spinner that a recycled cell may carry are cleared for the
            // placeholder.
            holder.imageView.setColorFilter(null);
            holder.iv_status.setVisibility(View.GONE);
            holder.progressbar.setVisibility(View.GONE);
        } else {
            holder.imageView.setTag(photo.getImgPath());
            // Status 1 shows the image tinted with image_checked_bg2, with the badge hidden and
            // the progress spinner visible.
            if (photo.getStatus() == 1) {
                loader.loadImage(3, photo.getImgPath(), holder.imageView);
                holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg2));//设置图片遮罩颜色
                holder.iv_status.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.VISIBLE);
            }
            else if (photo.getStatus() == 2) {
                // Statuses 2, 3 and 4 differ only in the badge drawable: scan_item_normal,
                // scan_item_error and scan_item_delete. None of them shows a tint or the spinner.
                loader.loadImage(3, photo.getImgPath(), holder.imageView);
                holder.imageView.setColorFilter(null);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.progressbar.setVisibility(View.GONE);
                holder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.scan_item_normal));
            }
            else if (photo.getStatus() == 3) {
                loader.loadImage(3, photo.getImgPath(), holder.imageView);
                holder.imageView.setColorFilter(null);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.progressbar.setVisibility(View.GONE);
                holder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.scan_item_error));
            }
            else if (photo.getStatus() == 4) {
                loader.loadImage(3, photo.getImgPath(), holder.imageView);
                holder.imageView.setColorFilter(null);
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.progressbar.setVisibility(View.GONE);
                holder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.scan_item_delete));
            }
            else if (photo.getStatus() == 11) {
                // Status 11 loads the image plainly. It sets the delete drawable on the badge but
                // keeps the badge hidden.
                loader.loadImage(3, photo.getImgPath(), holder.imageView);
                holder.imageView.setColorFilter(null);
                holder.iv_status.setVisibility(View.GONE);
                holder.progressbar.setVisibility(View.GONE);
                holder.iv_status.setImageDrawable(context.getResources().getDrawable(R.drawable.scan_item_delete));
            }
            else{
                // Any other status, e.g. 0, passes the path straight to ImageLoader instead of the
                // screen-sized loader.
                ImageLoader.getInstance().displayImage(photo.getImgPath(), holder.imageView);
                holder.progressbar.setVisibility(View.GONE);
                holder.imageView.setColorFilter(null);
                holder.iv_status.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView,iv_status;
        ProgressBar progressbar;
    }

}
