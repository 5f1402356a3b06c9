/*
 * Shows one car's driving statistics for a single day or, when built with isDayFormat false, a
 * single month. The date label and the left and right arrows let the user move through periods. A
 * tap on the label opens a picker dialog; the picker, the arrows and outside callers all end in
 * loadData. loadData reads the label text and the stored carId and sends a GET to the day or month
 * endpoint. The shared listener parses the reply, and initData routes each group's named values
 * into fixed TextViews by keyword. The label text is the shared state: day text must split on "-"
 * into three parts and month text into two, because onClick splits it that way.
 */
package cn.velnorex.mobile.owner.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.activity.ActivityDriverBehavior;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ModelVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.wheel.AreaPickerView;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created with a Context that is an ActivityDriverBehavior, since loadData and both
 * listener callbacks cast mContext to it to show and hide progress.
 */
public class ViewDayBehavior extends LinearLayout implements View.OnClickListener {

    private final String TAG = "ViewDayBehavior";
    private Context mContext;
    private View view;
    private TextView tv_current_date;
    private ListView lv_behavior;
    private TextView tv_nodata;
    /**
     * True selects the day endpoint, one-day arrow steps and a three-part label; false selects the
     * month endpoint, one-month steps and a two-part label.
     */
    private boolean isDayFormat;

    /**
     * Inflates nothing, so view and every child widget stay null; loadData, onClick and setText
     * would throw on an instance built this way.
     */
    public ViewDayBehavior(Context context) {
        super(context);
        mContext = context;
    }

    @SuppressLint("InflateParams")
    public ViewDayBehavior(Context context, boolean isDayFormat) {
        super(context);
        mContext = context;
        this.isDayFormat = isDayFormat;
        // Inflating with a null parent drops the layout root's own layout params, which is why the
        // lint warning is suppressed on this constructor; the result is then added as this view's
        // only child.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_day_behavior, null);
        lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
        tv_current_date = (TextView) view.findViewById(R.id.select_data);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // Seeds the label with today's date, or the current month as yyyy-MM, so the first
        // loadData has a valid rq.
        if (isDayFormat)
            tv_current_date.setText(StringUtil.getCurrentDate());
        else
            tv_current_date.setText(StringUtil.getCurrentDate("yyyy-MM"));

        // All three clickable views share this listener and onClick tells them apart by id.
        tv_current_date.setOnClickListener(this);
        view.findViewById(R.id.select_left).setOnClickListener(this);
        view.findViewById(R.id.select_right).setOnClickListener(this);
        addView(view);
    }

    // The request always uses the date currently shown in tv_current_date.
    public void loadData(String selectDate) {
        String date = tv_current_date.getText().toString();
        String carId = UtilPreference.getStringValue(mContext, "carId");
        String url = "";
        // The same carId and rq parameters go to either endpoint; only the URL depends on the
        // mode.
        if (isDayFormat)
            url = "http://api.carapp.example/appDayData.do";
        else
            url = "http://api.carapp.example/appMonthData.do";
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        params.add("rq", date);

        ((ActivityDriverBehavior) mContext).showProgress("加载中...");
        HttpUtil.get(url, params, listener);
    }

