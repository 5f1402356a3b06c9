/*
 * Lists the oil cards for the stored memberId in a list handed to AdapteroilCard, together with
 * the "clickClose" extra. The list reloads in onResume, so a card added on the add screen shows up
 * on return. The server reply's "obj" array replaces the list contents only when the status is
 * "success".
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapteroilCard;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OilCardVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的油卡：会员的油卡列表（每次回到本页重新载入），点一行设为默认油卡；
 * extra "clickClose" 为 true 时设好默认后直接返回。可添加新油卡。
 */
public class ActivityOilCard extends Container {

	/**
	 * Shared with the adapter and refilled in place, so the adapter keeps the same list object.
	 */
	private List<OilCardVO> list = new ArrayList<OilCardVO>();
	private AdapteroilCard adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_card);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("我的油卡");

		ListView lv_oilcard = (ListView) findViewById(R.id.lv_oilcard);
		adapter = new AdapteroilCard(list, this, getIntent().getBooleanExtra("clickClose", false));
		lv_oilcard.setAdapter(adapter);
		button(R.id.btn_add_oilcard).setText("添加油卡");
		button(R.id.btn_add_oilcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAddOilCard.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one right after onCreate.
		loadData();
	}

	private void loadData() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		HttpUtil.get(ConfigApp.HC_OILCARD_LIST, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					if ("success".equals(result.optString("status"))) {
						List<OilCardVO> datas = new Gson().fromJson(result.getString("obj"),
								new TypeToken<List<OilCardVO>>() {
								}.getType());
						// Cleared only after the reply has been parsed into datas.
						list.clear();
						list.addAll(datas);
						adapter.notifyDataSetChanged();
						textView(R.id.tv_not_data).setText("还没有绑定油卡");
						// The empty-list text shows only when no rows remain.
						textView(R.id.tv_not_data).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
					} else {
						// A non-success reply leaves the list and the empty-list text as they
						// were.
						showErrorMsg(result.optString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("数据解析失败");
					// On a parse failure, the adapter and the empty-list text are redrawn from
					// whatever the list now holds.
					adapter.notifyDataSetChanged();
					textView(R.id.tv_not_data).setText("还没有绑定油卡");
					textView(R.id.tv_not_data).setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
}
