/*
 * Shows news items in a layout chosen by image count and loads up to three images by prefixing the
 * service host to each relative path. The user can like an item once. Like state is kept in
 * UtilPreference, keyed by item id, so it outlives the list. The first tap saves it and sends a
 * like request, and later taps only replay the floating label. The request's reply writes the
 * server's like count back into the item and redraws the list.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InformationVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
public class AdapterInformation extends BaseAdapter{
	private List<InformationVO> list;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * A single animation instance, loaded in the constructor and started on whichever row's label
	 * is tapped.
	 */
	private Animation animation;
	public AdapterInformation(Context context,List<InformationVO> lArrayList) {
		mContext=context;
		list=lArrayList;
		mInflater=LayoutInflater.from(context);
		animation=AnimationUtils.loadAnimation(mContext, R.anim.good_nn);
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InformationVO vo=list.get(position);
		int size=vo.getImgList().size();
		// convertView is never reused; a new view and holder are built on every bind, so a row
		// never receives a view inflated from the other layout.
		ViewHolder holder = new ViewHolder();
		// One image selects the single-image layout. Zero, two or more images use the multi-image
		// layout, the only one whose image strip is looked up.
		if(size==1){
			convertView = mInflater.inflate(R.layout.item_information_one, null);
			holder.title = (TextView) convertView.findViewById(R.id.s_title);
			holder.time = (TextView) convertView.findViewById(R.id.s_time);
			holder.eye = (TextView) convertView.findViewById(R.id.s_eye);
			holder.good = (TextView) convertView.findViewById(R.id.s_good);
			holder.one = (TextView) convertView.findViewById(R.id.tv_one);
			holder.image_1 = (ImageView) convertView.findViewById(R.id.s_iv_1);
		}else{
			convertView = mInflater.inflate(R.layout.item_information, null);
			holder.image_2 = (ImageView) convertView.findViewById(R.id.s_iv_2);
			holder.image_3 = (ImageView) convertView.findViewById(R.id.s_iv_3);
			holder.ll_img=(LinearLayout) convertView.findViewById(R.id.ll_img);
			holder.title = (TextView) convertView.findViewById(R.id.m_s_title);
			holder.time = (TextView) convertView.findViewById(R.id.m_s_time);
			holder.eye = (TextView) convertView.findViewById(R.id.m_s_eye);
			holder.good = (TextView) convertView.findViewById(R.id.m_s_good);
			holder.one = (TextView) convertView.findViewById(R.id.m_tv_one);
			holder.image_1 = (ImageView) convertView.findViewById(R.id.m_s_iv_1);
		}
		convertView.setTag(holder);
		
		// Zero images hides the strip; with three or more, only the first three are shown.
		if(size==0){
			holder.ll_img.setVisibility(View.GONE);
		}else if(vo.getImgList().size()==1){
			ImageLoader.getInstance().displayImage("http://a.service.example"+vo.getImgList().get(0), holder.image_1);
		}else if(vo.getImgList().size()==2){
			ImageLoader.getInstance().displayImage("http://a.service.example"+vo.getImgList().get(0), holder.image_1);
			ImageLoader.getInstance().displayImage("http://a.service.example"+vo.getImgList().get(1), holder.image_2);
		}else{
			ImageLoader.getInstance().displayImage("http://a.service.example"+vo.getImgList().get(0), holder.image_1);
			ImageLoader.getInstance().displayImage("http://a.service.example"+vo.getImgList().get(1), holder.image_2);
			ImageLoader.getInstance().displayImage("http://a.service.example"+vo.getImgList().get(2), holder.image_3);
		}
		holder.title.setText(vo.getInfName());
		// The publish time is cut at its first space, keeping the leading part; a blank value
		// shows "--".
		if(!StringUtil.isBlank(vo.getPubTime())){
			holder.time.setText(vo.getPubTime().split(" ")[0]);
		}else{
			holder.time.setText("--");
		}
		holder.good.setText(vo.getLikeNum()+"");
		holder.eye.setText(vo.getReadNum()+"");
		
		final TextView tv_one=holder.one;
		
		// The icon reflects the stored like flag each time the row is drawn.
		boolean b=UtilPreference.isGood(mContext, vo.getId()+"");
		if(b){
			holder.good.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.social_good_s, 0);
		}else{
			holder.good.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.social_good, 0);
		}
		holder.good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv_good=(TextView) v;
				// Read again at tap time because an earlier tap on this row may have saved the
				// flag.
				boolean b=UtilPreference.isGood(mContext, vo.getId()+"");
				if(b){
					tv_one.setText("已赞");
					tv_one.setVisibility(View.VISIBLE);
					tv_one.startAnimation(animation);
					// Hides the label 1000 ms after it appears. new Handler() binds to the current
					// thread's looper, which inside a click handler is the UI thread.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tv_one.setVisibility(View.GONE);
						}
					}, 1000);
				}else{
					tv_one.setText("+1");
					setGood(vo);
					tv_good.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.social_good_s, 0);
					tv_one.setVisibility(View.VISIBLE);
					tv_one.startAnimation(animation);
					// Saving the flag sends later taps on this item into the already-liked branch,
					// so they send no further like request.
					UtilPreference.saveGood(mContext,vo.getId()+"");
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
	private static final class ViewHolder {
		ImageView image_1, image_2, image_3;
		LinearLayout ll_img;
		TextView eye,good,title,time,one;
	}
	/**
	 * Posts a like (type 1) for the item. If the JSON reply has an "obj" field, its integer
	 * becomes the item's like count and the list redraws. A parse error is only printed, and a
	 * request failure is ignored.
	 */
	protected void setGood(final InformationVO vo) {
		String url="http://a.service.example/socialApp/information/infoLikeOrRead.json";
		RequestParams params=new RequestParams();
		params.add("infoId", vo.getId());
		params.add("type", "1");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String content) {
				try {
					JSONObject obj=new JSONObject(content);
					if(obj.has("obj")){
						vo.setLikeNum(obj.getInt("obj"));
						AdapterInformation.this.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
			}
		});
	}
}
