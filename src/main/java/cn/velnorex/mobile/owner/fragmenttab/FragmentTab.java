/*
 * Switches tagged fragments in one container so that the chosen tab's fragment replaces the
 * previous one. Tabs are registered first with addTabItem, which picks up any fragment the manager
 * restored under the same tag. selectTab then detaches the current fragment and attaches or
 * creates the chosen one in a single transaction. Fragments are detached rather than removed, so
 * each keeps its instance while hidden.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.velnorex.yl.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按标签切换 Fragment，显示在 R.id.realtabcontent 中。未加入的标签忽略。
 */
public class FragmentTab {
	private final FragmentManager fragmentManager;
	/**
	 * Insertion order is kept, and adding a second item with the same tag replaces the first.
	 */
	private final Map<String, TabItemImpl<?>> tabs = new LinkedHashMap<String, TabItemImpl<?>>();
	/**
	 * Null until the first selectTab that succeeds, so the first selection has nothing to detach.
	 */
	private TabItemImpl<?> current;

	public FragmentTab(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void addTabItem(TabItemImpl<?> item) {
		// 界面重建时沿用已恢复的 Fragment
		Fragment fragment = fragmentManager.findFragmentByTag(item.getTag());
		// A restored fragment is detached so it stays hidden until its tab is selected; a null
		// result leaves the item to create its fragment later.
		if (fragment != null && !fragment.isDetached()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.detach(fragment);
			ft.commit();
		}
		item.setFragment(fragment);
		tabs.put(item.getTag(), item);
	}

	public void selectTab(String tag) {
		TabItemImpl<?> item = tabs.get(tag);
		// Unknown tags and the current tab are ignored, so selecting the same tab twice commits
		// nothing.
		if (item == null || item == current) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (current != null && current.getFragment() != null) {
			ft.detach(current.getFragment());
		}
		Fragment fragment = item.getFragment();
		if (fragment == null) {
			// Added under the tag so that findFragmentByTag in addTabItem finds it after the
			// activity is rebuilt.
			ft.add(R.id.realtabcontent, item.createFragment(), item.getTag());
		} else {
			ft.attach(fragment);
		}
		current = item;
		ft.commit();
	}
}
