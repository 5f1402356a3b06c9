/*
 * Shows the member's orders in five tabs, each a page in a ViewPager backed by its own ViewOrder,
 * with a cursor image that slides under the selected tab. Selecting a page, by swiping or by
 * tapping a tab, animates the cursor, recolors the tab labels and loads that tab's orders into the
 * page at the same index. Setup must run as InitImageView, initViewPager, initView: the page
 * listener reads the cursor margin and width when it is created, and the adapter shares viewsList,
 * which initView fills afterwards.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewOrder;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyOrderList extends Container {
    private final String TAG = "ActivityMyOrderList";
    private LinearLayout view_datas;
    private LinearLayout view_loading;
    private TextView tv_not_data;

    private ImageView cursor;
    /**
     * Left margin in pixels that centers the cursor image inside one fifth of the screen width.
     */
    private int offset = 0;
    /**
     * Index of the selected tab; it still holds the old index while onPageSelected builds the
     * animation, and onResume and updatalist reload it.
     */
    public int currIndex = 0;
    private ArrayList<View> tabs = new ArrayList<View>();
    private ViewPager viewPager;//ViewPagerAdapter承载的控件
    private PagerAdapter pagerAdapter;//将要被承载的view，数据适配器
    private int bmpW;
    /**
     * Five ViewOrder pages indexed like the tabs; this same list object is the adapter's data, so
     * adding to it changes what the pager shows once notified.
     */
    private ArrayList<View> viewsList = new ArrayList<View>();

    private String userId;

    /**
     * When true, the next page selection does not load data; loadDatas resets it to false.
     */
    private boolean firstLoadDatas = false;
    /**
     * Sent as memberId with every order request.
     */
    private String memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_myorder_list);
        MyActivityManager.getInstance().addActivity(this);
        userId = UtilPreference.getStringValue(mContext, "userId");
        memberId = UtilPreference.getStringValue(mContext, "memberId");
        currIndex = getIntent().getIntExtra("currIndex", 0);

        InitImageView();
        initViewPager();
        initView();

        //currIndex=0默认加载，否则切换选项卡会加载一次数据
        firstLoadDatas = currIndex != 0;
        // When the start page is not 0 this selection fires onPageSelected, and the flag set above
        // keeps it from loading, leaving the first load to onResume.
        viewPager.setCurrentItem(currIndex);
    }

    private void initView() {
        textView(R.id.tv_header).setText("我的订单");
        view_datas = (LinearLayout) findViewById(R.id.view_datas);
        view_loading = (LinearLayout) findViewById(R.id.view_loading);
        tv_not_data = (TextView) findViewById(R.id.tv_not_data);

        tabs.add(findViewById(R.id.tab_1));
        tabs.add(findViewById(R.id.tab_2));
        tabs.add(findViewById(R.id.tab_3));
        tabs.add(findViewById(R.id.tab_4));
        tabs.add(findViewById(R.id.tab_5));

        // Each tab's listener knows its own index and only moves the pager; loading happens in
        // onPageSelected.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setOnClickListener(new MyOnClickListener(i));
        }
        viewsList.add(new ViewOrder(mContext));
        viewsList.add(new ViewOrder(mContext));
        viewsList.add(new ViewOrder(mContext));
        viewsList.add(new ViewOrder(mContext));
        viewsList.add(new ViewOrder(mContext));
        // Pages were added after the adapter was created, so the pager must be told its count
        // changed.
        pagerAdapter.notifyDataSetChanged();
    }

    private void loadDatas(final int pageIndex) {
        firstLoadDatas = false;
        // viewSwitch is called with 1 before the request, 2 on success and 3 on failure.
        viewSwitch(view_loading, view_datas, 1);
        tv_not_data.setVisibility(View.GONE);
        String url = "http://api.carowner.example/shopapp/appOrder/getMemberOrderList";
        RequestParams params = new RequestParams();
        String status = StringUtil.valueOf(pageIndex);
        // Tab 0 sends no orderStatus and so asks for all orders; any other tab sends its index,
        // e.g. tab 2 sends "2".
        if (pageIndex != 0) {
            params.add("orderStatus", status);
        }
        params.add("memberId", memberId);
        // Only the first page of up to 100 orders is requested.
        params.add("page", "1");
        params.add("rows", "100");

        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                viewSwitch(view_loading, view_datas, 2);
                try {
                    JSONObject obj = new JSONObject(response).getJSONObject("obj");
                    JSONArray datas = obj.getJSONArray("rows");
                    // An empty rows array still passes an empty list to the page, clearing orders
                    // from an earlier load, and shows the no-data label.
                    if (datas != null && datas.length() > 0) {
                        Log.d(TAG, "隐藏“暂时没有数据”");
                        tv_not_data.setVisibility(View.GONE);
                        String results = obj.getString("rows");
                        Gson gson = new Gson();
                        List<OrderVO> list = gson.fromJson(results, new TypeToken<List<OrderVO>>() {
                        }.getType());
                        doShowList(pageIndex, list);
                    } else {
                        Log.d(TAG, "显示“暂时没有数据");
                        List<OrderVO> list = new ArrayList<OrderVO>();
                        doShowList(pageIndex, list);
                        tv_not_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
                    showErrorMsg("数据解析失败！");
                }
            }

            @Override
            public void failed(Throwable error) {
                viewSwitch(view_loading, view_datas, 3);
                showE404();
            }
        });
    }

    private void doShowList(int pageIndex, List<OrderVO> list) {
        // pageIndex is also the index into viewsList, so tabs and pages must stay in the same
        // order.
        ViewOrder vo = (ViewOrder) viewsList.get(pageIndex);
        vo.loadDatas(list);
    }

    /** **** 初始化ImageView，前景 ******* */
    private void InitImageView() {
        offset = 0;
        cursor = imageView(R.id.cursor);
        // bmpW is the width of the selected-tab line bitmap, used to place and move the cursor.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_line).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: a 1080 px screen and a 100 px line give (216 - 100) / 2 = 58 px, centering the
        // line under the first tab.
        offset = (screenW / 5 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /** ****** 初始化ViewPager，背景******** */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // viewsList is cleared here and filled later by initView.
        viewPager.removeAllViews();// 重新加载
        viewsList.clear();

        pagerAdapter = new MyPagerAdapter(mContext, viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    class MyPagerAdapter extends PagerAdapter {
        private List<View> views = null;
        private Context mContext;

        public MyPagerAdapter(Context mContext, List<View> views) {
            this.mContext = mContext;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // With a single page nothing is removed, so the only page stays attached.
            if (getCount() > 1) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            // Pages are the prebuilt views from the list, each returned as its own key, which
            // isViewFromObject checks by identity.
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    /** ********与ViewPager建立联系，滑动事件监听************ */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the width of one tab, twice the margin plus the line width, e.g. 58 * 2 + 100 =
         * 216; it is computed once when the listener is built, so offset and bmpW must be set
         * first.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    // Moving to tab 0 slides from the old tab's position back to 0.
                    animation = new TranslateAnimation(one * currIndex, 0, 0, 0);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    // Leaving tab 0 starts from offset; otherwise the move runs from the old tab
                    // to the new one, e.g. tab 1 to tab 3 with one = 216 goes from 216 to 648.
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one * position, 0, 0);
                    } else {
                        animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
                    }
                    break;
            }
            currIndex = position;
            // setFillAfter keeps the cursor at its end point after the 300 ms animation.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
            changeTxtColor(position);
            // Skipped only for the start selection flagged in onCreate.
            if (!firstLoadDatas) {
                Log.i("onPageSelected", "切换页面加载订单列表选项卡：" + position);
                loadDatas(position);
            }
        }

        /**
         * Tabs are cast to TextView, so each tab view must be one; the selected tab turns blue and
         * the rest black.
         */
        private void changeTxtColor(int pageIndex) {
            for (int i = 0; i < tabs.size(); i++) {
                if (i == pageIndex) {
                    ((TextView) tabs.get(i)).setTextColor(getResources().getColor(R.color.blue));
                } else {
                    ((TextView) tabs.get(i)).setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /** 构造方法 传入哪个位置被点击了 */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the item fires onPageSelected, which loads that tab's orders; tapping the
            // tab already shown does not reload.
            viewPager.setCurrentItem(index);// 被点击了设置这个位置显示
        }
    }

    /**
     * Public with a View argument so it can serve as a click handler; it acts like the back key.
     */
    public void comeBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab whenever the screen returns to the foreground, including right
        // after onCreate.
        loadDatas(currIndex);
    }

    /**
     * Lets other code refresh the selected tab's orders.
     */
    public void updatalist() {
        loadDatas(currIndex);
    }
}
