/*
 * Abstract adapter for the user's cars. Each item_car row shows a logo loaded by Universal Image
 * Loader from a fixed host plus the car's logo path, the plate number, a tick for the selected car
 * and an expandable edit strip. The expand and select flags live on each NewCarVO, so a tap
 * changes the model and calls notifyDataSetChanged to redraw. Subclasses supply onDelete, onEdit
 * and onSelect. Selecting also saves the car's details through UtilPreference before onSelect
 * runs.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class AdapterCar extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<NewCarVO> list;
	/**
	 * One holder field is shared by all rows and reassigned on every getView call, so it holds
	 * only the holder of the row being bound at that moment.
	 */
	ViewHolder holder = null;

	public AdapterCar(Context context,List<NewCarVO> list) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car, null);
			holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.tv_plate = (TextView) convertView.findViewById(R.id.tv_plate);
			holder.iv_detele = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.iv_downup = (ImageView) convertView.findViewById(R.id.iv_downup);
			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			holder.ll_expand = (LinearLayout) convertView.findViewById(R.id.ll_expand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final NewCarVO vo = list.get(position);
		// ImageLoader must be initialised with a configuration before this runs, or displayImage
		// throws.
		String imgPath = "http://cars.example" + vo.getLogoPath();
		ImageLoader.getInstance().displayImage(imgPath, holder.item_icon);
		holder.tv_plate.setText(vo.getCarNumber());
		Drawable iv;
		// Both drawables are set explicitly so that a recycled row never keeps the previous car's
		// tick.
		if(vo.isSelect()){
			iv = mContext.getResources().getDrawable(R.drawable.icon_tick_blue);
		}else{
			iv = mContext.getResources().getDrawable(R.drawable.icon_untick_blue);
		}
		holder.iv_select.setImageDrawable(iv);
		// The arrow and the edit strip follow the same isExpand flag; an expanded car shows the up
		// arrow and a visible ll_edit.
		holder.iv_downup.setImageResource(vo.isExpand()?R.drawable.icon_up:R.drawable.icon_down);
		holder.ll_edit.setVisibility(vo.isExpand()?View.VISIBLE:View.GONE);
		
		// The listeners are recreated on every bind so each one captures this row's vo, not the vo
		// of the row the view was last used for.
		holder.iv_detele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onDelete(vo);
			}
		});
		holder.iv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onEdit(vo);
			}
		});
		holder.ll_expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only this car's flag is flipped, so several rows can be expanded at once.
				vo.setExpand(!vo.isExpand());
				notifyDataSetChanged();
			}
		});
		
		holder.iv_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// First the choice is saved to preferences, then every item's flag is cleared so
				// exactly one stays selected, then the rows are redrawn and onSelect is called.
				UtilPreference.saveCarInfo(mContext, vo.getId(), vo.getCarNumber(),vo.getdId(),vo.getLogoPath(),vo.getCategoryId() == null ? null : vo.getCategoryId().getCategoryId(),vo.getCpId(),vo.getCarModel() == null ? null : vo.getCarModel().getId());
				for(int i=0;i<list.size();i++){
					list.get(i).setSelect(false);
				}
				vo.setSelect(true);
				notifyDataSetChanged();
				onSelect(vo);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Called from a row's delete icon. The adapter does not remove the car itself, so the subclass
	 * has to change the list and refresh it.
	 */
	public abstract void onDelete(NewCarVO vo) ;
	
	/**
	 * Called from a row's edit icon with that row's car.
	 */
	public abstract void onEdit(NewCarVO vo) ;
	
	public abstract void onSelect(NewCarVO vo) ;
	
	private static final class ViewHolder {
		ImageView item_icon;
		TextView tv_plate;
		ImageView iv_detele;
		ImageView iv_downup;
		ImageView iv_edit;
		ImageView iv_select;
		LinearLayout ll_expand;
		LinearLayout ll_edit;
	}
}
