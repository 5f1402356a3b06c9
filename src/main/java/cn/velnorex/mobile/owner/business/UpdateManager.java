/*
 * Asks the version-check endpoint for the latest versionCode and compares it with the installed
 * package's versionCode. When the server's is higher, it shows a dialog whose listener dismisses
 * it, opens the download address with an ACTION_VIEW intent, and then calls the registered
 * callback. One process-wide instance holds that callback, so setCallBack should come before a
 * check that must report a chosen update.
 */
package cn.velnorex.mobile.owner.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 版本检查：服务器 versionCode 比本机新时提示下载，用户确定后开始下载并通知回调
 */
public class UpdateManager {
	/**
	 * Created lazily by getUpdateManager, which is synchronized so two threads cannot create two
	 * instances.
	 */
	private static UpdateManager updateManager;

	/**
	 * Shared by every check; the latest setCallBack replaces any earlier one, and null means
	 * nobody is told.
	 */
	private OnCheckFinished callBack;

	public interface OnCheckFinished {
		void onNeedToUpdate();
	}

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void setCallBack(OnCheckFinished callBack) {
		this.callBack = callBack;
	}

	/**
	 * @param isShowMsg 已是最新版本或检查失败时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		HttpUtil.get(ConfigApp.HC_VERSION_CHECK, new RequestParams(), new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// The response can arrive after the screen has begun closing. In that case no
				// dialog or toast is shown on the finishing activity.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				try {
					int newVersionCode = new JSONObject(response).getInt("versionCode");
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// For example, installed 12 and server 13 opens the dialog; installed 13
					// against server 13 or lower only toasts when isShowMsg is set.
					if (versionCode < newVersionCode) {
						showUpdateDialog(context);
					} else if (isShowMsg) {
						Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					if (isShowMsg) {
						Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void failed(Throwable error) {
				if (isShowMsg) {
					Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showUpdateDialog(final Context context) {
		AlertUtils.alert("软件更新", "发现新版本，是否下载更新？", context, "立即更新", "以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigApp.HC_DOWNLOAD_APK));
						// NEW_TASK lets startActivity succeed when the given context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						if (callBack != null) {
							callBack.onNeedToUpdate();
						}
					}
				}, null);
	}
}
