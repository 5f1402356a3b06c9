/*
 * Lists the repair appointments for the car whose id is stored in preferences, optionally filtered
 * by text typed into a search box. onCreate reads carId and wires the back and search buttons,
 * then starts an unfiltered load. loadData sends a GET request with carId and an optional mname
 * filter while a progress indicator shows. requestListener closes the progress indicator and
 * parses the "body" object. A non-empty "results" array fills the ListView through a
 * SimpleAdapter. An empty array or a "result" message shows the no-data text instead.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRepairAppointment extends Container {
    private final String TAG = "ActivityRepairAppointment";
    /**
     * Set to the activity itself in onCreate, and used for preferences, the adapter and the
     * response handling.
     */
    private Context mContext;

    ListView lv_repair;
    String carId;
    EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_repair_appointment);
        MyActivityManager.getInstance().addActivity(this);
        //设置返回点击事件
        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        lv_repair = (ListView) findViewById(R.id.lv_repair);

        // carId is read once here, so every later search reuses the same car id.
        carId = UtilPreference.getStringValue(mContext, "carId");
        et_content = (EditText) findViewById(R.id.et_content);
        Button btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();
                // Each tap sends a fresh request. An empty box loads every appointment, because
                // loadData then leaves out the filter.
                loadData(content);
            }
        });

        String content = "";
        // The first load runs with no filter, so the screen opens with the full list.
        loadData(content);
    }

    /**
     * 从服务器获取数据
     */
    private void loadData(String content) {
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        // mname is sent only when StringUtil.isBlank rejects the text, so a blank search behaves
        // like no filter.
        if (!StringUtil.isBlank(content)) {
            params.add("mname", content);
        }

        String url = "http://a.orders-api.example/appQOrders.do";
        // The progress indicator is shown before the request, and both success and failed dismiss
        // it.
        showProgress("正在加载数据，请稍后...");
        HttpUtil.get(url, params, requestListener);
    }

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            disShowProgress();
            try {
                JSONObject objTop = new JSONObject(response);
                JSONObject obj = objTop.getJSONObject("body");

                TextView tv_not_data = (TextView) findViewById(R.id.tv_not_data);
                // "results" is checked first, so a "result" message is ignored whenever both keys
                // are present. If neither key is present, the views keep their previous state.
                if (obj.has("results")) {
                    lv_repair.setVisibility(View.VISIBLE);
                    tv_not_data.setVisibility(View.GONE);
                    JSONArray array = obj.getJSONArray("results");
                    // An empty array hides the list and shows the no-data text.
                    if (array != null && array.length() > 0) {
                        List<Map<String, String>> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            // applyTime is reformatted to the "yyyy-MM-dd HH:mm:ss" pattern before
                            // display.
                            String time = StringUtil.getDateForFormat(data.getString("applyTime"), "yyyy-MM-dd HH:mm:ss");
                            map.put("applyTime", time);
                            map.put("contentes", data.getString("contentes"));
                            list.add(map);
                        }
                        // Keys and view ids pair by position: applyTime fills tv_repair_time and
                        // contentes fills tv_repair_content.
                        SimpleAdapter adapter = new SimpleAdapter(mContext,
                                list,
                                R.layout.item_repair_appointment,
                                new String[]{"applyTime", "contentes"},
                                new int[]{R.id.tv_repair_time, R.id.tv_repair_content});
                        lv_repair.setAdapter(adapter);
                    } else {
                        lv_repair.setVisibility(View.GONE);
                        tv_not_data.setVisibility(View.VISIBLE);
                    }
                } else if (obj.has("result")) {
                    showErrorMsg(obj.getString("result"));
                    lv_repair.setVisibility(View.GONE);
                    tv_not_data.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.e(TAG, "loadData() Exception: " + e.getMessage());
                lv_repair.setVisibility(View.GONE);
                findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);
                showErrorMsg("数据解析异常，请重新再试！");
            } catch (Exception e) {
                Log.e(TAG, "loadData() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            // On network failure the current list stays on screen and only an error message is
            // shown.
            disShowProgress();
            showErrorMsg("网络异常，请重新再试！");
        }
    };
}
