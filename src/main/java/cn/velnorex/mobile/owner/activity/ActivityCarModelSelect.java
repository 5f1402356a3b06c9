/*
 * Lists the car models under the series passed in the launching intent and returns the tapped one
 * to the caller. onCreate reads the "brand", "series" and "isNextLevel" extras, initView binds the
 * adapter to the shared list, and loadData sends a GET request. The response listener refills that
 * same list with models sorted by an uppercase pinyin initial, then tells the adapter to redraw.
 * The click listener puts the chosen model in a result intent with code 2, also adding brand and
 * series when isNextLevel is set, and finishes.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterCarSeriesModel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.LetterUtil;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择汽车型号
 *
 */
public class ActivityCarModelSelect extends Container {
    private TextView tv_nodata;
    private ListView lv_list;
    /**
     * Backing list of the adapter; it is only ever cleared and refilled in place, so the adapter
     * keeps seeing the current entries and list positions match ListView positions.
     */
    private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
    private AdapterCarSeriesModel adapter;
    private CarModelSeriesVO brand, series;
    /**
     * Chooses whether the returned result carries brand and series besides the model.
     */
    private boolean isNextLevel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_car_model_select);
        ((TextView) this.findViewById(R.id.tv_header)).setText("选择车型");
        this.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // brand is only forwarded in the result, but series must be present because loadData reads
        // series.getId().
        brand = (CarModelSeriesVO) getIntent().getSerializableExtra("brand");
        series = (CarModelSeriesVO) getIntent().getSerializableExtra("series");
        isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);

        // initView must run first so the adapter and its list exist before any response reaches
        // the listener.
        initView();
        loadData();
    }

    private void initView() {
        tv_nodata = (TextView) findViewById(R.id.tv_not_data);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(clickListener);
        adapter = new AdapterCarSeriesModel(mContext, R.layout.item_model_series, list);
        lv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        String url = "http://a.carservice.example/carapp/carModel/queryCarModel";
        RequestParams params = new RequestParams();
        params.add("type", "4");
        params.add("id", series.getId());

        HttpUtil.get(url, params, listener);
    }

    private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            try {
                JSONObject results = new JSONObject(response);
                // 是否正常返回
                if ("success".equalsIgnoreCase(results.optString("status", ""))) {
                    Gson gson = new Gson();
                    // optString yields an empty string when "obj" is missing, and Gson returns
                    // null for empty input, which the check below turns into an empty list.
                    List<CarModelSeriesVO> datas = gson.fromJson(
                            results.optString("obj"), new TypeToken<List<CarModelSeriesVO>>() {
                            }.getType()
                    );
                    if (datas == null) {
                        datas = new ArrayList<CarModelSeriesVO>();
                    }
                    for (CarModelSeriesVO vo : datas) {
                        // Each header becomes the first pinyin letter in uppercase; a header whose
                        // first character is not a letter a to z, such as "1", is replaced by "#".
                        vo.setHeader(LetterUtil.getFirstPinyin(vo.getText()).toUpperCase());
                        char header = vo.getHeader().toLowerCase().charAt(0);
                        if (!(header >= 'a' && header <= 'z')) {
                            vo.setHeader("#");
                        }
                    }
                    // 排序
                    Collections.sort(datas, new Comparator<CarModelSeriesVO>() {
                        @Override
                        public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs) {
                            return lhs.getHeader().compareTo(rhs.getHeader());
                        }
                    });
                    list.clear();
                    list.addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    // 访问失败
                    showErrorMsg(results.optString("message", "访问失败！"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON also leaves the list as it was.
                showErrorMsg("访问失败！");
            }
        }
        @Override
        public void failed(Throwable error) {
            // 操作失败
            showE404();
        }
    };

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both branches use result code 2; list.get(position) is valid because the adapter
            // shows exactly this list.
            if (isNextLevel) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("brand", brand);
                b.putSerializable("series", series);
                b.putSerializable("model", list.get(position));
                intent.putExtras(b);
                setResult(2, intent);
                finish();
            } else {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("model", list.get(position));
                intent.putExtras(b);
                setResult(2, intent);
                finish();
            }


        }
    };
}
