/*
 * Builds a paged grid of goods categories: loadData fetches up to ten categories from the shop
 * server, trims them and appends a final 'more' entry, and initData lays them out five per page
 * inside a ViewPager with one indicator dot per page. The pages live in viewsList, which
 * AdPagerAdapter shares by reference, so initData refills that list in place and then tells the
 * adapter to rebuild. A tap opens the product list for a category or, in points-mall mode, hands
 * the category to an OnMyViewClickListener. Optional auto-scrolling uses a Timer that posts to a
 * Handler; setAutoPageScrolled starts it, and it stops or restarts as the view leaves or rejoins a
 * window.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityGoodsCategoryList;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityServiceProductList;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GoodsCategoryView extends LinearLayout {
    private final String TAG = "GoodsCategoryView";
    /**
     * Upper bound on the entries loadData builds. It is also sent as the request's pageSize.
     */
    private static final int totals = 10;
    /**
     * Slots per page. It matches the five ids in each of llIds, ivIds and tvIds.
     */
    private static final int pageSize = 5;

    private ViewPager viewPager;
    private ArrayList<View> viewsList = new ArrayList<View>();// 商城商品商品所有View
    private List<View> icons = new ArrayList<View>();// 底部小图标
    private LinearLayout ll_icon;
    /** 当前页索引 */
    private int currentPage = 0;
    /** 自动滚动时间间隔 */
    private static final int PEROID = 3500;
    private Context mContext;
    private PagerAdapter pagerAdapter;

    TextView tv_loading;

    // 定义服务类及handler
    private Timer timerBanner;
    private TimerTask timerTaskBanner;
    private Handler handlerBanner;
    public static final int AD_LOAD_SUCCESS = 1;
    public static final int ID_TIMER = 2;

    /**
     * Only called in points-mall mode. The one-argument constructor leaves it null, but that
     * constructor also sets isJFSC to false, so the null is never reached.
     */
    private OnMyViewClickListener myListener;

    /**
     * Points-mall mode changes the requested columnType, adds an 'all' first entry and routes
     * category taps to myListener instead of starting an activity.
     */
    private boolean isJFSC = false;

    public GoodsCategoryView(Context context) {
        super(context);
        this.mContext = context;
        isJFSC = false;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad_banner, null);
        viewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        ll_icon = (LinearLayout) view.findViewById(R.id.ll_icon);

        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        this.addView(view);
        // Must run before loadData, because the response handler ends in initData, which calls
        // pagerAdapter.notifyDataSetChanged.
        initViewPager();
        loadData();

    }

    public GoodsCategoryView(Context context, boolean _isJFSC, OnMyViewClickListener listener) {
        super(context);
        this.mContext = context;
        this.isJFSC = _isJFSC;
        this.myListener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad_banner, null);
        viewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
        ll_icon = (LinearLayout) view.findViewById(R.id.ll_icon);

        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        this.addView(view);
        initViewPager();
        loadData();

    }

    /**
     * The only way to start auto-scrolling. Afterwards timerBanner stays non-null even after
     * cancelTimer, which lets onAttachedToWindow restart it.
     */
    public void setAutoPageScrolled() {
        setTimer();
    }

    /**
     * Asynchronous: the loading label stays visible until success or failure hides it. A response
     * without obj leaves the grid unchanged.
     */
    void loadData() {
        tv_loading.setVisibility(View.VISIBLE);
        String requestUrl = "http://api.shop.example/shopapp/category/categoryList";
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("pageSize", totals);
        if (isJFSC) {
            params.put("columnType", "2"); // 积分商城
        } else {
            params.put("columnType", "1");
        }

        HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                tv_loading.setVisibility(View.GONE);
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.has("obj")) {
                        String datas = result.getJSONObject("obj").getString("rows");
                        Gson gson = new Gson();

                        List<GoodsCategoryVO> list = gson.fromJson(datas, new TypeToken<List<GoodsCategoryVO>>() {
                        }.getType());


                        if (list != null) {
                            List<GoodsCategoryVO> newList = new ArrayList<GoodsCategoryVO>();
                            // Example: with 4 categories the list becomes 'all' + 4 + an empty
                            // placeholder = 6 entries; with 12 it becomes 'all' + the first 9 =
                            // 10, and initData renders the ninth category as the 'more' slot
                            // because it is last.
                            if (isJFSC) {// 积分商城首项加全部
                                GoodsCategoryVO g = new GoodsCategoryVO();
                                g.setCatName("全部");
                                newList.add(g);
                                if (list.size() < totals - 1) {
                                    newList.addAll(list);
                                    newList.add(new GoodsCategoryVO());
                                } else {
                                    for (int i = 0; i < totals - 1; i++) { // 第十个显示为更多，如果多于10个，已最多九个项显示
                                        newList.add(list.get(i));
                                    }
                                }
                            } else {
                                // Example: 7 categories give 8 entries with the empty placeholder
                                // last; 12 categories give the first 10, and the tenth is rendered
                                // only as the 'more' slot.
                                if (list.size() < totals) {
                                    newList.addAll(list);
                                    newList.add(new GoodsCategoryVO());
                                } else {
                                    for (int i = 0; i < totals; i++) {// 第十个显示为更多，如果多于10个，已最多九个项显示
                                        newList.add(list.get(i));
                                    }
                                }

                            }


                            initData(newList);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    ToastUtil.showL(mContext, "数据异常，请联系管理员");
                }
            }

            @Override
            public void failed(Throwable error) {
                tv_loading.setVisibility(View.GONE);
                ToastUtil.showL(mContext, "无法连接服务器，请稍候再试");
            }
        });

    }

    /**
     * Index k of each array addresses slot k on a view_goods_category page; initData picks the
     * index with i % pageSize.
     */
    int llIds[] = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5};
    int ivIds[] = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
    int tvIds[] = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};

    /**
     * 初始化数据
     *
     * @param list
     */
    public void initData(List<GoodsCategoryVO> list) {
        try {
            viewPager.removeAllViews();// 先清除列表里的内容
            ll_icon.removeAllViews();// 白点
            icons.clear();
            // Cleared rather than replaced, because AdPagerAdapter reads this same list object.
            viewsList.clear();


            View view = null;
            // Every entry but the last fills slots in order, starting a page at each multiple of
            // five, and the last entry always becomes the fifth slot. Example: 8 entries put 0–4
            // on page 1, 5–6 in slots 1–2 of page 2, and entry 7 in slot 5 of page 2.
            for (int i = 0; i < list.size(); i++) {
                final GoodsCategoryVO vo = list.get(i);
                if (i != list.size() - 1) {
                    int idIndex = i % pageSize; // 填充的个数从0-4
                    if (idIndex == 0) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.view_goods_category, null);
                        // 先隐藏所有
                        for (int llId : llIds) {
                            // Slots start hidden so a partly filled page shows only the slots
                            // filled below.
                            view.findViewById(llId).setVisibility(View.GONE);
                        }
                        viewsList.add(view);

                    }

                    // 填充对应的数据
                    ImageView iv = (ImageView) view.findViewById(ivIds[idIndex]);
                    if (isJFSC) {
                        // The prepended 'all' entry has only its name set and no picture path, so
                        // it gets a local drawable.
                        if (i == 0) {
                            iv.setImageDrawable(this.getResources().getDrawable(R.drawable.mall_all));
                        } else {
                            String imageUrl = "http://api.shop.example" + vo.getPicturePath();
                            ImageLoader.getInstance().displayImage(imageUrl, iv);

                        }


                    } else {
                        String imageUrl = "http://api.shop.example" + vo.getPicturePath();
                        ImageLoader.getInstance().displayImage(imageUrl, iv);

                    }


                    TextView tv = (TextView) view.findViewById(tvIds[idIndex]);
                    tv.setText(vo.getCatName());
                    View ll = view.findViewById(llIds[idIndex]);
                    ll.setVisibility(View.VISIBLE);
                    // The entry rides on the slot's tag, and the click listener reads it back from
                    // the clicked view.
                    ll.setTag(vo);
                    ll.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GoodsCategoryVO vo = (GoodsCategoryVO) v.getTag();

                            if (isJFSC) {
                                // Depends on the three-argument constructor, the only one that
                                // sets myListener.
                                myListener.onSelect(vo);

                            } else {
                                Intent intent = new Intent(mContext, ActivityServiceProductList.class);
                                intent.putExtra("GoodsCategoryVO", vo);
                                mContext.startActivity(intent);
                            }

                        }
                    });
                } else {
                    // Goes into the fifth slot of the most recently inflated page. Example: 10
                    // entries give pages of 5 and 4, and entry 9 becomes slot 5 of page 2. When the
                    // last page is full or none exists, a new page is started for it.
                    if (i % pageSize == 0) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.view_goods_category, null);
                        for (int llId : llIds) {
                            view.findViewById(llId).setVisibility(View.GONE);
                        }
                        viewsList.add(view);
                    }
                    View ll = view.findViewById(llIds[4]);// 填充第五个
                    ll.setVisibility(View.VISIBLE);
                    ll.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (isJFSC) {
                                // Casts the context to ActivityHome, so in points-mall mode the
                                // view must be created with that activity as its context; the
                                // chosen category comes back to it under request code 1.
                                Intent intent = new Intent(mContext, ActivityGoodsCategoryList.class);
                                intent.putExtra("isonActivityResult", true);
                                intent.putExtra("columnType", 2);
                                ((ActivityHome) mContext).startActivityForResult(intent, 1);// 从积分商城到商品分类列表选择分类
                            } else {
                                Intent intent = new Intent(mContext, ActivityGoodsCategoryList.class);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }


            // One dot per page, with the first marked current to match the pager's starting page.
            for (int i = 0; i < viewsList.size(); i++) {
                ImageView ivIcon = new ImageView(mContext);
                if (i == 0) {
                    ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
                } else {
                    ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 2, 5, 2);
                ll_icon.addView(ivIcon, lp);
                icons.add(ivIcon);
            }
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        // The adapter keeps a reference to viewsList, not a copy.
        pagerAdapter = new AdPagerAdapter(mContext, viewsList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Leaves timerBanner non-null. Removing the handler's messages drops ticks that are already
     * queued.
     */
    private void cancelTimer() {
        if (timerBanner != null) {
            timerBanner.cancel();
        }
        if (handlerBanner != null) {
            handlerBanner.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if setAutoPageScrolled ran earlier, since timerBanner is null until then.
        if (timerBanner != null) {
            setTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks, so no page changes are posted while the view is off screen.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    private void setTimer() {
        // Cancelling first keeps repeated calls from leaving two timers that advance the pager
        // together.
        cancelTimer();
        timerBanner = new Timer();
        // Bound to the calling thread's looper. The timer runs on its own thread, so each tick is
        // handed over here as a message instead of touching the ViewPager directly.
        handlerBanner = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (currentPage == viewsList.size()) {
                        viewPager.setCurrentItem(0, true);
                        currentPage = 0;
                    } else {
                        viewPager.setCurrentItem(currentPage + 1, true);
                        currentPage++;
                    }
                } catch (Exception e) {
                    Log.e("timer", e.getMessage());
                }
            }
        };
        timerTaskBanner = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = ID_TIMER;
                handlerBanner.sendMessage(msg);
            }
        };
        // The first tick comes after PEROID ms, then one every PEROID ms.
        timerBanner.schedule(timerTaskBanner, PEROID, PEROID);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < icons.size(); i++) {
                if (position == i) {
                    icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab_curr);
                } else {
                    icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab);
                }
            }
            // Keeps the timer's position in step with manual swipes, so auto-scroll continues from
            // the page the user chose.
            currentPage = position;
        }

    }


    /**
     * Serves the prebuilt pages straight from the shared list, so it only attaches and detaches
     * them.
     */
    class AdPagerAdapter extends PagerAdapter {
        private List<View> views = null;


        public AdPagerAdapter(Context mContext, List<View> views) {
            this.views = views;

        }

        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (getCount() > 1) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged makes the pager drop the old
            // pages and instantiate the rebuilt ones from the refilled list.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Receives the tapped category in points-mall mode, including the 'all' entry, whose only
     * field set is its name.
     */
    public interface OnMyViewClickListener {
        void onSelect(GoodsCategoryVO vo);
    }
}
