/*
 * Lets the user name an electronic fence and set its two alarm toggles, then posts them to the
 * server together with the fence's radius and coordinates, the device number and the user id from
 * preferences. onCreate reads the fence from the intent extra. initView picks add or edit mode by
 * whether the fence already has a name. onClick flips the toggles, or validates and submits
 * through getParams_2 and doSumbit. The status fields carry toggle state from clicks into the
 * request, and a success reply closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ElecEnclosureVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityElecFenceSetting extends Container implements View.OnClickListener {
	final static private String TAG = "ActivityElectronicLock";

	/**
	 * Alarm flags are 0 or 1; a new fence starts with the outside alarm on and the inside alarm
	 * off, and edit mode overwrites both from vo.
	 */
	private int status_1 = 1; // 围栏外报警
	private int status_2 = 0; // 围栏里报警
	/**
	 * Fence read from the "ElecEnclosureVO" extra; initView and getParams_2 dereference it, so the
	 * extra must be present.
	 */
	private ElecEnclosureVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_fence_setting);
		MyActivityManager.getInstance().addActivity(this);
		vo = (ElecEnclosureVO) getIntent().getSerializableExtra("ElecEnclosureVO");
		initView();
	}

	private void initView() {
		// A blank name means a new fence, which keeps the default flags and the layout's switch
		// images; otherwise the stored rangeOut and rangeIn are copied in and both switch images
		// are redrawn to match.
		if (StringUtil.isBlank(vo.getName())) {
			initTitle("新增电子围栏");
		} else {
			initTitle("编辑电子围栏");
			status_1 = vo.getRange_out();
			status_2 = vo.getRange_in();
			editText(R.id.et_name).setText(vo.getName());
			switchImg(imageView(R.id.switch_1), status_1);
			switchImg(imageView(R.id.switch_2), status_2);
		}
		imageView(R.id.switch_1).setOnClickListener(this);
		imageView(R.id.switch_2).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	private void switchImg(ImageView iv, int status) {
		// Only 0 shows the off image; any other value shows the on image.
		if (status == 0) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_off));
		} else {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.images_on));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_1:
			// Flips between 0 and 1; a nonzero value other than 1 loaded from vo also becomes 0.
			status_1 = (status_1 == 0) ? 1 : 0;
			switchImg(imageView(R.id.switch_1), status_1);
			break;
		case R.id.switch_2:
			status_2 = (status_2 == 0) ? 1 : 0;
			switchImg(imageView(R.id.switch_2), status_2);
			break;
		case R.id.tv_ok:
			// A null result means the name was blank and the field already shows an error, so
			// nothing is sent.
			RequestParams params_2 = getParams_2();
			if (params_2 != null) {
				doSumbit(params_2);
			}
			break;
		}

	}

	private void doSumbit(RequestParams params) {
		// The progress dialog is hidden in both callbacks before the reply is handled.
		showProgress("保存中...");
		String url = "http://api.example/carapp/electronpen/appAddElectronPen"; // 接收地址

		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String json) {
				disShowProgress();
				JSONObject jObj;
				try {
					jObj = new JSONObject(json);
					String status = jObj.optString("status");
					// Only a status of exactly "success" closes the screen; any other status,
					// including a missing one, shows a dismissible alert, and an unparseable reply
					// shows an error message.
					if ("success".equals(status)) {
						showErrorMsg("设置电子围栏成功");
						onBackPressed();
					} else {
						AlertUtils.alert("设置电子围栏失败", mContext, "我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("设置电子围栏失败");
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
	 * 接收的参数：<br>
	 * deviceId 设备号<br>
	 * name 围栏名称<br>
	 * rangeOut 围栏外报警<br>
	 * rangeIn 围栏里报警<br>
	 * authorId 授权人<br>
	 * radius 电子围栏范围（半径）<br>
	 * lon 经度<br>
	 * lat 纬度<br>
	 */
	private RequestParams getParams_2() {
		// Radius and coordinates are passed on from vo as they are, turned into strings by
		// concatenating them with ""; only the name and the two flags come from this screen.
		RequestParams params = new RequestParams();
		params.add("deviceId", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("radius", vo.getRadius() + "");
		params.add("lon", vo.getLon() + "");
		params.add("lat", vo.getLat() + "");

		String name = editText(R.id.et_name).getText().toString();
		// On a blank name the method returns before name, rangeOut, rangeIn and authorId are
		// added, so a partial parameter set is never returned.
		if (StringUtil.isBlank(name)) {
			editText(R.id.et_name).requestFocus();
			editText(R.id.et_name).setError("必填");
			return null;
		} else {
			params.add("name", name);
		}
		// The outside flag goes out as rangeOut and the inside flag as rangeIn, each as "0" or
		// "1".
		params.add("rangeOut", status_1 + "");
		params.add("rangeIn", status_2 + "");
		params.add("authorId", UtilPreference.getStringValue(mContext, "userId"));

		return params;
	}
}
