/*
 * Lists the member's coupons in one of three modes chosen by the "mark" extra. "select" lists
 * coupons for the given gsId and returns the tapped one to the caller, "overdue" lists historical
 * coupons, and any other value, including none, lists current coupons with a link to the
 * historical ones. The mode is read in onCreate before initTitle, initView and loadData, since
 * each branches on it. initView must build the adapter before loadData, because the request
 * callback refills the shared data list in place and notifies that adapter.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterCoupons;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CouponsVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCouponsList extends Container implements View.OnClickListener{
	public static final String MARK_SELECT = "select"; //选择优惠券页面
	public static final String MARK_OVERDUE = "overdue"; //已过期优惠券
	
	private static final String TAG ="ActivityCouponsList";
	private String memberId;
	private String mark;
	private String gsId;
	private ListView listview;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled rather than
	 * reassigned.
	 */
	private List<CouponsVO> data = new ArrayList<CouponsVO>();
	private AdapterCoupons adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_listview);
		MyActivityManager.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mark = bundle.getString("mark");
			gsId = bundle.getString("gsId");
		}
		memberId = UtilPreference.getStringValue(mContext, "memberId");
		
		initTitle();
		initView();
		loadData();
	}
	
	/**
	 * 网络获取数据
	 */
	private void loadData() {
		showProgress("加载中...");
		String url = "http://api.example/shopapp/coupon/getCouponList.json";
		RequestParams params = new RequestParams();
		// isHistory is "1" only in overdue mode; select and the default mode both send "0", and
		// only select adds gsId.
		if (MARK_SELECT.equals(mark)) {//选择优惠券,传参数
			params.add("gsId", gsId);
			params.add("isHistory", "0");
		}else if (MARK_OVERDUE.equals(mark)) {
			params.add("isHistory", "1");
		} else {
			params.add("isHistory", "0");
		}
		
		params.add("memberId", memberId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					json = json.getJSONObject("obj");
					// getString returns the rows value as text, which Gson then parses into coupon
					// objects; an empty array yields an empty list and shows the no-data label.
					String rows = json.getString("rows");
					
					Gson gson = new Gson();
					List<CouponsVO> d = gson.fromJson(rows, new TypeToken<List<CouponsVO>>(){}.getType());
					data.clear();
					// d can be null, so the list is filled only when Gson produced one, and that
					// case also shows the no-data label.
					if (d != null) {
						data.addAll(d);
					}
					adapter.notifyDataSetChanged();
					if (d != null && d.size() > 0) {
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					} else {
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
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
	
	private void initView() {
		listview = (ListView) findViewById(R.id.lv_new);
		// Select mode passes true to the adapter and hides the history link; overdue mode uses the
		// four-argument constructor and also hides it, so only the default mode offers the link.
		if (MARK_SELECT.equals(mark)) {//选择优惠券
			adapter= new AdapterCoupons(mContext, data, true);
			textView(R.id.tv_overdue).setVisibility(View.GONE);
		} else if (MARK_OVERDUE.equals(mark)) {
			adapter= new AdapterCoupons(mContext, data, false,true);
			textView(R.id.tv_overdue).setVisibility(View.GONE);
		} else {
			adapter= new AdapterCoupons(mContext, data, false);
			textView(R.id.tv_overdue).setVisibility(View.VISIBLE);
		}
		
		textView(R.id.tv_overdue).setOnClickListener(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only select mode reacts to taps: the chosen coupon is put in the result under
				// "CouponsVO" and the screen closes, so the caller receives it with RESULT_OK. The
				// cast requires CouponsVO to be Serializable.
				if (MARK_SELECT.equals(mark)) {// 点击事件, 返回选择结果到上一个页面
					Intent intent = new Intent(mContext, ActivityOrder.class);
					intent.putExtra("CouponsVO", (Serializable) data.get(position));
					setResult(RESULT_OK, intent);
					onBackPressed();
				}
			}
		});
	}
	
	private void initTitle() {
		if (MARK_SELECT.equals(mark)) {//选择优惠券
			textView(R.id.tv_header).setText("选择优惠券");
		} else if (MARK_OVERDUE.equals(mark)) {
			textView(R.id.tv_header).setText("历史优惠券");
		} else {
			textView(R.id.tv_header).setText("优惠券");
		}
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        onBackPressed();
		    }
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_overdue:
			// Opens a new instance of this screen in overdue mode rather than reloading this one.
			startActivity(new Intent(mContext,ActivityCouponsList.class).putExtra("mark", ActivityCouponsList.MARK_OVERDUE));
			break;

		default:
			break;
		}
	}
}
