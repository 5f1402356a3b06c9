/*
 * Shows a list of maintenance items decoded from a JSON string that the launching intent passes
 * under the "content" extra. onCreate reads that extra, then initView binds an adapter to the
 * shared list field, and initData refills the same list and notifies the adapter. initView must
 * run before initData, because initData calls the adapter that initView creates. Blank or
 * unparsable content leaves the list empty.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterMaintainInfo;
import cn.velnorex.mobile.owner.model.MaintainInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.yl.R;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 美容保养界面
 *
 */
public class ActivityMaintainInfo extends Container {

    private final static String TAG = "ActivityMaintainInfo";
    private ListView listview;
    private AdapterMaintainInfo adapter;
    /**
     * The adapter holds this same list instance, so the list must be changed in place (clear and
     * addAll) rather than replaced, or the adapter would keep showing the old list.
     */
    private List<MaintainInfoVO> list = new ArrayList<>();
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_maintain_info);

        MyActivityManager.getInstance().addActivity(this);
        content = getIntent().getStringExtra("content");

        initView();
        initData();

    }

    //实例化其他UI
    private void initView() {
        //头部
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("美容养护");
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });


        listview = (ListView) findViewById(R.id.listview);
        adapter = new AdapterMaintainInfo(mContext, list);
        listview.setAdapter(adapter);
    }

    //解析传入的数据
    private void initData() {
        // A missing or blank extra is not an error here; the screen simply shows an empty list.
        if (StringUtil.isBlank(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            // Only the "rows" member of the JSON object is used; if "rows" is absent, getString
            // throws and the catch block leaves the list unchanged.
            List<MaintainInfoVO> tmp = (List<MaintainInfoVO>) GsonUtil.getInstance().convertJsonStringToList(json.getString("rows"),
                    new TypeToken<List<MaintainInfoVO>>() {
                    }.getType());
            if (tmp != null) {
                // Clearing before adding keeps a second call from doubling the entries.
                list.clear();
                list.addAll(tmp);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
