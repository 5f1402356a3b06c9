/*
 * Binds each LifeVO post of the life-circle feed to an item_life row: author avatar and name, car
 * list, distance from the stored user location, publish time, counts and an image grid. Rows are
 * recycled through a ViewHolder kept in the view tag, so every bind resets text, visibility and
 * listeners. Tapping the author opens ActivityFriendInfo, and tapping the body, comment count or
 * view count opens ActivityLifeDetail. The delete and like buttons post to the server through
 * HttpUtil, and their callbacks change the shared list or the LifeVO and then call
 * notifyDataSetChanged to rebind.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityFriendInfo;
import cn.velnorex.mobile.owner.activity.ActivityLifeDetail;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LifeVO;
import cn.velnorex.mobile.owner.model.SocialUserVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.mobile.owner.widget.RoundImageView;
import cn.velnorex.yl.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活圈
 */
public class AdapterLife extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference as passed in, so a successful delete in setDel removes the post from the
	 * caller's list too.
	 */
	private List<LifeVO> list;
	/**
	 * Loaded once from R.anim.good_nn and reused for every like popup.
	 */
	private Animation animation;
	/**
	 * Current user's position; null when no location was stored, in which case rows show "--Km".
	 */
	private LatLng meLatLng;

	/**
	 * Today's date text, captured once at construction and compared with the date part of each
	 * post's publish time.
	 */
	private String currTime;
	
	public AdapterLife(Context mContext, List<LifeVO> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.good_nn);
		String lat = UtilPreference.getStringValue(mContext, "locationLat");
		String lon = UtilPreference.getStringValue(mContext, "locationLon");
		// Both coordinates must be present, otherwise meLatLng stays null; the stored strings are
		// parsed as doubles, so a non-numeric value throws here.
		if(!StringUtil.isBlank(lat) && !StringUtil.isBlank(lon)){
			meLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		}
		currTime = StringUtil.getCurrentDate();
		
	}

	/**
	 * Replaces the reference position for distances; rows already on screen change only on their
	 * next bind.
	 */
	public void SetmeLatLng(LatLng latlng){
		this.meLatLng = latlng;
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
		// The position doubles as the id, so ids are not stable across list changes.
		return list == null ? 0 : position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a newly inflated row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_life, null);
			holder.iv = (RoundImageView) convertView.findViewById(R.id.l_headerimg);
			holder.ll_user = (LinearLayout) convertView.findViewById(R.id.l_ll_user);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.l_ll_content);
			holder.del = (ImageView) convertView.findViewById(R.id.l_delete);
			holder.name = (TextView) convertView.findViewById(R.id.l_name);
			holder.car = (TextView) convertView.findViewById(R.id.l_car_1);
			holder.gridview = (MyGridView)convertView.findViewById(R.id.gridView);
			holder.title = (TextView) convertView.findViewById(R.id.l_title);
			holder.time = (TextView) convertView.findViewById(R.id.l_time);
			holder.distance = (TextView) convertView.findViewById(R.id.l_distance);
			holder.good  = (TextView) convertView.findViewById(R.id.l_good);
			holder.one  = (TextView) convertView.findViewById(R.id.tv_one);
			holder.eye  = (TextView) convertView.findViewById(R.id.l_eye);
			holder.comment  = (TextView) convertView.findViewById(R.id.l_comment);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LifeVO vo = list.get(position);

		holder.eye.setText(vo.getClickNum()+"");
		holder.comment.setText(vo.getCommentNum() + "");
		holder.good.setText(vo.getLikeNum() + "");
		holder.title.setText(vo.getTopicContent());
		
		final SocialUserVO user = vo.getMember();
		// Without a member the row falls back to the launcher icon and "--", so a recycled row
		// does not keep the previous author.
		if(user != null){
			ImageLoader.getInstance().displayImage("http://api.example/" + user.getImgPath(), holder.iv);
			// A blank display name falls back to the account.
			if(StringUtil.isBlank(user.getName())){
				holder.name.setText(user.getAccount());
			}else{
				holder.name.setText(user.getName());
			}
		}else{
			holder.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
			holder.name.setText("--");
		}
		
		String userId = UtilPreference.getStringValue(mContext, "userId");//当前登录用户
		// The delete icon shows only when the member id equals the logged-in userId; it is set
		// both ways because rows are recycled.
		if(user != null && user.getId().equals(userId)){//判断是否为当前登录用户发布
			holder.del.setVisibility(View.VISIBLE);
		}else{
			holder.del.setVisibility(View.GONE);
		}
		
		//车辆列表
		String[] cars = vo.getCarInfs();//车辆列表
		String str = "";
		// Each car entry is followed by three spaces, so entries A and B give "A   B   "; a null
		// array clears the text.
		if(cars != null){
			for(int i = 0 ; i < cars.length ; i++){
				str += cars[i]+"   ";
			}
			holder.car.setText(str);
		}else{
			holder.car.setText("");
		}
		
		//距离
		LatLng latlong = new LatLng(vo.getLat(), vo.getLon());
		double d = DistanceUtil.getDistance(latlong, meLatLng);
		if(meLatLng != null){//判断当前用户的坐标是否存在
			// Under 1000 metres the distance is truncated to whole metres, so 850.7 gives "850m";
			// otherwise it is divided by 1000, formatted by StringUtil.getZeroDouble and suffixed
			// "Km", so 2500 goes in as 2.5.
			holder.distance.setText(d < 1000 ? ((int)d)+"m" : StringUtil.getZeroDouble(d/1000)+"Km");
		}else{
			holder.distance.setText("--Km");
		}
		
		
		// pubTime must hold a date and a time separated by a space, with a time of at least five
		// characters and a date longer than five. The first five time characters are shown,
		// prefixed by "今天" when the date equals currTime, otherwise by the date with its first
		// five characters dropped.
		String[] time = vo.getPubTime().split(" ");
		if (currTime.equals(time[0])) {
			holder.time.setText("今天 " + time[1].substring(0, 5));
		} else {
			holder.time.setText(time[0].substring(5) + " "
					+ time[1].substring(0, 5));
		}

		// A new image adapter is set on every bind so a recycled grid shows this post's images.
		holder.gridview.setAdapter(new AdapterItemLife(mContext, vo.getImgList()));
		
		
		//点击用户时间
		holder.ll_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ActivityFriendInfo.class).putExtra("id", vo.getMemberId()));
				
			}
		});
		
		// One listener instance serves the body, the comment count and the view count, and each
		// opens the detail screen.
		View.OnClickListener listener = new listener(vo);
		holder.ll_content.setOnClickListener(listener);
		holder.comment.setOnClickListener(listener);
		holder.eye.setOnClickListener(listener);
		
		// The grid is made non-clickable and disabled so it does not react to presses itself.
		holder.gridview.setClickable(false);        
        holder.gridview.setPressed(false);        
        holder.gridview.setEnabled(false);
        
		holder.del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertUtils.alert("确定删除该动态", mContext, "确定", "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Deletion runs only after the user confirms; cancel just closes the
						// dialog.
						setDel(vo);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				
			}
		});
		
		// The like icon follows isLike on every bind, which also resets a recycled row.
		if(vo.getIsLike() == 1)
			holder.good.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.social_good_s, 0);
		else
			holder.good.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.social_good, 0);
		
		// Captured as final so the click listener and the delayed Runnable can reach this row's
		// popup view.
		final TextView tv_one = holder.one;
		holder.good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tv_good = (TextView) v;
				// Already liked: only the "已赞" popup is shown, animated and hidden after 1000 ms,
				// and no request is sent.
				if(vo.getIsLike() == 1){
					tv_one.setText("已赞");
					tv_one.setVisibility(View.VISIBLE);
					tv_one.startAnimation(animation);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tv_one.setVisibility(View.GONE);
						}
					}, 1000);
				}else{
					tv_one.setText("+1");
					setGood(vo);
					// The filled icon is set before the server answers. setGood's callbacks call
					// notifyDataSetChanged, which rebinds the row from isLike and so restores the
					// empty icon if the like did not take.
					tv_good.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.social_good_s, 0);
					tv_one.setVisibility(View.VISIBLE);
					tv_one.startAnimation(animation);
					new Handler().postDelayed(new Runnable() {
				
				@Override
					public void run() {
						tv_one.setVisibility(View.GONE);
					}
			}, 1000);
					
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Opens ActivityLifeDetail with the post it was built for under the "LifeVO" extra.
	 */
	private class listener implements View.OnClickListener{

		private LifeVO v;
		
		public listener(LifeVO vo){
			this.v = vo;
		}
		
		@Override
		public void onClick(View view) {
			mContext.startActivity(new Intent(mContext, ActivityLifeDetail.class).putExtra("LifeVO", v));
		}
		
	}

	
	/**
	 * 点赞
	 */
	protected void setGood(final LifeVO vo) {
		String url = "http://api.example/socialApp/topic/topicLike.json";
		RequestParams params = new RequestParams();
		params.add("topicId", vo.getId());
		
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// On success the new count comes from "obj", and the post is marked liked and
					// the list rebinds; a response without "obj" changes nothing.
					if(json.has("obj")){
						int zan = json.getInt("obj");
						vo.setLikeNum(zan);
						vo.setIsLike(1);
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void failed(Throwable throwable) {
				// Failure shows a toast and rebinds, so the icon drawn early returns to the state
				// given by isLike.
				ToastUtil.showL(mContext, "点赞失败，请重试");
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 删除动态
	 */
	protected void setDel(final LifeVO vo) {
		String url = "http://api.example/socialApp/topic/deleteTopic.json";
		RequestParams params = new RequestParams();
		params.add("id", vo.getId());

		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// Any status other than "success" shows the server's message in an alert and
					// keeps the post.
					if (!"success".equals(json.optString("status"))) {
						AlertUtils.alert(json.optString("message"), mContext);
					} else {
						ToastUtil.showL(mContext,json.optString("message"));
						// Removes this LifeVO from the shared list, matched by equals, then
						// rebinds so the row disappears.
						list.remove(vo);
						notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					// A response that is not JSON is only logged, and the list is left as it is.
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable throwable) {
				ToastUtil.showL(mContext, "删除失败，请重试");
			}
		});
	}
	
	/**
	 * Child views of one item_life row, found once per inflated row and kept in its tag.
	 */
	private final static class ViewHolder {
		RoundImageView iv;
		LinearLayout ll_user;
		LinearLayout ll_content;
		ImageView del;
		TextView name;
		TextView car;
		MyGridView gridview;
		TextView title;
		TextView time;
		TextView distance;
		TextView good;
		TextView one;
		TextView eye;
		TextView comment;
		
	}

}
