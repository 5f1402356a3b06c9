/*
 * Shows the profile of the user whose id is stored under userId and lets them change the nickname.
 * loadUserInfo fetches the profile and fills the nickname field, phone, sex and avatar.
 * saveNickName sends the trimmed field back with the same id. On a success status the new nickname
 * is also written to preferences, so code reading that key sees the change.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 个人信息：显示头像、手机号和性别，可修改昵称。
 * 载入 queryMemberData.json（id=userId，{"obj":{"nickName","phone","sex","imgPath"}}），
 * 保存 updMember.json（id、nickName，{"status":"success"} 或 message）。
 */
public class ActivityUserInfo extends Container {

	/**
	 * Filled from the loaded profile and read back when saving; the user edits it in between.
	 */
	private EditText et_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initTitle("个人信息");
		et_nick = editText(R.id.et_nick);
		et_nick.setHint("请输入昵称");
		button(R.id.btn_save).setText("保存");
		button(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNickName();
			}
		});
		loadUserInfo();
	}

	private void loadUserInfo() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		// The same stored userId is sent when saving, so loading and saving both address the same
		// account.
		params.add("id", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_SETTING_USER_INFO, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The obj value is read as a string and handed to GsonUtil to map into
					// UserInfoVO.
					UserInfoVO vo = GsonUtil.getInstance().convertJsonStringToObject(
							new JSONObject(response).getString("obj"), UserInfoVO.class);
					et_nick.setText(vo.getNickName());
					textView(R.id.tv_phone).setText("手机：" + vo.getPhone());
					// Sex 1 shows as male; any other value shows as female.
					textView(R.id.tv_sex).setText("性别：" + (vo.getSex() == 1 ? "男" : "女"));
					// A blank path leaves the layout's default header image in place instead of
					// requesting a bare server address.
					if (!StringUtil.isBlank(vo.getImgPath())) {
						ImageLoader.getInstance().displayImage("http://api.example/" + vo.getImgPath(),
								imageView(R.id.iv_header));
					}
				} catch (Exception e) {
					showErrorMsg("用户数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	private void saveNickName() {
		// Trimming first means a nickname of only spaces counts as blank; it is rejected with an
		// error on the field and no request is sent.
		final String nickName = et_nick.getText().toString().trim();
		if (StringUtil.isBlank(nickName)) {
			et_nick.requestFocus();
			et_nick.setError("昵称不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("id", UtilPreference.getStringValue(mContext, "userId"));
		params.add("nickName", nickName);
		showProgress("保存中...");
		HttpUtil.post(ConfigApp.HC_SETTING_EDIT_USER, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					// Only the exact status "success" counts; otherwise the server's message is
					// shown as it is, which is empty when the reply has none.
					if ("success".equals(json.optString("status"))) {
						UtilPreference.saveString(mContext, "nickName", nickName);
						// showErrorMsg is the base class's general toast and is used here for the
						// success notice too.
						showErrorMsg("保存成功");
					} else {
						showErrorMsg(json.optString("message"));
					}
				} catch (Exception e) {
					showErrorMsg("保存失败");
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
