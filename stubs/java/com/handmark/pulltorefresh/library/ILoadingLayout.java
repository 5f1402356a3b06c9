// Stand-in for handmark Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not
// served: the texts of a loading layout (the strip shown while pulling).
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout
{
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
