/*
 * Caches a row layout and its child views for CommonAdapter. getInstance inflates the layout from
 * MainApplication.applicationContext when no recycled view is given and tags the view with a new
 * holder; otherwise it reads the holder back from the tag. That static context must therefore be
 * set before the first row is built. getView looks up each child id once and keeps it in a
 * SparseArray.
 */
package cn.velnorex.mobile.owner.adapter;

import android.util.SparseArray;
import android.view.View;

import cn.velnorex.mobile.owner.widget.MainApplication;

/**
 * [简要描述]:通用的ViewHolder
 */
public class CommonViewHolder {
	// 条目复用的布局
	private View mLayout;
	// 集合 保存控件
	private SparseArray<View> mViews;

	// 私有
	private CommonViewHolder(View layout) {
		this.mLayout = layout;
		// 实例化
		mViews = new SparseArray<View>();
	}
	
	// 提供方法从条目布局中得到ViewHolder
	public static CommonViewHolder getInstance(View layout,int layoutId) {
		//先声明ViewHolder
		CommonViewHolder viewHolder;
		
		// 判断是否能够缓存利用
		if (layout == null) {
			// 打气筒渲染
			layout = View.inflate(MainApplication.applicationContext, layoutId, null);
			// 创建一个条目的ViewHolder
			viewHolder = new CommonViewHolder(layout);
			// 利用布局保存ViewHolder
			layout.setTag(viewHolder);
		} else {
			// 拿到ViewHolder
			viewHolder = (CommonViewHolder) layout.getTag();
		}
		// A recycled view passed in must have been created by this method, because its tag is cast
		// to CommonViewHolder.
		return viewHolder;
	}

	// 提供方法根据控件的id,拿到控件
	public View getView(int viewId) {
		// 先从集合中找控件
		View view = mViews.get(viewId);
		// 判断是否缓存(缓存就拿,没有再找)
		if (view == null) {
			// An id missing from the layout gives null. The stored null reads back as a miss, so
			// the lookup is repeated next time.
			view = mLayout.findViewById(viewId);
			// 添加到集合中
			mViews.put(viewId, view);

		}
		return view;
	}

	// 提供方法拿到布局
	public View getLayout() {
		return mLayout;
	}

}
