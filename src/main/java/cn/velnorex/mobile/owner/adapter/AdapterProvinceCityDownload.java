/*
 * Lists offline-map download records held as MKOLUpdateElement objects, one item_city_child row
 * each. Each row shows the name with progress, the server size, a status icon, a progress bar and
 * an action label. Taps on the action label go to the MyDownloadOnClickListener given at
 * construction together with the record, the same listener type the province-city list uses.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.FileUtil;
import cn.velnorex.yl.R;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.List;

/**
 * 下载的城市列表
 */
public class AdapterProvinceCityDownload extends BaseAdapter{
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so the caller can change it in place and call notifyDataSetChanged; a
	 * null list reads as empty in getCount.
	 */
	private List<MKOLUpdateElement> list;//添加数据源
	private MyDownloadOnClickListener myOnClickListener;//下载回调
	
	public AdapterProvinceCityDownload(Context context, List<MKOLUpdateElement> list, MyDownloadOnClickListener myOnClickListener) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.myOnClickListener = myOnClickListener;
	}
	
	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId guard against a null list, but getView reads list directly and is
		// only called for positions below getCount.
		return this.list == null ? null :  this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.list == null ? 0 :  position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.item_city_child, null);
			holder.iv_map_status = (ImageView) convertView.findViewById(R.id.iv_map_status);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_map_size = (TextView) convertView.findViewById(R.id.tv_map_size);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MKOLUpdateElement vo = list.get(position);
		
		// The percentage suffix appears only while ratio is strictly between 0 and 100, so ratio
		// 45 gives name (45%); the error cases below overwrite the whole name.
		holder.tv_name.setText(vo.cityName + ((vo.ratio>0&&vo.ratio<100) ? " ("+ vo.ratio+"%)":  ""));
		// The icon, progress bar and action label are reset on each bind because rows are recycled, and the
		// switch overrides them. The status mapping mirrors the child rows of AdapterProvinceCity,
		// so change both together.
		holder.iv_map_status.setImageResource(R.drawable.download_blue);
		holder.progressbar.setVisibility(View.INVISIBLE);
		holder.tv_action.setText("");
		holder.tv_map_size.setText("地图："+FileUtil.FormetFileSize(vo.serversize));
		
		// The listener gets the row's own element, which is non-null because it was already
		// dereferenced above, plus its cityID.
		holder.tv_action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (myOnClickListener != null) myOnClickListener.onClick(v, vo.cityID, vo);
					}
				});

		// Status 1 at ratio 100 is shown as downloaded, exactly like status 4, with 更新 when an
		// update exists; statuses 5 to 9 and unknown values leave the action label blank and the
		// progress bar hidden.
		switch (vo.status) {
		case 1:// 正在下载
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(vo.ratio);
			holder.tv_action.setText("暂停");
			if (vo.ratio ==100) {
				holder.progressbar.setVisibility(View.INVISIBLE);
				holder.iv_map_status.setImageResource(R.drawable.yes_green);
				holder.tv_action.setText("已下载");
				if (vo.update) {
					holder.tv_action.setText("更新");
				}
			}
			break;
		case 2://等待
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(vo.ratio);
			holder.tv_action.setText("等待中");
			break;
		case 3://暂停
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(vo.ratio);
			holder.tv_action.setText("继续下载");
			break;
		case 4://已经下载
			holder.iv_map_status.setImageResource(R.drawable.yes_green);
			holder.tv_action.setText("已下载");
			if (vo.update) {
				holder.tv_action.setText("更新");
			}
			break;
		case 5://校验失败
			holder.tv_name.setText(vo.cityName + " (校验失败)");
			break;
		case 6://网络异常
			holder.tv_name.setText(vo.cityName + " (网络异常)");
			break;
		case 7://写文件异常
			holder.tv_name.setText(vo.cityName + " (读写异常)");
			break;
		case 8://wifi网络异常
			holder.tv_name.setText(vo.cityName + " (wifi网络异常)");
			break;
		case 9://数据丢失
			holder.tv_name.setText(vo.cityName + " (数据丢失)");
			break;
		default:
			break;
		}
		
		return convertView;
	}

	/**
	 * Caches the five child views in the row's tag so recycled rows skip findViewById.
	 */
	private static final class ViewHolder {
		 ImageView iv_map_status;//地图状态
		 TextView tv_name;//地图名称
		 TextView tv_map_size;//地图大小
		 TextView tv_action;//下载操作
		 ProgressBar progressbar;//进度条
	}
}
