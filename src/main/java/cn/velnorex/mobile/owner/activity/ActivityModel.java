/*
 * Screen titled 模板 that loads its data again each time it comes to the foreground: onResume calls
 * loadData, which shows a progress dialog and sends a GET through HttpUtil. A response whose
 * status is not "success", in any letter case, shows the server's message; parse errors are only
 * logged, and network failures close the dialog and show the error view.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板
 */
public class ActivityModel extends Container implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abs__action_bar_home);
        MyActivityManager.getInstance().addActivity(this);
        initTitle("模板");
        initView();
    }

    private void initView() {
    }

    private void loadData() {
        showProgress("加载中...");
        String url = "";
        RequestParams params = new RequestParams();
        params.add("", "");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // A missing status or message key throws JSONException, which is only logged.
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        showErrorMsg(result.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showE404();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the screen after returning from any other
        // activity.
        loadData();
    }
}
