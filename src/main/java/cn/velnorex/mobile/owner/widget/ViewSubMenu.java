/*
 * Hosts a sub-menu of tappable entries and switches the fragments of a FragmentTab when one is
 * chosen. The FragmentManager constructor inflates the layout, keeps seven panel views in subMenu,
 * wires the click handlers and registers fragment classes under string tags. showSubMenu selects a
 * tag for a top-level tab index and shows only the matching panel, while onClick selects the tag
 * for a tapped entry. resetSelect keeps one entry marked by showing the tapped entry's selection
 * marker and hiding the previous one's. Only the FragmentManager constructor sets up this state;
 * the other two constructors set up none of it.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.chat.fragment.FragmentDating;
import cn.velnorex.mobile.chat.fragment.FragmentStore;
import cn.velnorex.mobile.chat.fragment.FragmentTravel;
import cn.velnorex.mobile.owner.fragment.FragmentBehavior;
import cn.velnorex.mobile.owner.fragment.FragmentNavigation;
import cn.velnorex.mobile.owner.fragment.FragmentNotice;
import cn.velnorex.mobile.owner.fragment.FragmentRefuel;
import cn.velnorex.mobile.owner.fragment.FragmentWeb;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;
import cn.velnorex.yl.R;

public class ViewSubMenu extends LinearLayout implements View.OnClickListener {
	private FragmentTab mFragmentTab;
	private Context mContext;
	private RelativeLayout selectTab;
	/**
	 * Index i is the panel shown for tabIndex i in showSubMenu; the order of the assignments in
	 * the constructor fixes this mapping.
	 */
	private View[] subMenu = new View[7];

	public ViewSubMenu(Context context) {
		super(context);
	}

	public ViewSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("InflateParams")
	public ViewSubMenu(Context context, FragmentManager mFragmentManager) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_sub_menu, null);
		addView(view);
		// Created before initView, which registers the tab items on it.
		mFragmentTab = new FragmentTab(mFragmentManager);

		// Index 0 is a RelativeLayout and the others are LinearLayouts; the array is typed View so
		// both fit.
		subMenu[0] = findRelativeLayoutById(view, R.id.rl_guard);
		subMenu[1] = findLayoutById(view, R.id.ll_house_keeper);
		subMenu[2] = findLayoutById(view, R.id.ll_recreation);
		subMenu[3] = findLayoutById(view, R.id.ll_life);
		subMenu[4] = findLayoutById(view, R.id.ll_service);
		subMenu[5] = findLayoutById(view, R.id.ll_more);
		subMenu[6] = findLayoutById(view, R.id.ll_medical);

		initView(view);
	}

	public void showSubMenu(int tabIndex) {
		// Cases 2, 3, 4 and 6 also move the selection marker to the entry for the chosen tag;
		// cases 0, 1 and 5 leave the marker where it was.
		switch (tabIndex) {
		case 0:// 保安服务
			mFragmentTab.selectTab("bodyGuard");
			break;
		case 1:
			mFragmentTab.selectTab("web");
			break;
		case 2:
			mFragmentTab.selectTab("channel");
			resetSelect(findRelativeLayoutById(this, R.id.rl_channel));
			break;
		case 3:
			mFragmentTab.selectTab("dating");
			resetSelect(findRelativeLayoutById(this, R.id.rl_dating));
			break;
		case 4:
			mFragmentTab.selectTab("business");
			resetSelect(findRelativeLayoutById(this, R.id.rl_business_diy));
			break;
		case 5:
			mFragmentTab.selectTab("more");
			break;
		case 6:
			mFragmentTab.selectTab("notice");
			resetSelect(findRelativeLayoutById(this, R.id.rl_notice));
			break;
		default:
			break;
		}

		// For example, tabIndex 3 shows subMenu[3] and hides the other six. Panel 1 is hidden even
		// when tabIndex is 1, and an index outside 0 to 6 hides every panel.
		for (int i = 0; i < subMenu.length; i++) {
			if (i != tabIndex) {
				subMenu[i].setVisibility(View.GONE);
			} else {
				subMenu[i].setVisibility(View.VISIBLE);
			}

			if (i == 1) {
				subMenu[i].setVisibility(View.GONE);
			}
		}
	}

	private void initView(View v) {
		// Every entry uses this view's onClick, which dispatches on the clicked view's id.
		findRelativeLayoutById(v, R.id.rl_notice).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_behavior).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_refuel).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_navigator).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_channel).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_myself).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_yl_setting).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_dating).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_travel).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_store).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_diy).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_business_diy).setOnClickListener(this);
		findRelativeLayoutById(v, R.id.rl_regulation).setOnClickListener(this);

		// Each tag string here must match the one later passed to selectTab for that entry, such
		// as "refuel" in onClick.
		mFragmentTab.addTabItem(new TabItemImpl<FragmentBehavior>(mContext,
				"behavior", FragmentBehavior.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentNotice>(mContext,
				"notice", FragmentNotice.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentRefuel>(mContext,
				"refuel", FragmentRefuel.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentNavigation>(mContext,
				"navigator", FragmentNavigation.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentWeb>(mContext,
				"web", FragmentWeb.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentDating>(mContext,
				"dating", FragmentDating.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentTravel>(mContext,
				"travel", FragmentTravel.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentStore>(mContext,
				"store", FragmentStore.class));

	}

	@Override
	public void onClick(View v) {
		// The marker moves to the tapped entry before its fragment is selected.
		resetSelect(v);
		switch (v.getId()) {
		case R.id.rl_regulation:// 规章制度
			mFragmentTab.selectTab("regulation");
			break;
		case R.id.rl_travel:
			mFragmentTab.selectTab("travel");
			break;
		case R.id.rl_notice:
			mFragmentTab.selectTab("notice");
			break;
		case R.id.rl_behavior:
			mFragmentTab.selectTab("behavior");
			break;
		case R.id.rl_refuel:
			mFragmentTab.selectTab("refuel");
			break;
		case R.id.rl_navigator:
			mFragmentTab.selectTab("navigator");
			break;
		case R.id.rl_dating:
			mFragmentTab.selectTab("dating");
			break;
		case R.id.rl_store:
			mFragmentTab.selectTab("store");
			break;
		case R.id.rl_diy:
			mFragmentTab.selectTab("diy");
			break;
		case R.id.rl_business_diy:
			mFragmentTab.selectTab("business");
			break;
		case R.id.rl_channel:
			mFragmentTab.selectTab("channel");
			break;
		case R.id.rl_myself:
			mFragmentTab.selectTab("myself");
			break;
		case R.id.rl_yl_setting:
			mFragmentTab.selectTab("setting");
			break;
		}
	}

	private void resetSelect(View v) {
		// Each entry must contain a child tagged "sub_menu_selected". The new entry's marker is
		// shown first, and the old one is hidden only when it is a different view, so tapping the
		// same entry twice keeps it marked.
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		if (selectTab != null && !selectTab.equals(v)) {
			selectTab.findViewWithTag("sub_menu_selected").setVisibility(
					View.INVISIBLE);
		}
		// Because of this cast, every view passed here must be a RelativeLayout; the callers pass
		// the rl_ entries, which are looked up as RelativeLayouts.
		selectTab = (RelativeLayout) v;
	}

	private TextView findTextViewById(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	private LinearLayout findLayoutById(View view, int id) {
		return (LinearLayout) view.findViewById(id);
	}

	private RelativeLayout findRelativeLayoutById(View view, int id) {
		return (RelativeLayout) view.findViewById(id);
	}

}
