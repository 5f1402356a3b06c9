// Stand-in for handmark Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not
// served: the strip shown at the start or end of the list while it is pulled or refreshing, with
// the state's label and the last-updated label below it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout
{
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel = "正在载入...";

	LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel)
	{
		super(context);
		this.pullLabel = pullLabel;
		this.releaseLabel = releaseLabel;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		addView(label);
		subLabel = new TextView(context);
		subLabel.setGravity(Gravity.CENTER);
		subLabel.setTextSize(12);
		subLabel.setVisibility(GONE);
		addView(subLabel);
		label.setText(pullLabel);
	}

	void pullToRefresh()
	{
		label.setText(pullLabel);
	}

	void releaseToRefresh()
	{
		label.setText(releaseLabel);
	}

	void refreshing()
	{
		label.setText(refreshingLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text)
	{
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence text)
	{
		pullLabel = text;
		label.setText(text);
	}

	@Override
	public void setRefreshingLabel(CharSequence text)
	{
		refreshingLabel = text;
	}

	@Override
	public void setReleaseLabel(CharSequence text)
	{
		releaseLabel = text;
	}
}
