// Stand-in for handmark Android-PullToRefresh (com.handmark.pulltorefresh.library), which is not
// served: a vertical layout around a scrollable view. Dragging down while the view is at its top
// (mode PULL_FROM_START or BOTH), or up while it is at its end (PULL_FROM_END or BOTH), shows the
// matching loading layout; releasing past the threshold starts a refresh and calls the refresh
// listener, and onRefreshComplete() hides the layout again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	public enum Mode
	{
		/**
		 * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub offers only
		 * these three.
		 */
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View>
	{
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View>
	{
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0;
	private static final int START = 1;
	private static final int END = 2;

	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final T refreshableView;
	private final int touchSlop;
	private final int threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	private int pulling = NONE;
	private boolean releaseReady;
	private boolean refreshing;

	public PullToRefreshBase(Context context)
	{
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "下拉刷新...", "释放立即刷新...");
		footerLayout = new LoadingLayout(context, "上拉加载更多...", "释放立即加载...");
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Creates the wrapped view; headerLayout()/footerLayout() are ready to be placed in it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Brings the end loading layout into sight once it is shown. */
	protected abstract void showFooter();

	protected final View headerLayout()
	{
		return headerLayout;
	}

	protected final View footerLayout()
	{
		return footerLayout;
	}

	public final T getRefreshableView()
	{
		return refreshableView;
	}

	public final void setMode(Mode mode)
	{
		this.mode = mode;
	}

	/**
	 * In the library, setting one listener kind clears the other. This stub keeps both, so a view
	 * can hold an OnRefreshListener and an OnRefreshListener2 at once.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener)
	{
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener)
	{
		onRefreshListener2 = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy()
	{
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd)
	{
		return new ILoadingLayout()
		{
			@Override
			public void setLastUpdatedLabel(CharSequence label)
			{
				if (includeStart)
					headerLayout.setLastUpdatedLabel(label);
				if (includeEnd)
					footerLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setPullLabel(CharSequence label)
			{
				if (includeStart)
					headerLayout.setPullLabel(label);
				if (includeEnd)
					footerLayout.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label)
			{
				if (includeStart)
					headerLayout.setRefreshingLabel(label);
				if (includeEnd)
					footerLayout.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label)
			{
				if (includeStart)
					headerLayout.setReleaseLabel(label);
				if (includeEnd)
					footerLayout.setReleaseLabel(label);
			}
		};
	}

	public final void onRefreshComplete()
	{
		refreshing = false;
		pulling = NONE;
		// The layouts disappear at once here, while the library scrolls them back out of sight.
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (refreshing)
		{
			return false;
		}
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(event.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (refreshing)
		{
			return false;
		}
		float dy = event.getY() - downY;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Reached only when the wrapped view did not take the touch (e.g. nothing to scroll).
			downY = event.getY();
			pulling = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == NONE)
			{
				startPull(dy);
				return true;
			}
			LoadingLayout layout = pulling == START ? headerLayout : footerLayout;
			releaseReady = Math.abs(dy) > threshold && (pulling == START ? dy > 0 : dy < 0);
			if (releaseReady)
				layout.releaseToRefresh();
			else
				layout.pullToRefresh();
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling != NONE && releaseReady)
			{
				startRefresh();
			} else
			{
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return pulling != NONE;
	}

	private boolean startPull(float dy)
	{
		if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart())
		{
			pulling = START;
			headerLayout.pullToRefresh();
			headerLayout.setVisibility(VISIBLE);
		} else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd())
		{
			pulling = END;
			footerLayout.pullToRefresh();
			footerLayout.setVisibility(VISIBLE);
			showFooter();
		}
		releaseReady = false;
		return pulling != NONE;
	}

	private void startRefresh()
	{
		int direction = pulling;
		refreshing = true;
		pulling = NONE;
		(direction == START ? headerLayout : footerLayout).refreshing();
		if (onRefreshListener != null)
		{
			onRefreshListener.onRefresh(this);
		}
		// The library calls OnRefreshListener2 only when no OnRefreshListener is set. Here both
		// are called when both are set.
		if (onRefreshListener2 != null)
		{
			if (direction == START)
				onRefreshListener2.onPullDownToRefresh(this);
			else
				onRefreshListener2.onPullUpToRefresh(this);
		}
	}
}
