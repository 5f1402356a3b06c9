/*
 * Shows the member's delivery addresses fetched from the server and lets the user set one as
 * default, edit it or delete it. The member id is read from preferences once in onCreate, and
 * loadData runs on every onResume, so the list refreshes after returning from the add or edit
 * screen. Tapping a row stores it in currentAddressVo and opens a menu dialog for a result.
 * onActivityResult turns the returned index into a menu action: isdef, the edit screen or delete.
 * A successful delete reloads the list, while set-default updates the in-memory flags before the
 * server replies.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterAddress;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAddress extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityAddress";
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<AddressVO> data = new ArrayList<AddressVO>();
	private AdapterAddress adapter;
	private ListView listview;
	private boolean clickClose;
	/**
	 * Member id from preferences, sent as the mId parameter on list and set-default requests.
	 */
	private String mId;
	private static final int requestCode_menu = 101;
	/**
	 * The order must match the index cases in onActivityResult: 0 set default, 1 edit, 2 delete, 3
	 * cancel.
	 */
	private final String[] menu = {"设定默认","修改地址","删除地址","取消"};// 菜单
	/**
	 * Set on row tap and read later in onActivityResult, after the menu dialog returns.
	 */
	private AddressVO currentAddressVo;// 当前点击的地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		setContentView(R.layout.activity_address);
		MyActivityManager.getInstance().addActivity(this);
		// When true, a successful set-default closes this screen instead of showing a
		// confirmation.
		clickClose=getIntent().getBooleanExtra("clickClose", false);//设为默认成功后是否直接返回
		mId=UtilPreference.getStringValue(mContext, "memberId");
		initTitle();
		initView();
	}
	
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("收件地址");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Posts the member id and replaces the list contents with the returned "obj" array, toggling
	 * between the list and the empty label.
	 */
	private void loadData(){
		showProgress("加载中...");
		String url = "http://api.example/shopapp/address/getlist.json";
		RequestParams params=new RequestParams();
		params.add("mId", mId);
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// Checked by substring before any JSON parsing; without the success text the
					// screen reports an error and closes.
					if (!response.contains("成功")) {
						showErrorMsg("账号数据有误！");
						onBackPressed();
						return;
					}
					JSONObject jo = new JSONObject(response);
					String obj = jo.getString("obj");
					Gson gson = new Gson();
					// The TypeToken keeps the generic element type so Gson builds AddressVO
					// objects rather than maps.
					List<AddressVO> datas = gson.fromJson(obj,new TypeToken<List<AddressVO>>() {}.getType());
					data.clear();
					data.addAll(datas);
					// With zero addresses the list is hidden and the no-data label shown;
					// otherwise the reverse.
					if (data.size() > 0) {
						textView(R.id.tv_nodata).setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}else {
						textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("数据解析失败");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.toString());
			}
		});
	}

	private void initView() {
		findViewById(R.id.rl_address_add).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.lv_address);
		adapter = new AdapterAddress(data, mContext,listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				currentAddressVo = data.get(position);
				startActivityForResult(new Intent(mContext,ActivityDialog2.class)
						.putExtra("data", menu), requestCode_menu);
			}
		});
	}
	
	/**
	 * One listener shared by every set-default request; its success path depends on clickClose.
	 */
	private HttpUtil.RequestListener isdefres=new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				if (response.contains("success")) {
					if(clickClose){
						onBackPressed();
					}else{
						showErrorMsg("设置成功！");
					}
				}else {
					showErrorMsg("设置失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据解析失败");
			}
		}
		
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(getResources().getString(R.string.network_unavailable));
		}
	};
	
	/**
	 * A null address sends nothing and shows no progress.
	 */
	private void isdef(AddressVO addressVO){
		if(addressVO != null){
			String url="http://api.example/shopapp/address/updateIsdef.json";
			RequestParams params=new RequestParams();
			params.add("id", addressVO.getId());
			params.add("mId", mId);
			showProgress("正在提交...");
			HttpUtil.post(url, params, isdefres);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case requestCode_menu:
				// Defaults to -1 when the extra is missing, which falls through to the empty
				// default case.
				int index = intent.getIntExtra("index", -1);
				switch (index) {
				case 0://设置默认
					Log.d(TAG, menu[index]);
					AddressVO addressVO=currentAddressVo;
					// Clears the default flag on every address and sets it only where the id
					// matches. For example, with ids a, b and c and b tapped, the flags become 0,
					// 1, 0.
					for (AddressVO vo : data) {
						vo.setIsDef(0);
						if(vo.getId().equals(addressVO.getId())){
							vo.setIsDef(1);
							isdef(addressVO);
						}
					}
					adapter.notifyDataSetChanged();
					break;
				case 1://修改
					Log.d(TAG, menu[index]);
					// Passes the tapped address so the add screen opens with it for editing.
					startActivity(new Intent(mContext,ActivityAddAddress.class).putExtra("AddressVo", currentAddressVo));
					break;
				case 2://删除
					Log.d(TAG, menu[index]);
					delete();
					break;
				case 3://取消
					Log.d(TAG, menu[index]);
				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 删除当前地址
	 */
	private void delete(){
		String url="http://api.example/shopapp/address/delete.json";
		RequestParams params=new RequestParams();
		// Sends a single id under the "ids" parameter.
		params.add("ids", currentAddressVo.getId());
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				Log.d(TAG, response);
				// Reloads from the server so the deleted row disappears.
				loadData();
			}
			
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showErrorMsg(error.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address_add:
			startActivity(new Intent(mContext,ActivityAddAddress.class));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and after every return from another screen, keeping the list
		// current.
		loadData();
	}
}
