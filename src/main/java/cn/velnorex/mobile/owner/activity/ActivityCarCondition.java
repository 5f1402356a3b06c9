/*
 * Switches between two fragment tabs, "aKeyScan" and "realtimeScan", from two header buttons, and
 * marks the tapped button as selected. The "aKeyScan" tab and its button start selected, and
 * reselect keeps exactly one marker visible by remembering the last tapped button.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.velnorex.mobile.owner.fragment.FragmentRealtimeScan;
import cn.velnorex.mobile.owner.fragment.FragmentScan;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;
import cn.velnorex.yl.R;

/**
 * 车况检测类
 * 
 */

public class ActivityCarCondition extends FragmentActivity implements View.OnClickListener {
	private Context mContext;
	private FragmentTab mFragmentTab;
	/**
	 * Static, so it outlives this activity; onDestroy clears it only while it still refers to this
	 * instance's view.
	 */
	public static RelativeLayout tv_AKeyScan;
	private RelativeLayout lastSelect;
	/**
	 * Views that share this activity's click handler; the "aKeyScan" button is registered
	 * separately through tv_AKeyScan.
	 */
	private int[] ids = { R.id.rl_carcondition, R.id.backBtn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcondition);
		initViews();
		initMenus();
	}

	private void initViews() {
		mContext = this;
		tv_AKeyScan = (RelativeLayout) this.findViewById(R.id.rl_akeyscan);
		tv_AKeyScan.setOnClickListener(this);
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
	}

	private void initMenus() {
		mFragmentTab = new FragmentTab(getSupportFragmentManager());
		mFragmentTab.addTabItem(new TabItemImpl<>(mContext, "aKeyScan", FragmentScan.class));
		mFragmentTab.addTabItem(new TabItemImpl<>(mContext, "realtimeScan", FragmentRealtimeScan.class));
		mFragmentTab.selectTab("aKeyScan");
		// Matches the tab selected above so the first reselect can hide this button's marker.
		lastSelect = (RelativeLayout) findViewById(R.id.rl_akeyscan);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Leaves the field alone if a newer instance has already stored its own view there.
		if (tv_AKeyScan == findViewById(R.id.rl_akeyscan)) {
			tv_AKeyScan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.rl_akeyscan:
			reselect(v);
			mFragmentTab.selectTab("aKeyScan");
			break;
		case R.id.rl_carcondition:
			reselect(v);
			mFragmentTab.selectTab("realtimeScan");
			break;
		}
	}

	private void reselect(View v) {
		// Each button holds a child tagged "sub_menu_selected" that acts as its selection marker.
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		// Tapping the button already selected keeps its marker visible instead of hiding it again.
		if (lastSelect != null && !v.equals(lastSelect)) {
			lastSelect.findViewWithTag("sub_menu_selected").setVisibility(View.INVISIBLE);
		}
		lastSelect = (RelativeLayout) v;
	}
}
