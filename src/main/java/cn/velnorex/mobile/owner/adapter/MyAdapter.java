/*
 * Base adapter for single-layout lists. It follows the same pattern as CommonAdapter, but it
 * inflates rows with the context passed in and uses MyViewHolder, whose getView returns child
 * views already cast to the caller's type. Subclasses fill each row in setViewData. The list must
 * be non-null for getCount and getItem.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// 普通条目的baseAdaper
public abstract class MyAdapter<T> extends BaseAdapter {
    // 条目的布局ID
    private int mLayoutId;
    // 集合
    private List<T> mTs;

    private Context mContext;

    public MyAdapter(Context context, List<T> ts, int layoutId) {
        // 赋值
        mContext = context;
        mTs = ts;
        // 赋值
        mLayoutId = layoutId;
    }


    @Override
    public int getCount() {

        // A null list throws here; set a non-null list through the constructor or setData.
        return mTs.size();
    }

    // 设置数据
    public void setData(List<T> ts) {
        // Only the reference is swapped; the list redraws after the caller calls
        // notifyDataSetChanged.
        mTs = ts;
    }

    @Override
    public T getItem(int position) {
        return mTs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        // 从ViewHolder中来去缓存的布局(如果不为空,复用,如果为空,就新的打气筒渲染布局)
        MyViewHolder viewHolder = MyViewHolder.getInstance(mContext, layout, mLayoutId);
        //设置每一条目的数据填充
        setViewData(position, viewHolder, getItem(position));
        // 返回布局
        return viewHolder.getLayout();

    }

    // 提供方法更新每一条目数据
    public abstract void setViewData(int position, MyViewHolder viewHolder, T item);

}
