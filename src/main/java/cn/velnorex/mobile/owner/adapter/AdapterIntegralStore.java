/*
 * Binds store goods into rows with an image loaded from the service host plus the item's relative
 * path, a read-only rating, a review count, the display price and a shortened city name. Rows are
 * recycled through a ViewHolder.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.GoodsVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterIntegralStore extends BaseAdapter{
	private List<GoodsVO> list;
	private LayoutInflater mInflater;
	
	public AdapterIntegralStore(Context context,List<GoodsVO> lArrayList) {
		mInflater=LayoutInflater.from(context);
		this.list=lArrayList;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list==null?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_integral_store, null);
			holder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holder.rb_level=(RatingBar)convertView.findViewById(R.id.rb_level);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_evaluate=(TextView)convertView.findViewById(R.id.tv_evaluate);
			holder.tv_location=(TextView)convertView.findViewById(R.id.tv_location);
			holder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		GoodsVO vo=list.get(position);
		String imgPath = "http://a.service.example"+vo.getImage();
		ImageLoader.getInstance().displayImage(imgPath, holder.iv_icon);
		holder.tv_name.setText(vo.getName());
		// Disabled so the bar only displays the score and cannot be changed by touch.
		holder.rb_level.setEnabled(false);
		holder.rb_level.setRating(vo.getScore());
		holder.tv_evaluate.setText(vo.getScoreCount()+"人评价");
		String scores=vo.getShowMoney();
		holder.tv_price.setText(scores);
		// Defaults to empty, so an item with no organisation gets a blank location instead of a
		// recycled row's text.
		String location="";
		if(vo.getOrg()!=null){
			location=vo.getOrg().getCity();
		}
		// A blank city skips the replace. Otherwise every "市" character is removed, so a city
		// stored as "X市" shows as "X".
		if(!StringUtil.isBlank(location)){
			location=location.replaceAll("市", "");
		}
		holder.tv_location.setText(location);
		return convertView;
	}
	private static final class ViewHolder{
		ImageView iv_icon;
		RatingBar rb_level;
		TextView tv_name,tv_evaluate,tv_location,tv_price;
	}
}
