/*
 * Fills rows of R.layout.item_shop from three parallel string lists, where index i of each list
 * belongs to the same row. The URL list sets the row count, so the title and context lists must be
 * at least as long, or get fails in getView. Titles go into the mileage text, contexts into the
 * company text, and images load through the Universal Image Loader singleton.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterShop extends BaseAdapter {
	private static final String TAG = "AdapterShop";
	private Context mContext;  
	private ListView lvShop;
	private LayoutInflater mInflater;  
    private List<String> imageUrl;  
    private List<String> item_context;  
    private List<String> item_title;
    /**
     * A single field shared by all getView calls and reassigned on each one, so it refers only to
     * the row currently being bound.
     */
    private ViewHolder holder=null;  
	/**
    *组件集合
    */
	private static final class ViewHolder {  
        TextView mileage;  
        TextView company; 
        ImageView item_icon;  
        
    } 
	/**
	 * 对应的list
	 * @param context
	 * @param lvShop
	 * @param imageUrl url
	 * @param item_context
	 * @param item_title
	 */
	public AdapterShop(Context context,ListView lvShop,List<String> imageUrl,  
			List<String> item_context, List<String> item_title) {  
        mContext = context;  
        mInflater = LayoutInflater.from(context);  
        this.lvShop =lvShop;
        
        this.imageUrl = imageUrl;  
        this.item_context = item_context;  
        this.item_title = item_title;  
    }  
	@Override
	public int getCount() {
		// A null URL list gives zero rows, even when the other two lists hold data.
		return imageUrl == null ? 0 : imageUrl.size();
	}
	@Override
	public Object getItem(int position) {
		return imageUrl == null ? null : imageUrl.get(position);
	}
	@Override
	public long getItemId(int position) {
		return imageUrl == null ? 0 : position;
	}
	@SuppressLint("InflateParams") @Override
	public View getView(int position,View convertView,ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shop, null);
			holder.mileage = (TextView) convertView.findViewById(R.id.mileage);  
			holder.company = (TextView) convertView.findViewById(R.id.company);  
			holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);  
			
			convertView.setTag(holder);
		} else {  
            holder = (ViewHolder) convertView.getTag();  
        } 
		String _mileage = item_title.get(position);
		String _company = item_context.get(position);
		String _imageUrl = imageUrl.get(position);
		// A null entry leaves the view's previous text, which on a recycled row belongs to another
		// shop.
		if (_mileage != null)holder.mileage.setText(_mileage);  
	    if (_company != null)holder.company.setText(_company);  
	    // A null URL skips loading, so the icon keeps whatever image the recycled view held; the
	    // ImageLoader singleton must be initialised with a configuration before displayImage runs.
	    if (_imageUrl != null) {
			ImageLoader.getInstance().displayImage(_imageUrl, holder.item_icon);
		}
        return convertView;
	}
}
