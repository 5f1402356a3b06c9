/*
 * Shows the signed-in member's cars in a list and lets the user add, edit or delete them. onResume
 * reloads the data from the server each time, so changes made on the edit screen appear when the
 * user returns. The adapter and this activity share one list: loadData replaces its contents,
 * doDeleteCar removes a single entry, and each then notifies the adapter and toggles the
 * empty-state view.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterCar;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewCarVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarInfoList extends Container implements android.view.View.OnClickListener {

	/**
	 * Value of the "openType" extra that onSelect checks for.
	 */
	public static final String OPEN_TYPE_SELECT = "select";
	private ListView listview;
	private AdapterCar adapter;
	private static final String TAG = "ActivityCarList";
	private List<NewCarVO> list = new ArrayList<NewCarVO>();
	private String openType;
	private int page = 1, total = 0;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_list);
		MyActivityManager.getInstance().addActivity(this);
		openType = getIntent().getStringExtra("openType");
		initTitle("我的车辆"); 
		initView();

		initPullView();
	}

	private void initView() {
		ImageButton ib = (ImageButton) findViewById(R.id.btn_more);
		ib.setImageResource(R.drawable.icon_add);
		ib.setOnClickListener(this);
	}

	private void initPullView() {
		listview = (ListView) findViewById(R.id.listview);
		// The adapter holds the same list instance, so it only needs notifyDataSetChanged after
		// list changes.
		adapter = new AdapterCar(mContext, list) {
			public void onDelete(final NewCarVO vo) {
				// Deletion asks for confirmation first; only the positive button triggers
				// doDeleteCar.
				AlertUtils.alert("确定删除车辆(" + vo.getCarNumber() + ")吗?", "",
						mContext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doDeleteCar(vo);
							}
						}, null);
			}

			@Override
			public void onEdit(NewCarVO vo) {
				// Passing the car switches ActivityCarInfoEdit into edit mode.
				mContext.startActivity(
						new Intent(mContext, ActivityCarInfoEdit.class)
								.putExtra("NewCarVO", vo));
			}

			@Override
			public void onSelect(NewCarVO vo) {
				if (OPEN_TYPE_SELECT.equals(openType)) {
				}
			}
		};
		listview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Reloads on every resume, including the first one after onCreate.
		loadData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			startActivity(new Intent(mContext, ActivityCarInfoEdit.class));
			break;
		}
	}

	/**
	 * Fetches the cars for the userId stored in preferences and replaces the whole list with the
	 * result.
	 */
	private void loadData(boolean showProgress) {
		if (showProgress)
			showProgress("加载中...");
		final String url = "http://api.carapp.example/carapp/carInf/queryCarInf";
		RequestParams params = new RequestParams();
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("mId", userId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// A response without "obj" returns early, leaving the current list and views
					// unchanged.
					if (!result.has("obj"))
						return;
					String obj = result.getString("obj");
					Gson gson = new Gson();
					@SuppressWarnings("serial")
					List<NewCarVO> cars = gson.fromJson(obj, new TypeToken<List<NewCarVO>>() {}.getType());
					String mChepai = UtilPreference.getStringValue(mContext, "chePai");
					// Marks as selected the car whose plate matches the saved "chePai" preference,
					// ignoring case; every other car is unmarked.
					for (int i = 0; i < cars.size(); i++) {
						if (cars.get(i).getCarNumber().equalsIgnoreCase(mChepai))
							cars.get(i).setSelect(true);
						else
							cars.get(i).setSelect(false);
					}
					list.clear();
					list.addAll(cars);
					adapter.notifyDataSetChanged();
					// Shows the list when it has cars and the empty-state text when it has none.
					if(list.size() > 0){
						listview.setVisibility(View.VISIBLE);
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					}else{
						listview.setVisibility(View.GONE);
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
				} catch (Exception e1) {
					Log.e(TAG, e1.getMessage());
					showE404();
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
	  * Sends the plate, device id and member id to the delete endpoint, and updates the list only
	  * when the status is exactly "success".
	  */
	 private void doDeleteCar(final NewCarVO car) {
		String url = "http://api.carapp.example/carapp/carInf/delCar"; 
		RequestParams params = new RequestParams();
		params.add("carNumber", car.getCarNumber());
		params.add("deviceId", car.getdId());
		params.add("memberId", UtilPreference.getStringValue(mContext, "userId"));
		showProgress("删除中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject data = new JSONObject(response);
					String status = data.optString("status");
					if ("success".equals(status)) {
						list.remove(car);
						adapter.notifyDataSetChanged();
						if (list.isEmpty()) {
							listview.setVisibility(View.GONE);
							textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
						}
						showErrorMsg("删除成功！");
						// If the deleted car was the selected one, the saved car info in
						// preferences is overwritten with empty values.
						if(car.isSelect())
							UtilPreference.saveCarInfo(mContext, "", "", "", "", "", "", "");
					} else {
						AlertUtils.alertTips(data.optString("message"), mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showE404();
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
