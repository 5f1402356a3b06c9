/*
 * Reads the screen size from the display metrics of the context's resources, and adds up the
 * measured heights of a list's first rows.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 列表前 count 条的总高度 */
	public static int getListViewHeight(ListView listView, int count) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		// A count larger than the adapter is clipped; a count of 0 or less measures no rows and
		// adds no dividers.
		int n = Math.min(count, adapter.getCount());
		int height = 0;
		for (int i = 0; i < n; i++) {
			// Each row is created anew with no recycled view and measured with no size limit.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// n rows have n-1 dividers between them: 3 rows of 50 px with 2 px dividers give 154. List
		// padding is not added.
		return height + listView.getDividerHeight() * Math.max(n - 1, 0);
	}
}