    /**
     * One listener object, created with the instance, serves every request, so replies are handled
     * in whatever order they arrive.
     */
    private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
        @Override
        public void success(String body) {
            ((ActivityDriverBehavior) mContext).disShowProgress();
            try {
                JSONObject results = new JSONObject(body);
                // "results" carries the data as a JSON array string; "result" carries a message
                // shown as an alert. A reply with neither key changes nothing.
                if (results.has("results") ) {
                    String resultStr = results.getString("results");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<ModelVO> type at
                    // runtime so Gson can build ModelVO elements instead of maps.
                    List<ModelVO> datas = gson.fromJson(resultStr, new TypeToken<List<ModelVO>>() {
                    }.getType());
                    if (datas != null && datas.size() > 0) {
                        tv_nodata.setVisibility(GONE);
                        initData(datas);
                    } else {
                        tv_nodata.setVisibility(VISIBLE);
                    }
                } else if (results.has("result")) {
                    AlertUtils.alertTips(results.getString("result"), mContext);
                }
            } catch (JSONException je) {
                // Parse errors are only logged; the labels keep whatever they showed before.
                Log.e(TAG, "loadData() Exception: " + je.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "loadData() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            ((ActivityDriverBehavior) mContext).disShowProgress();
        }
    };

    /**
     * Each group's title picks the row of TextViews, and each entry's name picks the field. For
     * example, a group titled with "行驶" holding an entry named "启动次数" with value "3" makes tv_xs_1
     * show "启动次数:3".
     */
    private void initData(List<ModelVO> datas) {
        for (int i = 0; i < datas.size(); i++) {
            String title = datas.get(i).getName();
            // The else-if chain means the first matching keyword wins: a title containing both
            // "行程" and "行驶" is treated as the trip group, and a title matching none of the three
            // is skipped.
            if (title.contains("行程")) {
                List<ModelVO> list = datas.get(i).getValues();
                for (ModelVO v : list) {
                    String name = v.getName();
                    String value = v.getValue();
                    // These checks are independent ifs, so an entry whose name contains several
                    // keywords fills each matching view, and a name matching none is ignored.
                    if (name.contains("行驶里程")) {
                        setText(R.id.tv_yh_1, value, name);
                    }
                    if (name.contains("平均油耗")) {
                        setText(R.id.tv_yh_2, value, name);
                    }
                    if (name.contains("耗油量")) {
                        setText(R.id.tv_yh_3, value, name);
                    }
                }
            } else if (title.contains("行驶")) {
                List<ModelVO> list = datas.get(i).getValues();
                for (ModelVO v : list) {
                    String name = v.getName();
                    String value = v.getValue();
                    if (name.contains("启动次数")) {
                        setText(R.id.tv_xs_1, value, name);
                    }
                    if (name.contains("行驶平均速度")) {
                        setText(R.id.tv_xs_2, value, name);
                    }
                    if (name.contains("在途时长")) {
                        setText(R.id.tv_xs_3, value, name);
                    }
                    if (name.contains("怠速时长")) {
                        setText(R.id.tv_xs_4, value, name);
                    }
                }
            } else if (title.contains("行为")) {
                List<ModelVO> list = datas.get(i).getValues();
                for (ModelVO v : list) {
                    String name = v.getName();
                    String value = v.getValue();
                    if (name.contains("急刹车")) {
                        setText(R.id.tv_xw_1, value, name);
                    }
                    if (name.contains("急加速")) {
                        setText(R.id.tv_xw_2, value, name);
                    }
                    if (name.contains("急转弯")) {
                        setText(R.id.tv_xw_3, value, name);
                    }
                    if (name.contains("连续驾驶")) {
                        setText(R.id.tv_xw_4, value, name);
                    }
                }
            }
        }
    }

    // Shows "name:value", with "0" for blank or "null" values.
    private void setText(int id, String value, String name) {
        // Looks up the id inside the inflated layout, so every id passed here must exist in
        // view_day_behavior or tv is null.
        TextView tv = (TextView) view.findViewById(id);
        if (StringUtil.isBlank(value) || "null".equalsIgnoreCase(value))
            tv.setText(new StringBuilder(name).append(":").append("0").toString());
        else
            tv.setText(new StringBuilder(name).append(":").append(value).toString());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_data:
                // Day text splits into year, month and day parts; month text gives only two parts.
                String[] time = tv_current_date.getText().toString().split("-");
                if (isDayFormat) {
                    // Needs three parts, so this branch relies on the day-format label.
                    final AreaPickerView view = new AreaPickerView(mContext, time[0], time[1], time[2]);
                    AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The three picker selections are joined with "-" in the order they
                            // were passed in, rebuilding a label in the same form as before.
                            String text = new StringBuilder().append(view.getCurrentProviceName()).append("-").append(view.getCurrentCityName()).append("-").append(view.getCurrentDistrictName()).toString();
                            // The label must be set before loadData, because loadData reads the
                            // label rather than its argument.
                            tv_current_date.setText(text);
                            loadData(text);
                        }
                    });
                } else {
                    // Month text has no third part, so time[2] would be out of range; the constant
                    // "15" fills the third argument instead.
                    final AreaPickerView view = new AreaPickerView(mContext, time[0], time[1], "15", true);
                    AlertUtils.selectDate(mContext, view, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String text = new StringBuilder().append(view.getCurrentProviceName()).append("-").append(view.getCurrentCityName()).toString();
                            tv_current_date.setText(text);
                            loadData(text);
                        }
                    });
                }
                break;
            case R.id.select_left:
                String current = tv_current_date.getText().toString();
                String date = "";
                if (isDayFormat)
                    date = StringUtil.dayCalculate(current, -1);
                else
                    date = StringUtil.monthCalculate(current, -1);

                // Same order as the picker: update the label first, since loadData requests
                // whatever the label shows.
                tv_current_date.setText(date);
                loadData(date);
                break;
            case R.id.select_right:
                String current1 = tv_current_date.getText().toString();
                String date1 = "";
                if (isDayFormat)
                    date1 = StringUtil.dayCalculate(current1, 1);
                else
                    date1 = StringUtil.monthCalculate(current1, 1);

                tv_current_date.setText(date1);
                loadData(date1);
                break;
        }
    }
}
