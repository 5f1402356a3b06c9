/*
 * Holds one tab's tag and fragment class, and keeps the fragment instance once it is created or
 * restored so FragmentTab can attach and detach it. The fragment accessors are package-private, so
 * only this package reads or sets the instance.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 一个标签页：标签名和它的 Fragment 类，Fragment 在第一次选中时创建
 */
public class TabItemImpl<T extends Fragment> {
	private final Context context;
	private final String tag;
	private final Class<T> cls;
	/**
	 * Null until createFragment runs or setFragment hands over a restored one.
	 */
	private Fragment fragment;

	public TabItemImpl(Context context, String tag, Class<T> cls) {
		this.context = context;
		this.tag = tag;
		this.cls = cls;
	}

	public String getTag() {
		return tag;
	}

	Fragment getFragment() {
		return fragment;
	}

	Fragment createFragment() {
		// Fragment.instantiate builds the fragment from the class name through its no-argument
		// constructor; keeping it lets later selections reattach the same instance.
		fragment = Fragment.instantiate(context, cls.getName());
		return fragment;
	}

	void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
