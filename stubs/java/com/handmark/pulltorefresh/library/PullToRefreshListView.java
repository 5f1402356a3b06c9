// Stand-in for handmark Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not
// served: a ListView that refreshes when pulled. The loading layouts are the list's header and
// footer rows, so item positions count the header as position 0, as in the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs)
	{
		ListView listView = new ListView(context);
		// Wrapped in frames, so a hidden loading layout takes no height but still holds its row.
		FrameLayout header = new FrameLayout(context);
		header.addView(headerLayout(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(footerLayout(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		listView.addFooterView(footer, null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter)
	{
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart()
	{
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0)
		{
			return true;
		}
		return listView.getFirstVisiblePosition() <= 1 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd()
	{
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0)
		{
			return true;
		}
		return listView.getLastVisiblePosition() >= listView.getCount() - 2
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void showFooter()
	{
		ListView listView = getRefreshableView();
		listView.setSelection(listView.getCount() - 1);
	}
}
