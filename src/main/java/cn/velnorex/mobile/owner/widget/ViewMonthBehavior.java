/*
 * Shows a month's behavior list inside a FragmentBehavior, driven by an embedded ViewSelectDate
 * that calls loadData with the chosen month. loadData records the month in date, switches the
 * fragment to loading, and requests the month endpoint through HttpUtil.getVirtual. Each request
 * gets a listener built for its own month. On success, that listener compares its month with date
 * before touching any view, and the raw "results" JSONArray goes straight to BehaviorAdapter.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.adapter.BehaviorAdapter;
import cn.velnorex.mobile.owner.fragment.FragmentBehavior;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects its fragment to be a FragmentBehavior and, for server "result" messages, its Context to
 * be an ActivityHome.
 */
public class ViewMonthBehavior extends LinearLayout {

    private final String TAG = "ViewMonthBehavior";
    private Context mContext;
    private Fragment fragment;
    private ListView lv_behavior;
    private LinearLayout view_loading;
    private static final int DATA_LOAD_ING = 0x01;
    private static final int DATA_LOAD_COMPLETE = 0x02;
    private static final int DATA_LOAD_FAIL = 0x03;
    /**
     * The most recently requested month; only loadData writes it, and each success callback reads
     * it.
     */
    private String date;

    /**
     * Builds no child views and leaves fragment null, so loadData would throw on an instance made
     * this way.
     */
    public ViewMonthBehavior(Context context) {
        super(context);
        mContext = context;
    }

    public ViewMonthBehavior(Context context, Fragment fragment) {
        super(context);
        mContext = context;
        this.fragment = fragment;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_month_behavior, null);
        view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
        lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
        LinearLayout ll_select_date = (LinearLayout) view.findViewById(R.id.ll_select_date);
        // onSelectDate is a field initializer, already assigned before this constructor body runs,
        // so the date picker receives a live callback.
        ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, false, true));
        addView(view);
    }

    private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {
        @Override
        public void reloadDatas(String selectDate) {
            loadData(selectDate);
        }
    };

    public void loadData(String date) {
        // Recorded before the request goes out, so any reply from an earlier month that is still
        // in flight compares against this newer value.
        this.date = date;
        ((FragmentBehavior) fragment).viewSwitch(view_loading, lv_behavior, DATA_LOAD_ING);
        String carId = UtilPreference.getStringValue(mContext, "carId");
        int vType = 2;
        String url = "http://api.carapp.example/appMonthData.do";
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        params.add("rq", date);
        HttpUtil.getVirtual(mContext, vType, url, params, listener(date));
    }

    /**
     * Captures the requested month per call. For example, if month A is requested and then month
     * B, date becomes B; A's listener holds asked = A, so its later success returns without
     * changing the views.
     */
    private HttpUtil.RequestListener listener(final String asked) {
        return new HttpUtil.RequestListener() {
        @Override
        public void success(String body) {
            // 只显示最后所选月份的应答，先前月份迟到的应答不覆盖它
            if (!asked.equals(date)) {
                return;
            }
            ((FragmentBehavior) fragment).viewSwitch(view_loading, lv_behavior, DATA_LOAD_COMPLETE);
            try {
                JSONObject results = new JSONObject(body);
                if (results.has("results")) {
                    JSONArray list = results.getJSONArray("results");
                    if (list != null && list.length() > 0) {
                        lv_behavior.setAdapter(new BehaviorAdapter(mContext, list));
                    } else {
                        // An empty array clears the list by removing its adapter, rather than
                        // keeping the previous month's rows.
                        lv_behavior.setAdapter(null);
                    }
                } else if (results.has("result")) {
                    ((ActivityHome) mContext).showErrorMsg(results.getString("result"));
                }
            } catch (JSONException je) {
                // A JSON error switches the fragment to the fail state; any other exception is
                // only logged and leaves the complete state set above.
                Log.e(TAG, "loadData() Exception: " + je.getMessage());
                ((FragmentBehavior) fragment).viewSwitch(view_loading, lv_behavior, DATA_LOAD_FAIL);
            } catch (Exception e) {
                Log.e(TAG, "loadData() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            ((FragmentBehavior) fragment).viewSwitch(view_loading, lv_behavior, DATA_LOAD_FAIL);
        }
    };
    }
}
