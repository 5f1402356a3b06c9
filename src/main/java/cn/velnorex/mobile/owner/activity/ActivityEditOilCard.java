/*
 * Lets a member replace an oil card's number and bound phone. The card comes in the intent and its
 * current values are shown. After validation and a confirmation dialog, the change is posted to
 * the server. getParams_2 both validates the inputs and builds the request fields: onClick calls
 * it only as a check, and UpdateVO calls it again, then adds the card's id, owner and type and the
 * member id from preferences.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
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

public class ActivityEditOilCard extends Container implements View.OnClickListener {
	private OilCardVO vo;
	private String mId;
	private final static String TAG = "ActivityAddAddress";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_edit_oilcard);
		MyActivityManager.getInstance().addActivity(this);

		mId = UtilPreference.getStringValue(mContext, "memberId");
		// Without the serialized card there is nothing to edit, so the screen reports an error and
		// backs out, returning before the title and views are set up.
		vo = (OilCardVO) this.getIntent().getSerializableExtra("OilCardVO");
		if (vo == null) {
			showErrorMsg("数据有误");
			onBackPressed();
			return;
		}
		initTitle("油卡变更");
		initView();
	}

	private void initView() {
		button(R.id.btn_ok).setOnClickListener(this);
		textView(R.id.et_oil_num).setText(vo.getOilcardNumber());
		editText(R.id.et_oil_phone).setText(vo.getOilcardPhone());
		// 新卡号输入时每4位分隔
		editText(R.id.et_oil_num2).addTextChangedListener(
				new Split4EditTextWatcher(editText(R.id.et_oil_num2)));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// A null result means validation failed and has already shown its message, so the
			// confirmation dialog appears only for valid, changed input.
			if (getParams_2() != null) {
				AlertUtils.alert("提示",
						"油卡变更后原订单业务将自动转移至变更后的油卡，确认继续？", mContext,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								UpdateVO();
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			break;
		}
	}

	private void UpdateVO() {
		String url;
		RequestParams params;
		url = "http://api.oilcard.example/oilCardApp/memberOilcard/update.json";
		// Validation runs a second time here; the returned params already hold the new number and
		// phone.
		params = getParams_2();
		if (params != null) {
			params.add("id", vo.getId());
			params.add("memberId", mId);
			params.add("oilcardOwen", vo.getOilcardOwen());
			
			params.add("oilcardType", vo.getOilcardTypeSTR());
			showProgress("更换中...");
			HttpUtil.post(url, params, new HttpUtil.RequestListener() {
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject result = new JSONObject(response);
						// Any status other than "success", including a missing one, shows the
						// server's message in a dialog and keeps the screen open; success shows it
						// through showErrorMsg and leaves.
						if (!"success".equals(result.optString("status"))) {
							AlertUtils.alert(result.optString("message"),
									mContext);
						} else {
							showErrorMsg(result.optString("message"));
							onBackPressed();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrorMsg("数据有误");
					}
				}

				public void failed(Throwable error) {
					disShowProgress();
					showE404();
				}
			});
		}
	}

	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		int count;
		String et_oil_num2 = editText(R.id.et_oil_num2).getText().toString();
		// The watcher inserts spaces every four digits, so they are stripped before the length
		// check and before sending; for example "1234 5678 9012 3456" becomes 16 digits.
		et_oil_num2 = et_oil_num2.replace(" ", "");
		if (verifyEditText(editText(R.id.et_oil_num2))) {
			params.add("oilcardNumber", et_oil_num2);
		} else
			return null;
		// Cards whose type string is "ZSY" need 16 digits, and every other type needs 19.
		if (vo.getOilcardTypeSTR().equals("ZSY"))
			count = 16;
		else
			count = 19;
		if (et_oil_num2.length() != count) {
			showErrorMsg(vo.getOilcardType() + "油卡号为" + count + "位");
			editText(R.id.et_oil_num2).requestFocus();
			editText(R.id.et_oil_num2).setSelection(
					editText(R.id.et_oil_num2).length());
			return null;
		}
		String phone = editText(R.id.et_oil_phone).getText().toString().trim().replace(" ", "");
		if (verifyEditText(editText(R.id.et_oil_phone))) {
			params.add("oilcardPhone", phone);
		} else
			return null;
		// If both the stripped number and the phone equal the card's current values, the request
		// is refused because nothing would change.
		if (vo.getOilcardNumber().equals(et_oil_num2)
				&& vo.getOilcardPhone().equals(phone)) {
			showErrorMsg("油卡号,手机号一致,无需变更");
			return null;
		}
		return params;
	}

	/**
	 * On blank text, marks the field with an error, focuses it and returns false; the phone field
	 * must also pass the cell-phone check after spaces are removed, and any failure moves the
	 * cursor to the end.
	 */
	private boolean verifyEditText(EditText et) {
		String value = et.getText().toString();
		boolean pass = true;
		if (StringUtil.isBlank(value)) {
			et.setError("必填");
			et.requestFocus();
			pass = false;
		} else {
			switch (et.getId()) {
			case R.id.et_oil_phone:
				value = value.trim().replace(" ", "");
				if (!StringUtil.isCellPhone(value)) {
					et.setError("手机号码格式不对");
					et.requestFocus();
					pass = false;
				}
				break;
			}
			if (!pass)
				et.setSelection(et.length());
		}
		return pass;
	}
}
