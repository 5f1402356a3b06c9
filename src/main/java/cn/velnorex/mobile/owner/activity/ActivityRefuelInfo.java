/*
 * Lets the user record one refuelling for the stored car: pick a fuel grade from a fixed list,
 * enter the amount, optionally choose an address, and save. onCreate reads the car, device and
 * customer ids from preferences. The address picker fills lon, lat and the address text through
 * onActivityResult. doSave validates the input in turn and sends a single request, whose listener
 * shows the outcome and closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRefuelInfo extends Container implements View.OnClickListener
{
	private final String TAG = "ActivityRefuelInfo";
	private Context mContext;
	/**
	 * tv_oil_type is used as a selector: initView disables typing, and the value is picked from a
	 * dialog.
	 */
	private EditText et_oil,tv_oil_type;
	private TextView tv_address,tv_time;
	private String lon,lat,custId,deviceNo,carId;
	private static final int SEARCH_ADDRESS = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   mContext=this;
	   setContentView(R.layout.activity_refuel_info);
	   MyActivityManager.getInstance().addActivity(this);
	   initTitle("油耗管理");
	   carId = UtilPreference.getStringValue(this, "carId");
	   deviceNo = UtilPreference.getStringValue(this, "deviceNo");
	   custId = UtilPreference.getStringValue(this, "custId");
	   initView();
   }
   private void initView(){
	   tv_time = (TextView) findViewById(R.id.tv_time);
		String current = StringUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		//       显示当前时间到界面上
		tv_time.setText(current);
		// Tapping the time resets it to now, so the field is never empty, which doSave relies on.
		tv_time.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		et_oil = (EditText) findViewById(R.id.et_oil);
		tv_oil_type = (EditText) findViewById(R.id.tv_oil_type);
		// TYPE_NULL keeps the keyboard from opening, so the grade can only be set through the
		// selection dialog.
		tv_oil_type.setInputType(InputType.TYPE_NULL);
		tv_oil_type.setOnClickListener(this);
		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
   }
   /**
    * Index into the grade list; it stays -1 until the user picks one.
    */
   private int select_oil_type = -1;
   private void doSave()
   {
	   RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("deviceNo", deviceNo);
		params.add("custId", custId);
		// Checks run in order: a bound device, then a grade, then an amount. Any failure stops the
		// save before a request is sent.
		if(StringUtil.isBlank(deviceNo))
		{
			ToastUtil.showL(mContext,"未绑定设备，无油耗管理");
		}else if(select_oil_type!=-1)
		{
			// The server id is the list index plus one, so the second grade (index 1) is sent as
			// "2".
			String id = String.valueOf(select_oil_type+1);
			params.add("oilType", id);
			String oil = et_oil.getText().toString();
			if(StringUtil.isBlank(oil))
			{
				et_oil.setError("加油量不能为空");
				et_oil.requestFocus();
			}else{
				params.add("oil", oil);
				String time = tv_time.getText().toString();
				//时间一定不为空
					params.add("time", time);
				String address = tv_address.getText().toString();
				// The placeholder text is left out, so only an address the user picked is sent.
				if (!"当前位置".equals(address)) {
					params.add("address", address);
				}
				params.add("lon", lon);
				params.add("lat", lat);
                // Both listener callbacks close the progress shown here.
                showProgress("正在保存，请稍后...");
				HttpUtil.get("http://service.example/appOilManage.do", params, requestListener);
			}
		}else{
			tv_oil_type.setError("油品不能为空");
			tv_oil_type.requestFocus();
		}
		
   }
   @Override
    public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.btn_save:
		    	doSave();
		    	break;
		    case R.id.tv_time:
				String current = StringUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		        tv_time.setText(current);
		        break;
		    case R.id.tv_address:
				Intent intent = new Intent(this, ActivitySelectAddress.class);
				intent.putExtra("returnType", 1);
				// The picker's result arrives in onActivityResult under SEARCH_ADDRESS.
				startActivityForResult(intent, SEARCH_ADDRESS);
	    		break;
		    case R.id.tv_oil_type:
		    			final String [] ovil = new String[]{"汽油92#","汽油95#","柴油0"};		 			
		 			AlertUtils.selectItems(mContext,ovil,"请选择",new DialogInterface.OnClickListener() {
		    				
		    				@Override
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.dismiss();
		    					// Remember the index for doSave and clear any earlier
		    					// missing-grade error.
		    					select_oil_type = which;
		    					textView(R.id.tv_oil_type).setText(ovil[which]);
		    					tv_oil_type.clearFocus();
		    					tv_oil_type.setError(null);
		    				}
		    		}); 
				
		    		
		    		break;
		    default:
			    break;
	    }
    }
   	/**
	 * 返回操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result updates the coordinates and the address; a cancelled pick keeps the
		// previous values.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SEARCH_ADDRESS://地址选择
					lon=data.getStringExtra("lon");
					lat=data.getStringExtra("lat");
					tv_address.setText(data.getStringExtra("address"));
					break;
				default:	
					break;
			}
		}
	}
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener(){
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject obj = new JSONObject(response).getJSONObject("body");
				if(obj.has("result")) {
					showErrorMsg(obj.getString("result"));
				} else {
					showErrorMsg("保存成功");
				}
				// Any parsed reply, whether a server message or the default success text, closes
				// the screen. A JSON error keeps it open with a failure message.
				onBackPressed();
			} catch (JSONException e) {
				Log.e(TAG, "doSave() Exception: "+e.getMessage());
				showErrorMsg("保存失败，请重新再试！");
			}catch (Exception e) {
				Log.e(TAG, "doSave() Exception: "+e.getMessage());
			}
		}
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg("网络异常，请重新再试！");
		}
	};
}
