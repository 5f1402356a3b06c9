/*
 * Hosts one fragment, whose class name comes from the "fragment" extra, under a title bar that
 * shows the "title" extra and has a back button that closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.yl.R;

/**
 * 单独显示一个页面（Fragment）：extra "fragment" 为其类名，"title" 为标题。
 * 汽车资讯（FragmentNews1）和代驾（FragmentSubstitutingDrive）由社交标签的车友页从这里打开。
 */
public class ActivityFragmentHost extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		((TextView) findViewById(R.id.tv_header)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment is added only on first creation. After a recreation the fragment manager
		// restores the one it already holds, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
			getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
		}
	}
}
