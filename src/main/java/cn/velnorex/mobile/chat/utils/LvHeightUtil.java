/*
 * Sizes a ListView to show every row at once by measuring each adapter view unconstrained and
 * adding the dividers between rows. The height is fixed at the sum computed here, so call it again
 * after the adapter's data changes.
 */
package cn.velnorex.mobile.chat.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在列表项里的 ListView：按所有子项的高度设置其高度，使其完全展开。
 */
public class LvHeightUtil {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124 px; an empty
		// adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
