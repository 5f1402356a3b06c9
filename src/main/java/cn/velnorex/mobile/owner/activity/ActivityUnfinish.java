/*
 * Placeholder for a service that is not open yet: the header shows the "title" extra, or blank
 * when absent, and the body shows a fixed under-construction notice.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.yl.R;

/**
 * 尚未开通的服务：标题取自 extra "title"，正文提示功能建设中。
 */
public class ActivityUnfinish extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinish);
		String title = getIntent().getStringExtra("title");
		initTitle(title == null ? "" : title);
		textView(R.id.tv_tips).setText("该服务正在建设中，敬请期待！");
	}
}
