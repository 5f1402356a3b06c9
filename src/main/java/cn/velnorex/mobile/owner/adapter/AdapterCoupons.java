/*
 * Renders coupon rows whose icon, border colour, amount and start or end label depend on the
 * coupon model's type, plus a validity range and a used or expired badge. Two flags fixed at
 * construction shape every row. isSelect shows a check box whose state mirrors the coupon's
 * status, and isOverdue greys the row and shows the badge. Row views are recycled through a
 * ViewHolder stored in the view tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.CouponsModelVO;
import cn.velnorex.mobile.owner.model.CouponsVO;
import cn.velnorex.yl.R;

import java.util.List;

public class AdapterCoupons extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<CouponsVO> list;
	private boolean isSelect;
	private boolean isOverdue=false;
	private Context context;
	/**
	 * Resources are cached once so each bind can fetch drawables without going back to the
	 * context.
	 */
	private Resources res;

	public AdapterCoupons(Context context,List<CouponsVO> lArrayList,boolean b) {
		mInflater=LayoutInflater.from(context);
		this.list=lArrayList;
		isSelect=b;
		this.context=context;
		res=context.getResources();
	}
	public AdapterCoupons(Context context,List<CouponsVO> lArrayList,boolean b,boolean c) {
		mInflater=LayoutInflater.from(context);
		this.list=lArrayList;
		isSelect=b;
		isOverdue=c;
		this.context=context;
		res=context.getResources();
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
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_coupons2, null);
			holder.select=(CheckBox)convertView.findViewById(R.id.iv_select);
			holder.iv_coupons_type=(ImageView)convertView.findViewById(R.id.iv_coupons_type);
			holder.iv_overdue=(ImageView)convertView.findViewById(R.id.iv_overdue);
			holder.time=(TextView)convertView.findViewById(R.id.tv_time);
			holder.money=(TextView)convertView.findViewById(R.id.tv_moneys);
			holder.start=(TextView)convertView.findViewById(R.id.tv_start);
			holder.end=(TextView)convertView.findViewById(R.id.tv_end);
			holder.title=(TextView)convertView.findViewById(R.id.tv_title);
			holder.type=(TextView)convertView.findViewById(R.id.tv_coupons_type);
			holder.ll=(LinearLayout)convertView.findViewById(R.id.ll_item);
			holder.ll_coupons_rect=(LinearLayout)convertView.findViewById(R.id.ll_coupons_rect);
			// Check box visibility depends only on the adapter-wide flag, so it is set once per
			// inflated view, not on each bind.
			if(isSelect){
				holder.select.setVisibility(View.VISIBLE);
			}else{
				holder.select.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		CouponsVO vo=list.get(position);
		// Status 0 leaves the box unchecked; any other value checks it.
		if(vo.getStatus()==0){
			holder.select.setChecked(false);
		}else{
			holder.select.setChecked(true);
		}
		int couponType=vo.getCouponModel().getCouponType();
		// Type 1 shows the amount in green with the end label. Type 2 hides the amount and both
		// labels. Any other type shows the amount in red with the start label. Each case shows the
		// type's name from CouponsModelVO.TYPES.
		if(couponType==1){
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_green));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_green));
			holder.money.setText(vo.getCouponModel().getPriceExpression()+"");
			holder.money.setTextColor(Color.parseColor("#7ed049"));
			holder.type.setText(CouponsModelVO.TYPES.get(couponType));
			holder.start.setVisibility(View.GONE);
			holder.end.setVisibility(View.VISIBLE);
		}else if(couponType==2){
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_yellow));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_yellow));
			holder.money.setText("");
			holder.type.setText(CouponsModelVO.TYPES.get(couponType));
			holder.start.setVisibility(View.GONE);
			holder.end.setVisibility(View.GONE);
		}else{
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_red));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_red));
			holder.money.setText(vo.getCouponModel().getPriceExpression()+"");
			holder.type.setText(CouponsModelVO.TYPES.get(couponType));
			holder.money.setTextColor(Color.parseColor("#fd6138"));
			holder.start.setVisibility(View.VISIBLE);
			holder.end.setVisibility(View.GONE);
		}
		holder.title.setText(vo.getCouponModel().getName());
		
		// Only the text before the first space of each time is kept, so a value of the form "date
		// time" shows just its leading part in the range.
		String[] start=vo.getStartTime().split(" ");
		String[] end=vo.getEndTime().split(" ");
		
		holder.time.setText(start[0]+" 至 "+end[0]);
		
		// The badge image is chosen for every row but only becomes visible in overdue mode below.
		if(vo.getIsUsed()==1){
			holder.iv_overdue.setImageDrawable(res.getDrawable(R.drawable.used));
		}else{
			holder.iv_overdue.setImageDrawable(res.getDrawable(R.drawable.overdue));
		}
		// Runs after the type branch, so its grey icon, border and text colours replace the
		// type-specific ones.
		if(isOverdue){
			holder.iv_overdue.setVisibility(View.VISIBLE);
			holder.iv_coupons_type.setImageDrawable(res.getDrawable(R.drawable.coupons_gray));
			holder.ll_coupons_rect.setBackground(res.getDrawable(R.drawable.rect_coupons_gray));
			holder.money.setTextColor(Color.parseColor("#ebebeb"));
			holder.start.setTextColor(Color.parseColor("#ebebeb"));
			holder.end.setTextColor(Color.parseColor("#ebebeb"));
		}else{
			holder.iv_overdue.setVisibility(View.GONE);
		}
		return convertView;
	}
	private static final class ViewHolder{
		ImageView status;
		ImageView iv_coupons_type;
		ImageView iv_overdue;
		LinearLayout ll;
		LinearLayout ll_coupons_rect;
		TextView money;
		TextView time;
		TextView title;
		TextView start;
		TextView end;
		TextView type;
		CheckBox select;
	}
}
