/*
 * Shows one club's details. onCreate sets up the header and back button, reads the "clubId" extra,
 * looks up the views, and then requests the club record from the server. The response's
 * body.results JSON array is parsed with Gson into the list field, and only its first element is
 * rendered by initClubDetail, which fills in the text views, the avatar image and the star rating.
 * Tapping the members row opens ActivityClubMembers with the same clubId. initView must run before
 * loadData, because the callback writes into the views that initView finds.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.ClubInfoDetailVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubDetail extends Container{
	private String clubId;
	List<ClubInfoDetailVO> list = new ArrayList<ClubInfoDetailVO>();
	
	/**
	 * Five star images indexed 0 to 4; initClubDetail lights the first N of them for a level of N.
	 */
	private ImageView[] stars = new ImageView[5];
	private ImageView iv_avatar;
	private TextView tv_name;
	private TextView tv_contact;
	private TextView tv_score;
	private TextView tv_persons;
	private TextView tv_notice;
	private TextView tv_focus;
	private TextView tv_agreeTime;
	private TextView tv_tele;
	private TextView tv_desc;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mContext = this;
    	setContentView(R.layout.activity_club_detail);
        MyActivityManager.getInstance().addActivity(this);
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("俱乐部详情");
		
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		// Kept in a field so the members-row click can pass it on; getStringExtra gives null if
		// the extra was not supplied.
		clubId = getIntent().getStringExtra("clubId");
        initView();
        loadData(clubId);
    }

	private void initView() {
		stars[0] = (ImageView) findViewById(R.id.iv_star_1);
		stars[1] = (ImageView) findViewById(R.id.iv_star_2);
		stars[2] = (ImageView) findViewById(R.id.iv_star_3);
		stars[3] = (ImageView) findViewById(R.id.iv_star_4);
		stars[4] = (ImageView) findViewById(R.id.iv_star_5);
		
		iv_avatar = (ImageView)findViewById(R.id.iv_avatar);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_contact = (TextView)findViewById(R.id.tv_contact);
		tv_score = (TextView)findViewById(R.id.tv_score);
		tv_persons = (TextView)findViewById(R.id.tv_persons);
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		tv_focus = (TextView)findViewById(R.id.tv_focus);
		tv_agreeTime = (TextView)findViewById(R.id.tv_agreeTime);
		tv_tele = (TextView)findViewById(R.id.tv_tele);
		tv_desc = (TextView)findViewById(R.id.tv_desc);
		
		findViewById(R.id.ll_members).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityClubMembers.class);
				// 俱乐部ID
				intent.putExtra("clubId", clubId);
				startActivity(intent);
			}});
		
	}
	
	private void initClubDetail(ClubInfoDetailVO club){
		// getPathName is appended directly to the host string, so it is expected to begin with the
		// path's leading part.
		String imgUrl = "http://api.example" + club.getPathName();
		ImageLoader.getInstance().displayImage(imgUrl, iv_avatar);
		tv_name.setText(club.getClubName());
		tv_contact.setText("管理员:" + club.getContact());
		// Html.fromHtml renders the markup, so only the value inside the font tag appears in the
		// orange colour after the plain label.
		tv_score.setText(Html.fromHtml("积分：<font color='#fbaa1d'>" + club.getScore() + "<font>"));
		tv_persons.setText(Html.fromHtml("关注：<font color='#fbaa1d'>" + club.getFocus() + "人<font>"));
		tv_notice.setText(club.getNotice());
		// tv_focus carries the member count here, while tv_persons above carries the follower
		// count.
		tv_focus.setText("俱乐部成员(" + club.getPersons() + "人)");
		tv_agreeTime.setText(StringUtil.getDateForFormat(club.getAgreeTime(), "yyyy-MM-dd"));
		tv_tele.setText(club.getTele());
		tv_desc.setText(club.getDesc());
		// Stars change only when a level is present, for example level "3" parses to 3 and sets
		// stars 0, 1 and 2 to star_yes while the rest keep their layout image; the level is
		// expected to stay within 0 to 5, the size of the array.
		if (!StringUtil.isBlank(club.getLevel())) {
			int level = StringUtil.getInt(club.getLevel());
			for (int i = 0; i < level; i++) {
				stars[i].setImageResource(R.drawable.star_yes);
			}
		}
	}
	
	// 加载数据
	private void loadData(String clubId){
		String url = "http://api.example/showClubDetailInfo.do";
		RequestParams params = new RequestParams();
		params.add("clubId", clubId);
		HttpUtil.get(url, params , new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// Cleared first so a repeated response replaces rather than appends; if
					// parsing then fails, the list stays empty.
					list.clear();
					// Only the string at body.results is used; a missing body or results key
					// throws JSONException, which shows the network error message.
					String results = new JSONObject(response).getJSONObject("body").getString("results");
					Gson gson = new Gson();
					List<ClubInfoDetailVO> datas = gson.fromJson(results, new TypeToken<List<ClubInfoDetailVO>>() {}.getType());
					list.addAll(datas);
					// An empty results array leaves the screen as the layout drew it, since only
					// element 0 is ever shown.
					if (list.size() > 0) {
						ClubInfoDetailVO club = list.get(0);
						initClubDetail(club);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络异常，请重新再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				// A failed request only shows the message; the views keep whatever they held
				// before.
				showErrorMsg("网络异常，请重新再试！");
			}});


	}
}
