/*
 * Binds a list of VocieVO dialogue entries to list rows, each showing a time stamp, the user's
 * logo, what the user said and the reply. getView reuses recycled rows through the ViewHolder
 * stored as the view tag and refills them from the entry at that position. Tapping a reply passes
 * the entry to GoActivityUtil: a type-2 reply reruns text understanding on the spoken text, and
 * any other type opens the screen that goActivity picks.
 */
package cn.velnorex.iflytek;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.RoundImageView;
import cn.velnorex.yl.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// 语言对话的适配器

public class AdapterVoice extends BaseAdapter
{

	private LayoutInflater mInflater;
	private Context context;
	private List<VocieVO> list;

	public AdapterVoice(Context context, List<VocieVO> list)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// A null list is reported as zero rows, so the adapter shows an empty list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// A row is inflated only when no recycled view is offered, and the holder caches its
			// four views so later rebinds skip findViewById.
			convertView = mInflater.inflate(R.layout.item_voice_message, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_voice_time);
			holder.robot = (TextView) convertView.findViewById(R.id.tv_voice_robot);
			holder.result = (TextView) convertView.findViewById(R.id.tv_voice_result);
			holder.car_logo = (RoundImageView) convertView.findViewById(R.id.iv_car_logo);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final VocieVO vo = list.get(position);

		// The logo path is read from preferences on every bind. A blank path falls back to the
		// default user icon; otherwise the path is appended to the fixed host and loaded by
		// ImageLoader.
		String imgPath = UtilPreference.getStringValue(context, "logoPath");
		if(StringUtil.isBlank(imgPath)){
			holder.car_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_user_default));
		} else {
			ImageLoader.getInstance().displayImage("http://api.example" + imgPath, holder.car_logo);
		}
		
		// 时间
		if (StringUtil.isBlank(vo.getTime()))
		{
			holder.time.setVisibility(View.GONE);
			holder.time.setText("");
		} else
		{
			holder.time.setVisibility(View.VISIBLE);
			String today = StringUtil.getCurrentDate("MM/dd");
			// The time is split at the space into a date part and a clock part. When the date
			// equals today's "MM/dd", only the clock part is kept: "05/12 14:30" shown on 05/12
			// reads "今天 14:30", and on any other day the full string is shown.
			String[] ctime = vo.getTime().split(" ");
			if (today.equals(ctime[0]))
			{
				holder.time.setText("今天 " + ctime[1]);
			} else
			{
				holder.time.setText(vo.getTime());
			}

		}
		// 用户说的话
		holder.robot.setText(vo.getRobot());
		// 知识库和讯飞的回复
		holder.result.setText(vo.getResult());
		// The listener captures this row's entry, so a recycled row gets a new listener bound to
		// its new entry on each bind.
		holder.result.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (vo.getType() == 2)
				{
					// 讯飞的回复
					GoActivityUtil.doMessage(context, vo.getRobot());
				} else
				{
					GoActivityUtil.goActivity(context, vo);
				}
			}
		});
		return convertView;
	}

	private static final class ViewHolder
	{
		TextView time;
		RoundImageView car_logo;
		TextView robot;
		TextView result;
	}

}
