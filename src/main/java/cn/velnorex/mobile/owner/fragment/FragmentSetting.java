/*
 * Shows the account screen: a list of rows that each open another screen, plus the user's
 * nickname, phone, avatar and plate number. initView wires the rows and caches the three profile
 * views once the activity exists, and onClick routes each row id to its target. Every onResume
 * re-reads the plate from preferences and re-requests the member record, whose callback fills the
 * cached views. onActivityCreated runs before onResume, so those fields are already set when the
 * request starts. A failed request that is not a network error ends the session.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityCarInfoList;
import cn.velnorex.mobile.owner.activity.ActivityMyOrderList;
import cn.velnorex.mobile.owner.activity.ActivityOfflineMap;
import cn.velnorex.mobile.owner.activity.ActivityOilCardRecharge;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.activity.ActivityRecharge;
import cn.velnorex.mobile.owner.activity.ActivitySettingHelp;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;
import cn.velnorex.mobile.owner.activity.ActivityWifiSetting;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class FragmentSetting extends AbstractFragment implements View.OnClickListener {

	/**
	 * Log tag for JSON parse errors in the member-record callback.
	 */
	private final String TAG = "FragmentSetting";
	private RelativeLayout rl_bind_device;
	private TextView tv_nick, tv_phone;
	private ImageView iv_header;
	private static final int FLAG_CHANGE_USER_INFO = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.fragment_mine_setting,
				container, false);
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	/**
	 * 初始化视图控件
	 */
	private void initView() {
		// Every row registered here has a matching case in onClick. A new row needs both a
		// listener here and a case there, otherwise the tap never arrives or falls into the empty
		// default.
		fragment.findViewById(R.id.ll_user_info).setOnClickListener(this);
		fragment.findViewById(R.id.rl_pwd).setOnClickListener(this);
		fragment.findViewById(R.id.rl_wifi).setOnClickListener(this);
		fragment.findViewById(R.id.rl_mycar).setOnClickListener(this);
		fragment.findViewById(R.id.rl_myWallet).setOnClickListener(this);
		fragment.findViewById(R.id.rl_myoilcard).setOnClickListener(this);
		fragment.findViewById(R.id.rl_address).setOnClickListener(this);
		fragment.findViewById(R.id.rl_msg).setOnClickListener(this);
		fragment.findViewById(R.id.rl_offmap).setOnClickListener(this);
		fragment.findViewById(R.id.rl_about).setOnClickListener(this);
		fragment.findViewById(R.id.rl_exit).setOnClickListener(this);
		fragment.findViewById(R.id.rl_order).setOnClickListener(this);
		tv_nick = textView(R.id.tv_nick);
		tv_phone = textView(R.id.tv_phone);
		iv_header = imageView(R.id.iv_header);
	}

	/**
	 * 响应点击事件
	 * 
	 * @param v
	 *            View
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_exit:
			// Exit builds no intent; it is handed to the app-wide activity manager with this
			// fragment's context.
			MyActivityManager.getInstance().exit(mContext);
			break;
		case R.id.ll_user_info: // 个人信息
			intent = new Intent(mContext, ActivityUserInfo.class);
			startActivity(intent);
			break;
		case R.id.rl_mycar:// 我的车辆
			intent = new Intent(mContext, ActivityCarInfoList.class);
			startActivity(intent);
			break;
		case R.id.rl_pwd:// 密码修改
			intent = new Intent(mContext, ActivityPassword.class);
			startActivity(intent);
			break;
		case R.id.rl_myWallet:
			intent = new Intent(mContext, ActivityRecharge.class);
			startActivity(intent);
			break;
		case R.id.rl_myoilcard: // 加油卡
			intent = new Intent(mContext, ActivityOilCardRecharge.class);
			startActivity(intent);
			break;
		case R.id.rl_wifi: // wifi设置
			// Wi-Fi setup needs a bound device. A blank or missing deviceNo preference shows the
			// "no device bound" error and returns before any intent is built.
			String deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
			if (StringUtil.isBlank(deviceNo)){
				showErrorMsg("车辆尚未绑定设备");
				return;
			}
			intent = new Intent(mContext, ActivityWifiSetting.class);
			startActivity(intent);
			break;
		case R.id.rl_order:
			intent = new Intent(mContext, ActivityMyOrderList.class);
			startActivity(intent);
			break;
		case R.id.rl_address: // 常用地址
			intent = new Intent(mContext, ActivityAddress.class);
			startActivity(intent);
			break;
		case R.id.rl_msg: // 智能提醒
			intent = new Intent(mContext, ActivityAlarms.class);
			startActivity(intent);
			break;
		case R.id.rl_offmap:// 离线地图
			intent = new Intent(mContext, ActivityOfflineMap.class);
			startActivity(intent);
			break;
		case R.id.rl_about:
			intent = new Intent(mContext, ActivitySettingHelp.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header shows the server's current record each time this
		// screen comes back to the front.
		loadUserInfo();
		// The plate number comes only from local preferences, not from the member record.
		textView(R.id.tv_chePai).setText(UtilPreference.getStringValue(mContext, "chePai"));//车牌号
	}

	private void loadUserInfo() {

		RequestParams params = new RequestParams();
		// The member record is looked up by the stored userId preference.
		params.add("id", UtilPreference.getStringValue(mContext, "userId"));

		String url = "http://api.example/sysapp/member/queryMemberData.json";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The record arrives as a JSON string under the obj key and is parsed a second
					// time by GsonUtil into a UserInfoVO.
					JSONObject json = new JSONObject(response);
					String obj = json.getString("obj");					
					UserInfoVO vo = GsonUtil.getInstance().convertJsonStringToObject(obj, UserInfoVO.class);
					tv_nick.setText(vo.getNickName());
					tv_phone.setText(vo.getPhone());
					String url = vo.getImgPath();
					// The avatar is loaded only when the image path is non-blank. The path is
					// relative and is joined to the same host as the API.
					if (!StringUtil.isBlank(url)){
						ImageLoader.getInstance().displayImage(
								"http://api.example/" + vo.getImgPath(),
								iv_header);
					}
				} catch (JSONException e) {
					// A parse error is only logged; the nickname, phone and avatar keep whatever
					// they showed before.
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// Timeouts (SocketTimeoutException is an InterruptedIOException), socket errors
				// and DNS failures count as transient. A retry message is shown and the session is
				// kept.
				if (error instanceof InterruptedIOException
						|| error instanceof SocketException
						|| error instanceof UnknownHostException) {
					showErrorMsg("网络连接失败，请稍后重试");
					return;
				}
				// Every other failure is treated as an expired session: after the re-login
				// message, the stored session id is cleared and then the user is logged out.
				showErrorMsg("尊敬的用户，由于您长时间未操作，需要重新登录");
				UtilPreference.clearAppSid(mContext);
				MyActivityManager.getInstance().logout(mContext);
			}
		});
	}
}
