/*
 * Shows the app name with the installed version name, and a download address that opens in an
 * external viewer when tapped.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.yl.R;

/**
 * 关于软件：应用名称、版本号和下载地址，点击下载地址用浏览器打开。
 */
public class ActivityAboutSoftware extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_software);
		initTitle("关于软件");

		String versionName = "";
		try {
			// The version comes from this package's own installed info. If the lookup fails,
			// versionName stays empty and the label ends in a bare " V".
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		textView(R.id.tv_version).setText(getString(R.string.app_name) + " V" + versionName);
		textView(R.id.tv_download).setText("下载地址：" + ConfigApp.HC_DOWNLOAD_APP);
		textView(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigApp.HC_DOWNLOAD_APP)));
			}
		});
	}
}
