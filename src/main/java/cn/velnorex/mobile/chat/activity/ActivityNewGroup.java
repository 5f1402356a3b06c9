/*
 * Collects a new group's name, introduction, theme and optional car brand, series and model, then
 * creates the group with picked members. The theme comes from a server list shown in a dialog, and
 * its id is kept as tv_theme's tag. The car pickers are started for result and answer with result
 * codes 4, 3 and 2; choosing a higher level clears the levels below it. Save first opens the
 * contact picker. Its result calls doSave, which builds parameters with getGroupParams, appends
 * the member ids, posts them and finishes on a reply.
 */
package cn.velnorex.mobile.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.chat.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarModelSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarSeriesSelect;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建群组
 *
 */
public class ActivityNewGroup extends BaseActivity implements OnClickListener{
	private TextView tv_theme,tv_car_brand,tv_car_series,tv_car_model;
	private EditText et_name,et_introduction;
	/**
	 * null means not chosen. A series can only be picked after a brand and a model after a series,
	 * because onClick checks for this.
	 */
	private CarModelSeriesVO brand,series,model;
	private String userId;
	private String channelId;
	/**
	 * Only the contact picker uses request code 0. All car pickers use 1, so their results are
	 * told apart by resultCode alone.
	 */
	private static final int REQUEST_CODE_ADD_USER = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = ActivityNewGroup.this;
		setContentView(R.layout.activity_new_group);
		MyActivityManager.getInstance().addActivity(ActivityNewGroup.this);
		((TextView) findViewById(R.id.tv_header)).setText("新建群聊");
		Button btnBack=(Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
	           @Override
	           public void onClick(View v) {
	           	 onBackPressed();
	           }
	       });
		
		userId=UtilPreference.getStringValue(mContext, "userId");
		channelId=UtilPreference.getStringValue(mContext, "channelId");
		initView();
	}
	private void initView() {
		et_name=editText(R.id.et_name);
		et_introduction=editText(R.id.et_introduction);
		
		tv_theme=textView(R.id.tv_theme);
		tv_car_brand=textView(R.id.tv_car_brand);
		tv_car_series=textView(R.id.tv_car_series);
		tv_car_model=textView(R.id.tv_car_model);
		
		
		// The theme row has its own listener; the three car rows are dispatched through this
		// activity's onClick.
		findViewById(R.id.ll_theme).setOnClickListener(selectTheme);
		findViewById(R.id.ll_car_brand).setOnClickListener(this);
		findViewById(R.id.ll_car_series).setOnClickListener(this);
		findViewById(R.id.ll_car_model).setOnClickListener(this);
		
		button(R.id.btn_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form validation does not happen here; it runs in doSave after the picker
				// returns, so a blank name is reported only after members are chosen.
				startActivityForResult(new Intent(ActivityNewGroup.this.mContext,
						ActivityPickContacts.class), REQUEST_CODE_ADD_USER);
			}
		});
	}
	private OnClickListener selectTheme=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The theme list is fetched again on every tap, with no parameters.
			String url="http://api.example/appQGroupThemes.do";
			RequestParams params=new RequestParams();
			HttpUtil.get(url, params, new RequestListener() {
				@Override
				public void success(String json) {
					try {
						JSONObject result=new JSONObject(json);
						// Expects `body.results` to be an array of objects with `themeId` and
						// `themeName`; a missing key throws and shows the network error.
						JSONArray datas=result.getJSONObject("body").getJSONArray("results");
						List<Map<String,String>> temps=new ArrayList<Map<String,String>>();
						// items holds the dialog labels and temps the id/name maps, filled at the
						// same index, so dialog position i maps to temps.get(i).
						String[]items=new String[datas.length()];
						for(int i=0;i<datas.length();i++){
							JSONObject data=datas.getJSONObject(i);
							Map<String, String> map=new HashMap<String, String>();
							map.put("id", data.getString("themeId"));
							map.put("name", data.getString("themeName"));
							temps.add(map);
							items[i]=data.getString("themeName");
						}
						doShowList(items,temps);
					} catch (JSONException e) {
						e.printStackTrace();
						showErrorMsg("网络异常，请重新再试！");
					}
				}
				
				@Override
				public void failed(Throwable error) {
					showErrorMsg("网络异常，请重新再试！");
				}
			});
		}
	};
	private void doShowList(String[]items,final List<Map<String,String>> temps) {
		AlertUtils.alert(mContext,items, "请选择", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped position in items, and the same index selects the matching
				// map in temps.
				Map<String,String> selected=temps.get(which);
				tv_theme.setText("主题："+selected.get("name"));
				// The id is kept as the view's tag for getGroupParams to read back; if no theme
				// was picked, the tag stays null.
				tv_theme.setTag(selected.get("id"));
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_USER) {
			// The picker returns the chosen member ids under `newmembers`.
			String[] toBeAddUsers = data.getStringArrayExtra("newmembers");
			doSave(toBeAddUsers);
		}
		// result codes 4, 3 and 2 come back from the brand, series and model pickers
		if(resultCode==4){
			// A new brand invalidates the old series and model, so both are cleared; otherwise a
			// series from another brand could be sent.
			brand=(CarModelSeriesVO) data.getSerializableExtra("brand");
			tv_car_brand.setText(brand.getText());
			tv_car_series.setText("");
			tv_car_model.setText("");
			series=null;
			model=null;
		}
		if(resultCode==3){
			// A new series clears only the model; the brand stays.
			series=(CarModelSeriesVO) data.getSerializableExtra("series");
			tv_car_series.setText(series.getText());
			tv_car_model.setText("");
			model=null;
		}
		if(resultCode==2){
			model=(CarModelSeriesVO) data.getSerializableExtra("model");
			tv_car_model.setText(model.getText());
		}
	}
	private void doSave(String[] toBeAddUsers) {
		RequestParams params=getGroupParams();
		// A blank group name yields null, and no request or progress dialog is started.
		if(params==null){
			showErrorMsg("还有必填项没填");
			return;
		}
		String userArray="";
		// Ids are joined with a trailing comma; for {"a","b"}, userArray becomes "a,b,".
		for(int i=0;i<toBeAddUsers.length;i++){
			userArray+=toBeAddUsers[i]+",";
		}
		params.add("fchannelIds", userArray);
		showProgress("正在创建群");
		String url="http://api.example/appCreateGroupAndAddFriends.do";
		HttpUtil.post(url, params, new RequestListener() {
			
			@Override
			public void success(String json) {
				disShowProgress();
				try {
					// The server's `body.result` text is shown whatever it says, and the screen
					// then closes.
					JSONObject result=new JSONObject(json).getJSONObject("body");
					showErrorMsg(result.getString("result"));
					// finish is posted to the UI thread so the close happens there whichever
					// thread runs this callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络异常，请重新再试！");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				// The progress dialog from doSave is dismissed on both success and failure.
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}

	/**
	 * Returns null only when the group name is blank. Introduction, brand, series and model may be
	 * empty strings, and themeId is null when no theme was picked.
	 */
	private RequestParams getGroupParams(){
		String groupName=et_name.getText().toString();
		String introduction=et_introduction.getText().toString();
		String themeId=(String) tv_theme.getTag();
		String brandId="";
		if(brand!=null){
			brandId=brand.getId();
		}
		String seriesId="";
		if(series!=null){
			seriesId=series.getId();
		}
		String modelId="";
		if(model!=null){
			modelId=model.getId();
		}
		RequestParams params=null;
		if(StringUtil.isBlank(groupName)){
			return params;
		}else{
			params=new RequestParams();
			params.add("userId",userId);
			params.add("channelId", channelId);
			params.add("groupName", groupName);
			params.add("themeId", themeId);
			params.add("groupDesc", introduction);
			params.add("brandId", brandId);
			params.add("seriesId", seriesId);
			params.add("modelId", modelId);
			params.add("notice", "");
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		// Each picker is started with request code 1. The series picker receives the chosen brand,
		// and the model picker receives the chosen series, as serializable extras.
		int id=v.getId();
		if(id==R.id.ll_car_brand){
			startActivityForResult(new Intent(this.mContext, ActivityCarBrandSelect.class),1);
		}else if(id==R.id.ll_car_series){
			if(brand==null){
				showErrorMsg("请先选择车品牌！");
			}else{
				Bundle brandBundle=new Bundle();
				brandBundle.putSerializable("brand", brand);
				startActivityForResult(new Intent(this.mContext, ActivityCarSeriesSelect.class).putExtras(brandBundle),1);
			}
		}else if(id==R.id.ll_car_model){
			if(series==null){
				showErrorMsg("请先选择车系！");
			}else{
				Bundle seriesBundle=new Bundle();
				seriesBundle.putSerializable("series", series);
				startActivityForResult(new Intent(this.mContext, ActivityCarModelSelect.class).putExtras(seriesBundle),1);
			}
		}
	}
}
