/*
 * Binds the comments of one topic to item_life_comment rows, each showing the author's avatar and
 * name, the comment time, the content with inline face images, and a delete icon for the logged-in
 * user's own comments. Rows reuse a ViewHolder stored in the view tag. Deleting posts to the
 * server after the user confirms. setDelete casts the context to ActivityLifeDetail for its
 * progress and error views, so the adapter must be built with that activity as its context.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityLifeDetail;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.SocialUserVO;
import cn.velnorex.mobile.owner.model.TopicCommentVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.FaceUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.RoundImageView;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterLifeComment extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so a successful delete removes the comment from the caller's list.
	 */
	private List<TopicCommentVO> list;
	
	public AdapterLifeComment(Context mContext, List<TopicCommentVO> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_life_comment, null);
			
			holder.iv = (RoundImageView) convertView.findViewById(R.id.l_headerimg);
			holder.name = (TextView) convertView.findViewById(R.id.l_name);
			holder.car = (TextView) convertView.findViewById(R.id.l_car_1);
			holder.time = (TextView) convertView.findViewById(R.id.l_time);
			holder.content = (TextView) convertView.findViewById(R.id.l_content);
			holder.l_delete = (ImageView) convertView.findViewById(R.id.l_delete);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TopicCommentVO vo = list.get(position);
		// Precondition: each comment carries a non-null member, which supplies the avatar, the
		// name and the ownership check.
		SocialUserVO user = vo.getMember();
		ImageLoader.getInstance().displayImage("http://api.example/" + user.getImgPath(), holder.iv);
		holder.name.setText(user.getName());
		holder.time.setText(vo.getCommentTime());
		String userId = UtilPreference.getStringValue(mContext, "userId");//当前登录用户
		// Visibility is set both ways because rows are recycled; delete shows only when the member
		// id equals the stored userId.
		if(user.getId().equals(userId)){//判断是否为当前登录用户发布
			holder.l_delete.setVisibility(View.VISIBLE);
		}else{
			holder.l_delete.setVisibility(View.GONE);
		}
		holder.l_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertUtils.alert("确定删除评论", mContext, "确定", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setDelete(vo);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				
			}
		});
		
 		// FaceUtil turns face codes into HTML, and Html.fromHtml asks the ImageGetter below for
 		// each image source.
 		String Content = FaceUtil.TextToFace(vo.getCommentContent());
		holder.content.setText(Html.fromHtml(Content, new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable;
				try {
					// The source is read as a drawable resource id; a non-numeric source or an
					// unknown id yields null instead of an image.
					int id = Integer.parseInt(source);
					drawable = mContext.getResources().getDrawable(id);
				} catch (NumberFormatException e) {
					return null;
				} catch (Resources.NotFoundException e) {
					return null;
				}
				if (drawable == null) {
					return null;
				}
				// Bounds are set to the intrinsic size because a drawable without bounds draws
				// nothing inside the text.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null));
		
		return convertView;
	}
	
	/**
	 * 删除评论
	 */
	protected void setDelete(final TopicCommentVO vo) {
		String url = "http://api.example/socialApp/topic/deleteTopicComment.json";
		RequestParams params = new RequestParams();
		params.add("topicCommentId", vo.getId());

		((ActivityLifeDetail)mContext).showProgress("");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String str) {
				((ActivityLifeDetail)mContext).disShowProgress();
				try {
					JSONObject json = new JSONObject(str);
					// A non-success status shows the server message in an alert; success shows it
					// as a toast, removes the comment and rebinds.
					if (!"success".equals(json.optString("status"))) {
						AlertUtils.alert(json.optString("message"), mContext);
					} else {
						ToastUtil.showL(mContext,json.optString("message"));
						list.remove(vo);
						notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					// A response that is not JSON shows the activity's error view.
					e.printStackTrace();
					((ActivityLifeDetail)mContext).showE404();
				}
			}
			
			// A network failure hides the progress and shows the same error view.
			@Override
			public void failed(Throwable throwable) {
				((ActivityLifeDetail)mContext).disShowProgress();
				((ActivityLifeDetail)mContext).showE404();
			}
		});
	}

	/**
	 * Child views of one comment row, found once per inflated row.
	 */
	private final static class ViewHolder {
		RoundImageView iv;
		TextView name;
		TextView car;
		TextView time;
		TextView content;
		ImageView l_delete;
	}

}
