/*
 * Builds the discovery screen from the current user's profile and post count. Both requests start
 * from onCreate without waiting on each other and use the "userId" stored in preferences. The
 * profile response fills the nickname, sex and avatar, and the post request fills a count label.
 * Tapping the posts row opens ActivityLifeMember for the same user with the title "我的动态".
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面
 */
public class ActivityFind extends Container implements View.OnClickListener{
	/**
	 * Filled from the "total" field of the topic query, not from a list of posts.
	 */
	private TextView tv_num; 	//动态条数
	private ImageView iv_avatar; 
	private TextView tv_nickName;
	private TextView tv_sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		initView();
		loadUserInfo();
		loadDynamic();
	}

	private void initView() {
		iv_avatar = imageView(R.id.iv_avatar);
		tv_nickName = textView(R.id.tv_nickName);
		tv_sex = textView(R.id.tv_sex);
		tv_num = textView(R.id.tv_num);
		findViewById(R.id.rl_dynamic).setOnClickListener(this);
		initTitle("发现");
	}
	/**
	 * 加载个人信息
	 */
	private void loadUserInfo() {
		// Only this request shows the progress indicator, so both of its callbacks hide it, while
		// loadDynamic never touches it.
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("id", UtilPreference.getStringValue(mContext, "userId"));
		String url = "http://server.example/sysapp/member/queryMemberData.json";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// Hidden before parsing, so a JSONException below leaves no indicator on screen
				// and shows no error view.
				disShowProgress();
				try {
					// The "obj" member is read as a string and handed to GsonUtil as JSON text to
					// build the UserInfoVO.
					String str = new JSONObject(response).getString("obj");
					UserInfoVO vo = (UserInfoVO) GsonUtil.getInstance().convertJsonStringToObject(str, UserInfoVO.class);
					tv_nickName.setText(vo.getNickName());
					// Only a sex value of 1 maps to "男"; any other number, such as 0 or 2, shows
					// "女".
					tv_sex.setText(vo.getSex()==1?"男":"女");
					String url = vo.getImgPath();
					if(!StringUtil.isBlank(url))
					ImageLoader.getInstance().displayImage("http://server.example/" + vo.getImgPath(), iv_avatar);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
	/**
	 * 加载动态数目
	 */
	private void loadDynamic() {
		String url = "http://server.example/socialApp/topic/queryMemberTopic.json";
		RequestParams params = new RequestParams();
		params.add("memberId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("page", "1");
		// Only the total count is read, so asking for a single item per page is enough to get it.
		params.add("pageSize", "1");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// optInt returns 0 when "total" is missing, giving "0条动态".
					tv_num.setText(result.optInt("total") + "条动态");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				// Unlike the profile request, a failure here only shows a message and leaves the
				// rest of the screen usable.
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dynamic:
			Intent intent = new Intent(mContext, ActivityLifeMember.class);
			intent.putExtra("memberId", UtilPreference.getStringValue(mContext, "userId"));
			intent.putExtra("title", "我的动态");
			startActivity(intent);
			break;
		}
	}
}
