/*
 * Base adapter for lists whose rows all use one layout. Subclasses implement only setViewData.
 * getView gets a recycled or newly inflated row from CommonViewHolder, fills it, and returns its
 * layout. The list must be non-null, because count and item lookups use it directly.
 */
package cn.velnorex.mobile.owner.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * [简要描述]:适用于所有条目类型都相同的列表 不需要再写ViewHolder的try_catch强转
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	// 条目的布局ID
	private int mLayoutId;
	// 集合
	private List<T> mTs;

	/**
	 * The caller's list is kept by reference, so a later change to it shows after
	 * notifyDataSetChanged.
	 */
	public CommonAdapter(List<T> ts, int layoutId) {
		// 赋值
		mTs = ts;
		// 赋值
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list would throw here; no empty fallback exists.
		return mTs.size();
	}

	@Override
	public T getItem(int position) {
		return mTs.get(position);
	}

	/**
	 * Item ids are just positions, so they do not stay fixed when the data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View layout, ViewGroup parent) {
		// 从ViewHolder中来去缓存的布局(如果不为空,复用,如果为空,就新的打气筒渲染布局)
		CommonViewHolder viewHolder = CommonViewHolder.getInstance(layout, mLayoutId);
		// 设置每一条目的数据填充
		setViewData(position, viewHolder, getItem(position));
		//返回布局
		return viewHolder.getLayout();
	}

	// 设置每一条目的数据填充
	public abstract void setViewData(int position, CommonViewHolder viewHolder, T item);

}
