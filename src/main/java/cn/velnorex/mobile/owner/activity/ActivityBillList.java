/*
 * Shows the BillVO items for one car, fetched once when the screen is created. carId and mId come
 * from the Intent extras and are sent as GET parameters. The response body's results array is
 * parsed by Gson into the list the adapter was built over, and then the adapter is refreshed. A
 * network failure shows an error message, while a body without a results key leaves the list
 * unchanged.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterBill;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.BillVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBillList extends Container {
	/**
	 * AdapterBill is built over this same instance, so the list must be changed in place rather
	 * than reassigned for the ListView to update.
	 */
	private List<BillVO> list = new ArrayList<BillVO>();
	private ListView listview;
	private AdapterBill adapter;
	private String carId;
	private String mId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_bill_list);
		MyActivityManager.getInstance().addActivity(this);
		
		((TextView)findViewById(R.id.tv_header)).setText("单据列表");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		carId = getIntent().getStringExtra("carId");
		mId = getIntent().getStringExtra("mId");
		initView();
		loadData();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.list);
		adapter = new AdapterBill(mContext, list);
		listview.setAdapter(adapter);
	}

	private void loadData() {
	    String url = "http://server.owner-service.example/appFindPhoto.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("mId", mId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(final String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject body = jsonObject.getJSONObject("body");
					if(body.has("results")){
	                    String datas = body.getString("results");
						Gson gson = new Gson(); 
		                List<BillVO> s = gson.fromJson(datas, new TypeToken<List<BillVO>>(){}.getType()); 
						// Replace rather than append, so the list holds exactly the latest server
						// results even if loading runs more than once.
						list.clear();
						list.addAll(s);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

}
