/*
 * Holder for MyAdapter rows. getInstance inflates the layout with the given context on first use
 * and stores the new holder as the view's tag, or recovers it from a recycled view's tag. getView
 * finds a child by id, keeps it in a SparseArray, and returns it through an unchecked cast to
 * whatever View subtype the caller assigns. A wrong type therefore fails with ClassCastException
 * at the call site rather than inside getView.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

//提供方法得到ViewHolder
public class MyViewHolder {
    //条目复用布局
    private View mLayout;
    //集合
    private SparseArray<View> mViews;

    private MyViewHolder(View layout) {
        mLayout = layout;
        mViews = new SparseArray<View>();
    }

    public static MyViewHolder getInstance(Context context, View layout, int layoutId) {

        MyViewHolder viewHolder;

        if (layout == null) {
            // 用打气筒渲染
            layout = View.inflate(context, layoutId, null);
            // 创建一个条目
            viewHolder = new MyViewHolder(layout);
            // 利用条目保存viewHolder
            layout.setTag(viewHolder);

        } else {
            // 缓存
            viewHolder = (MyViewHolder) layout.getTag();
        }

        // A recycled view passed in must have come from this method, because its tag is cast to
        // MyViewHolder.
        return viewHolder;
    }

    // 提供方法得到布局中的控件
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // 先从集合中获取控件
        View view = mViews.get(viewId);
        // 判断逻辑
        if (view == null) {
            // 从条目中查找控件
            view = mLayout.findViewById(viewId);
            // 存储到集合
            mViews.put(viewId, view);
        }
        // 返回
        return (T) view;

    }

    // 提供方法获取条目
    public View getLayout() {
        return mLayout;
    }

}
