/*
 * Static helpers for sharing from an Activity. showShareDialog lists three options: Sina Weibo,
 * posted in the background with stored access info or else sent to authorization; QQ Weibo; and a
 * screenshot handed to showShareMore. showShareMore sends up to two images with a download text,
 * and showShare sends plain text, both through a system chooser.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.util.UtilFile;
import cn.velnorex.mobile.weibo.common.AccessInfo;
import cn.velnorex.mobile.weibo.common.AppConfig;
import cn.velnorex.mobile.weibo.common.QQWeiboHelper;
import cn.velnorex.mobile.weibo.common.SinaWeiboHelper;
import cn.velnorex.yl.R;

import java.io.File;
import java.util.ArrayList;

public class UIHelper {

	public static void showShareDialog(final Activity context,
			final String title, final String url, final String imgPath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.btn_star);
		builder.setTitle(context.getString(R.string.share));
		builder.setItems(R.array.app_share_items,
				new DialogInterface.OnClickListener() {
					// Config and access info are read once when the dialog is built, not at each
					// tap.
					AppConfig cfgHelper = AppConfig.getAppConfig(context);
					AccessInfo access = cfgHelper.getAccessInfo();

					public void onClick(DialogInterface paramDialogInterface,
							int which) {
						switch (which) {
						// which follows the order of the items in app_share_items.
						case 0:
							// 分享到新浪微博
							final String shareMessage = String
									.format("%1$s %2$s", title, url);

							if (SinaWeiboHelper.isWeiboNull())
								SinaWeiboHelper.initWeibo();
							// With stored access info, a cancelable spinner is kept in the static
							// SinaWeiboHelper.progressDialog and the post runs on a new thread;
							// without it, authorization starts and is given the message.
							if (access != null) {
								// 准备分享对话框
								SinaWeiboHelper.progressDialog = new ProgressDialog(
										context);
								SinaWeiboHelper.progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								SinaWeiboHelper.progressDialog
										.setMessage(context
												.getString(R.string.sharing));
								SinaWeiboHelper.progressDialog
										.setCancelable(true);
								SinaWeiboHelper.progressDialog.show();

								// 开启线程分享
								new Thread() {
									public void run() {
										// Any exception from the post is caught and ignored.
										try {
											SinaWeiboHelper.share2weibo(
													context, access.accessToken,
													access.accessSecret,
													shareMessage, null);
										} catch (Exception e) {
										}
									}
								}.start();
							} else {
								// 进行微博授权
								SinaWeiboHelper.authorize(context, shareMessage);
							}

							break;
						case 1:
							// 分享到腾讯微博
							QQWeiboHelper.shareToQQ(context, title, url);
							break;
						case 2:
							// The screenshot goes to a fixed file under external storage and is
							// overwritten on every share.
							String screenImgPath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/heiche/heiche_share.png";
							File filePath = new File(screenImgPath);
							// The cast means this option needs context to be an ActivityHome; any
							// other Activity throws ClassCastException.
							ScreenShot.shoot((ActivityHome) context, filePath);
							showShareMore(context, filePath);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	public static void showShareMore(Activity context, File screenFile) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		String imgPath = UtilFile.copyFileFromRawToSDCard(context,
				0);
		File codeImgPath = imgPath == null ? null : new File(imgPath);
		if (screenFile != null && screenFile.exists() && screenFile.isFile()) {
			intent.setType("image/*");
			imageUris.add(Uri.fromFile(screenFile));
		}
		if (codeImgPath != null && codeImgPath.exists()
				&& codeImgPath.isFile()) {
			intent.setType("image/*");
			imageUris.add(Uri.fromFile(codeImgPath));
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享：");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"车尊APP下载地址："
						+ "http://download.example/static/base/html/downapp.html");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, "请选择"));
	}

	/**
	 * Sends extra_text with the app name as subject through a chooser titled 分享到.
	 */
	public static void showShare(Context mContext, String extra_text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				mContext.getString(R.string.app_name));
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, extra_text);

		mContext.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
