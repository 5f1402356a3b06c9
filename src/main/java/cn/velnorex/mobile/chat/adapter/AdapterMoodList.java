/*
 * Renders a feed of friends' mood posts. Each row shows an avatar, nickname, text, an optional
 * location and date, a comment list and an image grid, plus a delete action that appears only on
 * the current user's own posts. Taps on the nickname and on delete go to the OnItemClickListener
 * supplied by the host, and the comment icon opens a PopupWriteComment. A tap in the grid starts
 * ActivityImagePager with all of the post's image URLs. The current user id is read from
 * preferences once, in the constructor.
 */
package cn.velnorex.mobile.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.chat.activity.ActivityImagePager;
import cn.velnorex.mobile.chat.model.MoodCommentsVO;
import cn.velnorex.mobile.chat.model.MoodListVO;
import cn.velnorex.mobile.chat.utils.LvHeightUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.chat.utils.photoview.MyGridAdapter;
import cn.velnorex.mobile.chat.utils.photoview.NoScrollGridView;
import cn.velnorex.mobile.chat.widget.PopupWriteComment;
import cn.velnorex.yl.chat.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterMoodList extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MoodListVO> mList;
	private Context mContext;
	private String userId;
	private OnItemClickListener itemClickListener;

	public AdapterMoodList(Context context, List<MoodListVO> list, OnItemClickListener itemClickListener) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.itemClickListener = itemClickListener;
		this.userId = UtilPreference.getStringValue(mContext, "userId");
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MoodListVO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_friend_mood, null);
			holder.avator = (ImageView) convertView.findViewById(R.id.avator);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.command = (ImageView) convertView.findViewById(R.id.iv_comment);
			holder.comment = (ListView) convertView.findViewById(R.id.lv_comment);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners created below capture this row's own post.
		final MoodListVO bean = getItem(position);
		if (!StringUtil.isBlank(bean.getHead_path())) {
			// The head path is appended to the server root with no separator, so it must carry its
			// own leading slash; image paths further down get a slash added instead.
			String imgUrl = "http://server.example" + bean.getHead_path();
			ImageLoader.getInstance().displayImage(imgUrl, holder.avator);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.avator);
			holder.avator.setImageDrawable(null);
		}
		holder.name.setText(bean.getFriend_nickname());
		// The owner id is stored in the view's tag and read back on click, so the listener
		// forwards whichever owner the row shows at that moment.
		holder.name.setTag(bean.getOwner_id());
		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				itemClickListener.onFriendMoodList(id);
			}
		});

		holder.content.setText(bean.getContent());
		String address = bean.getSend_loaction();
		if (!StringUtil.isBlank(address)) {
			holder.address.setText(address);
			holder.address.setVisibility(View.VISIBLE);
		} else {
			holder.address.setVisibility(View.GONE);
		}
		String time = bean.getSend_time();
		if (!StringUtil.isBlank(time)) {
			// Only the date part is shown, reformatted by StringUtil to the year-month-day
			// pattern.
			time = StringUtil.getDateForFormat(time, "yyyy-MM-dd");
			holder.time.setText(time);
		}
		// 加评论或listener
		holder.command.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toReplyBox(v, bean);
			}
		});

		// 删除操作
		if (userId.equals(bean.getOwner_id())) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		holder.delete.setTag(bean.getMsg_id());
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				itemClickListener.deleteMood(id);
			}
		});

		// 评论列表
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		List<MoodCommentsVO> comments = bean.getFcEvalueate();
		if (comments.size() > 0) {
			for (MoodCommentsVO vo : comments) {
				HashMap<String, String> map = new HashMap<String, String>();
				String content = new StringBuilder(String.valueOf(vo.getPerson()))
						.append(":").append(vo.getEva_content()).toString();
				map.put("content", content);
				list.add(map);
			}
			SimpleAdapter listAdapter = new SimpleAdapter(mContext, list,
					R.layout.item_comment, new String[] { "content" },
					new int[] { R.id.tv_comment });
			holder.comment.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
			holder.comment.setVisibility(View.VISIBLE);
			// The nested comment ListView is resized from its children only after the adapter is
			// set and the view is made visible.
			LvHeightUtil.setListViewHeightBasedOnChildren(holder.comment);
		} else {
			holder.comment.setVisibility(View.GONE);
		}

		// 配置gridview
		int imgTotal = 0;
		// The grid's visibility depends only on the total field: a blank or non-positive count
		// hides the grid even if image paths exist.
		if (!StringUtil.isBlank(bean.getTotal())) {
			imgTotal = StringUtil.getInt(bean.getTotal());
		}
		if (imgTotal > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			// Paths are comma-separated, and each one gets the server root plus a slash; for
			// example, "a.jpg,b.jpg" yields two full URLs. The array is final because the grid's
			// click listener hands it to the image viewer.
			String[] imgs = bean.getImgs_path().split(",");
			final String[] serverImgs = new String[imgs.length];
			for (int i = 0; i < imgs.length; i++) {
				String url = "http://server.example/" + imgs[i];
				serverImgs[i] = url;
			}
			MyGridAdapter adapter = new MyGridAdapter(serverImgs, mContext);
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					imageBrower(position, serverImgs);
				}
			});
		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Opens the comment popup anchored at the tapped icon, with two tab icons (heart and remind
	 * box) and the post the comment will refer to.
	 */
	private void toReplyBox(View view, MoodListVO mood) {
		List<Integer> tabs = new ArrayList<Integer>();
		tabs.add(R.drawable.png_heart);
		tabs.add(R.drawable.png_remindbox);
		PopupWriteComment<Integer> replyBox = new PopupWriteComment<Integer>(mContext);
		replyBox.showActionWindow(view, mContext, mood, tabs);
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 */
	private void imageBrower(int position, String[] urls) {
		// The viewer receives every URL of the post under image_urls and the tapped grid position
		// under image_index.
		Intent intent = new Intent(mContext, ActivityImagePager.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	private static class ViewHolder {
		public ImageView avator;
		public TextView name;
		TextView content;
		TextView time;
		TextView address;
		NoScrollGridView gridView;
		ImageView command;
		TextView delete;
		ListView comment;
	}

	/**
	 * Implemented by the host screen: the adapter only reports ids and leaves loading a friend's
	 * posts or deleting a post to the host.
	 */
	public interface OnItemClickListener {
		void onFriendMoodList(String friendId);

		void deleteMood(String id);
	}
}
