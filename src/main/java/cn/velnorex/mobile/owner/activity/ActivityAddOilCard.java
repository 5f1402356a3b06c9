/*
 * Binds a new fuel card to the member, or shows and unbinds an existing one. An OilCardVO passed
 * under "OilCardVO" opens a read-only detail mode, in which the fields are filled and disabled. In
 * that mode the main button unbinds after a confirmation, and the header action forwards the card
 * to ActivityEditOilCard. Without a card, the main button runs getParams_2, which validates the
 * form and builds the request, and then posts the add request with the member id. Both requests
 * read a JSON "status": "success" shows the message and closes the screen, and anything else shows
 * the message in an alert.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.listener.Split4EditTextWatcher;
import cn.velnorex.mobile.owner.model.OilCardVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ActivityAddOilCard extends Container implements OnClickListener {
	private static final String TAG = "ActivityAddAddress";
	
	private String mId; //用户id
	/**
	 * Order matters: index 0 maps to code "ZSY" and a 16-digit number, and any other choice maps
	 * to "ZSH" and 19 digits.
	 */
	private String[] types = new String[]{"中国石油","中石化"};
	private OilCardVO vo;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(R.layout.activity_add_oilcard);
		MyActivityManager.getInstance().addActivity(this);
		
		mId = UtilPreference.getStringValue(mContext, "memberId");
		
		if(getIntent().getExtras() != null){
			// The same key is used when forwarding the card to the edit screen.
			vo = (OilCardVO) getIntent().getSerializableExtra("OilCardVO");
		}
		
		initView();
		if(vo != null){
			//详情查看
			initTitle("油卡详情");
			textView(R.id.tv_common).setText("油卡变更");
			textView(R.id.tv_common).setOnClickListener(this);
			button(R.id.btn_ok).setText("解除绑定");
			button(R.id.btn_ok).setBackground(getResources().getDrawable(R.drawable.btn_orange_selector));
			findViewById(R.id.ll_add_oil).setVisibility(View.GONE);
			setData();
		}else{
			//添加油卡
			initTitle("添加油卡");
			button(R.id.btn_ok).setText("绑定");
			button(R.id.btn_ok).setBackground(getResources().getDrawable(R.drawable.btn_purple_selector));
		}
	}

	private void setData() {
		textView(R.id.tv_select_type).setText(vo.getOilcardType());
		editText(R.id.et_oil_num).setText(vo.getOilcardNumber());
		editText(R.id.et_oil_name).setText(vo.getOilcardOwen());
		editText(R.id.et_oil_phone).setText(vo.getOilcardPhone());
		// Disabling the type view also stops the type dialog from opening in detail mode.
		textView(R.id.tv_select_type).setEnabled(false);
		editText(R.id.et_oil_num).setEnabled(false);
		editText(R.id.et_oil_name).setEnabled(false);
		editText(R.id.et_oil_phone).setEnabled(false);
	}

	private void initView() {
		button(R.id.btn_ok).setOnClickListener(this);
		
		textView(R.id.tv_select_type).setOnClickListener(this);
		
		final EditText et1 = editText(R.id.et_oil_num);
		final EditText et2 = editText(R.id.et_oil_num2);
		
		// Card numbers are read back with spaces removed in getParams_2, so separators added here
		// do not affect validation.
		et1.addTextChangedListener(new Split4EditTextWatcher(et1)); //格式化输出类型
		et2.addTextChangedListener(new Split4EditTextWatcher(et2));
		
		editText(R.id.et_oil_name).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs before every change to the name field and compares the raw texts of both
				// number fields; on a mismatch it moves focus to the second field with an error.
				if(!et1.getText().toString().equals(et2.getText().toString())){
					et2.requestFocus();
					et2.setError("两次不一致");
					et2.setSelection(et2.getText().toString().length());
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_type:
			AlertUtils.selectItems(mContext, types, "请选择", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// which indexes into types, so the label always equals an entry that
					// getParams_2 can compare against types[0].
					textView(R.id.tv_select_type).setText(types[which]); 
				}
			});
			break;
		case R.id.btn_ok: //提交
			// Detail mode: the listener passed to the confirmation alert performs the unbind; add
			// mode binds directly.
			if(vo != null){
				AlertUtils.alert("解除绑定该油卡",mContext, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						unbindVO();
						
					}
				});
			}else{
				bindVO();
			}
			
			break;
			
		case  R.id.tv_common: //油卡变更
			// Hands the current card to the edit screen and closes this one.
			startActivity(new Intent(mContext, ActivityEditOilCard.class).putExtra("OilCardVO", vo));
			onBackPressed();
		}
	}

	/**解除绑定*/
	private void unbindVO(){
		String url = "https://shop-api.example/oilCardApp/memberOilcard/delete.json";
		RequestParams params = new RequestParams();
		// Only the card id is needed to delete the binding.
		params.add("id", vo.getId());
		
		showProgress("解绑中...");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// optString gives "" for a missing status, so a reply without one is treated
					// as failure; a reply that is not JSON is only logged, after the progress
					// dialog is already dismissed.
					if("success".equals(result.optString("status"))){
						showErrorMsg(result.optString("message"));
						onBackPressed();
					}else{
						AlertUtils.alert(result.optString("message"), mContext);
					}
				} catch (Exception e) {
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
	
	/**绑定*/
	private void bindVO(){
		String url = "https://shop-api.example/oilCardApp/memberOilcard/add.json";
		RequestParams params = null;
		// A null result means a field failed validation and its message or error has already been
		// shown.
		params = getParams_2();
		
		if(params != null){
			params.add("memberId", mId);
			showProgress("绑定中...");
			HttpUtil.post(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject result = new JSONObject(response);
						if("success".equals(result.optString("status"))){
							showErrorMsg(result.optString("message"));
							onBackPressed();
						}else{
							AlertUtils.alert(result.optString("message"), mContext);
						}
					} catch (Exception e) {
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
	}
	
	/**
	 * Checks, in order, the type, card number, its length, the repeated number, the name and the
	 * phone, and returns null at the first failure.
	 */
	private RequestParams getParams_2(){
		RequestParams params = new RequestParams();
		
		String tv_select_type = textView(R.id.tv_select_type).getText().toString();
		if(StringUtil.isBlank(tv_select_type)){
			showErrorMsg("请选择油卡类型");
			return null;
		}
		// Any non-blank label other than types[0] is sent as "ZSH".
		params.add("oilcardType", tv_select_type.equals(types[0]) ? "ZSY" : "ZSH");
		
		// Spaces are removed before the length check, so "1234 5678 1234 5678" counts as 16
		// characters and passes for the first type.
		String et_oil_num = editText(R.id.et_oil_num).getText().toString().replace(" ", "");
		if(!verifyEditText(editText(R.id.et_oil_num))){
			return null;
		}
		int count = 0;
		if(tv_select_type.equals(types[0])){
			count = 16;
		}else{
			count = 19;
		}
		// With the second type, 16 digits fail here, and the message states that 19 are required.
		if(et_oil_num.length() != count){
			showErrorMsg(tv_select_type + "油卡号为"+ count +"位");
			editText(R.id.et_oil_num).requestFocus();
			editText(R.id.et_oil_num).setSelection(editText(R.id.et_oil_num).length());
			return null;
		}
		String et_oil_num2 = editText(R.id.et_oil_num2).getText().toString().replace(" ", "");
		if(!verifyEditText(editText(R.id.et_oil_num2))){
			return null;
		}
		// Both numbers are compared with spaces removed, so differing spacing alone does not count
		// as a mismatch.
		if(!et_oil_num.equals(et_oil_num2)){
			showErrorMsg("两次油卡号不一致");
			editText(R.id.et_oil_num2).requestFocus();
			editText(R.id.et_oil_num2).setSelection(editText(R.id.et_oil_num2).length());
			return null;
		}
		// Letters in the card number are sent in upper case.
		params.add("oilcardNumber", et_oil_num.toUpperCase());
		
		if(!verifyEditText(editText(R.id.et_oil_name))){
			return null;
		}
		params.add("oilcardOwen", editText(R.id.et_oil_name).getText().toString());
		
		if(!verifyEditText(editText(R.id.et_oil_phone))){
			return null;
		}
		params.add("oilcardPhone", editText(R.id.et_oil_phone).getText().toString().trim().replace(" ", ""));
		
		return params;
	}
	
	/**
	 * Same rules as the address form: blank fields fail, and the phone field must also pass
	 * StringUtil.isCellPhone once spaces are removed.
	 */
	private boolean verifyEditText(EditText et) {
		boolean pass = true;
		String value = et.getText().toString();
		if (StringUtil.isBlank(value)) {
			et.setError("必填");
			et.requestFocus();
			pass = false;
		} else {
			switch (et.getId()) {
			case R.id.et_oil_phone:
				String phone = value.trim().replace(" ", "");
				if (!StringUtil.isCellPhone(phone)) {
					et.setError("手机号码格式不对");
					et.requestFocus();
					pass = false;
				}
				break;
			}

			if(!pass){
				et.setSelection(et.length());
			}
		}

		return pass;
	}
}
