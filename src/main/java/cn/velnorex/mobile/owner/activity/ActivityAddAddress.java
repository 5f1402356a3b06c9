/*
 * Shows a form for creating or editing a delivery address and posts it to the shop server. An
 * AddressVO in the launch extras under "AddressVo" switches the screen to edit mode. In that mode
 * the form is pre-filled, the update endpoint is used, and the record's id, default flag and
 * region are sent. Otherwise the insert endpoint is used, with the province, city and district
 * last returned by ActivityAddressSelect. save() validates the fields in order, posts, and lets
 * the shared listener close the screen when the reply reports success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

public class ActivityAddAddress extends Container implements OnClickListener{
	private static final String TAG = "ActivityAddAddress";
	
	private EditText et_address_name;
	private EditText et_address_phone;
	private TextView tv_address_ssq;
	private EditText et_address_detail;
	
	/**
	 * Read from preferences under "memberId" in onCreate and sent as "mId" with every save.
	 */
	private String mId; //用户id
	/**
	 * Non-null means edit mode; region picks are also written into it so the update request
	 * carries the new region.
	 */
	private AddressVO vo;
	
	/**
	 * Passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int requestCode_Address = 1;
	
	//定义变量保存
	private String sprovice,scity,sdistrict;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		setContentView(R.layout.activity_add_address);
		MyActivityManager.getInstance().addActivity(this);
		
		mId = UtilPreference.getStringValue(mContext, "memberId");
		
		if(getIntent().getExtras() != null){
			vo = (AddressVO) getIntent().getExtras().getSerializable("AddressVo");
		}

		// initTitle must run after vo is read because the header depends on it, and setData must
		// run after initView because it fills the views that initView assigns.
		initTitle();
		initView();
		
		if(vo != null){
			setData();
		}
	}

	private void setData() {
		et_address_name.setText(vo.getName());
		et_address_phone.setText(vo.getPhone());
		et_address_detail.setText(vo.getAddress());
		// The region is shown as the three names joined by single spaces, e.g. "A B C", the same
		// format the region picker result uses.
		tv_address_ssq.setText(vo.getProvince() + " " + vo.getCity() + " " + vo.getRegion());
	}

	private void initTitle() {
		if(vo == null){
			((TextView) findViewById(R.id.tv_header)).setText("添加收件地址");
		}else{
			((TextView) findViewById(R.id.tv_header)).setText("修改收件地址");
		}
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		button(R.id.btn_address_save).setOnClickListener(this);
		
		et_address_name = editText(R.id.et_address_name);
		et_address_phone = editText(R.id.et_address_phone);
		// The formatter may insert separators while typing; spaces are stripped again before
		// validation and before sending.
		et_address_phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		tv_address_ssq = textView(R.id.tv_address_ssq);
		tv_address_ssq.setOnClickListener(this);
		et_address_detail = editText(R.id.et_address_detail);
	}
	
	/**
	 * When called, replaces the region click listener with an in-dialog picker that starts at
	 * fixed default names or at vo's region.
	 */
	private void initArea(){
		tv_address_ssq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String provice = "广东省";
				String city = "广州市";
				String area = "白云区";
				if (vo != null) {
					provice = vo.getProvince();
					city = vo.getCity();
					area = vo.getRegion();
				}

				final AreaPickerView view = new AreaPickerView(mContext,
						provice, city, area);
				DialogUtil.showView(mContext,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sprovice = view.getCurrentProviceName();
								scity = view.getCurrentCityName();
								sdistrict = view.getCurrentDistrictName();
								tv_address_ssq.setText(sprovice + " " + scity
										+ " " + sdistrict);
								if (vo != null) {
									vo.setProvince(sprovice);
									vo.setCity(scity);
									vo.setRegion(sdistrict);
								}
							}
						}, view, "选择所在地区", null);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address_ssq: //所在地区
			
			startActivityForResult(new Intent(mContext,ActivityAddressSelect.class), requestCode_Address);
			
			break;
		case R.id.btn_address_save: //保存
			save();
			break;
		}
	}

	/**保存地址*/
	private void save() {
		// The || chain stops at the first failing field, in the order name, phone, region, detail,
		// so only one error is shown and focus lands there.
		if(!verifyEditText(et_address_name) ||
				!verifyEditText(et_address_phone) ||
				!verifyTextView(tv_address_ssq) ||
				!verifyEditText(et_address_detail)){
			return;
		}
		
		String name = et_address_name.getText().toString().trim();
		// Strips formatting spaces, so "138 0000 0000" is sent as "13800000000".
		String phone = et_address_phone.getText().toString().trim().replace(" ", "");
		String address_detail = et_address_detail.getText().toString().trim();
		
		String url = "https://shop-api.example/shopapp/address/insert.json";
		RequestParams params = new RequestParams();
		params.add("name", name);
		params.add("address", address_detail);
		params.add("phone", phone);
		params.add("zipCode", "000000");
		params.add("mId", mId);
		// In edit mode the region comes from vo, which onActivityResult keeps in step with the
		// display; new addresses use the fields set only by a region selection.
		if(vo != null){
			url = "https://shop-api.example/shopapp/address/update.json";
			params.add("isDef", vo.getIsDef() + ""); //是否为默认是值
			params.add("id", vo.getId());
			params.add("province", vo.getProvince());
			params.add("city", vo.getCity());
			params.add("region", vo.getRegion());
		}else{
			// New addresses are always sent with isDef "1"; edited ones keep the record's own
			// flag.
			params.add("isDef", "1"); //是否为默认是值
			params.add("province", sprovice);
			params.add("city", scity);
			params.add("region", sdistrict);
		}
		
		showProgress("正在提交...");
		HttpUtil.post(url, params, res);
	}
	
	/**
	 * Only checks for blank text, and only the region view shows a message on failure.
	 */
	private boolean verifyTextView(TextView tv) {
		boolean pass = true;
		String value = tv.getText().toString();
		if (StringUtil.isBlank(value)) {
			pass = false;

			switch (tv.getId()) {
			case R.id.tv_address_ssq:
				showErrorMsg("请选择省市区");
				break;

			}
		}
		return pass;
	}

	/**
	 * A blank field gets a "required" error and focus; the phone field is also checked with
	 * StringUtil.isCellPhone after removing spaces, and a failed field gets its cursor moved to
	 * the end.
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
			case R.id.et_address_phone:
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
	
	/**
	 * Success is decided by a substring search of the raw reply for the word meaning success, not
	 * by parsing it; a success closes the screen through onBackPressed.
	 */
	private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				if(response.contains("成功")){
					showErrorMsg("提交成功！");
					onBackPressed();
				}else{
					showErrorMsg("抱歉，提交失败！");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; an OK result is expected to carry extras with the keys
		// PAddress, SAddress and XAddress.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case requestCode_Address:
				Bundle bundle = data.getExtras();
				sprovice = bundle.getString("PAddress");
				scity = bundle.getString("SAddress");
				sdistrict = bundle.getString("XAddress");
				Log.d(TAG, sprovice +" " + scity + " " + sdistrict);
				
				if (vo != null) {
					vo.setProvince(sprovice);
					vo.setCity(scity);
					vo.setRegion(sdistrict);
				}
				
				textView(R.id.tv_address_ssq).setText(sprovice + " " + scity
						+ " " + sdistrict);
				break;
			}
		}
	}
}
