/*
 * Lists the members of one club. onCreate sets up the header and back button, attaches an
 * AdapterClubMember to the members list, and then calls loadData with the "clubId" extra. On
 * success the body.results JSON array is parsed with Gson and replaces the contents of the same
 * list object the adapter was given, after which the adapter is told to redraw. A JSON error or a
 * failed request shows a network error message and leaves the old rows in place.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.adapter.AdapterClubMember;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.model.ClubMemberVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.chat.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClubMembers extends Container{
	private AdapterClubMember memberAdapter;
	private ListView listview;
	/**
	 * Handed to the adapter in onCreate and afterwards only cleared and refilled, never
	 * reassigned, so the adapter keeps seeing the current rows.
	 */
	private List<ClubMemberVO> members = new ArrayList<ClubMemberVO>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mContext = this;
    	setContentView(R.layout.activity_club_members);
        MyActivityManager.getInstance().addActivity(this);
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("俱乐部成员");
		
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		
		listview = (ListView) findViewById(R.id.lv_list);
		// The adapter is attached before loading, so the list is empty until the response arrives.
		memberAdapter = new AdapterClubMember(mContext,1, members);
		listview.setAdapter(memberAdapter);
		String clubId = getIntent().getStringExtra("clubId");
		loadData(clubId);
    }
    
	// 加载数据
	private void loadData(String clubId){
		String url = "http://api.example/showClubPersonList.do";
		RequestParams params = new RequestParams();
		params.add("clubId", clubId);
		HttpUtil.get(url, params , new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// Cleared after parsing so each response replaces the list;
					// notifyDataSetChanged runs only after addAll.
					String results = new JSONObject(response).getJSONObject("body").getString("results");
					Gson gson = new Gson();
					List<ClubMemberVO> datas = gson.fromJson(results, new TypeToken<List<ClubMemberVO>>() {}.getType());
					members.clear();
					members.addAll(datas);
					memberAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络异常，请重新再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				// A failed request keeps the members shown before; the list is only cleared inside
				// a successful parse.
				showErrorMsg("网络异常，请重新再试！");
			}});


	}

    
}
