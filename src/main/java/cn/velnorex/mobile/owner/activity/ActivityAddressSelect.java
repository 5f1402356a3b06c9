/*
 * Walks the user through a three-step province, city and county pick from two list endpoints, then
 * returns the three chosen names to the caller as RESULT_OK extras "PAddress", "SAddress" and
 * "XAddress". Level tracks the step: 0 is province, 1 city, 2 county and 3 finished. Item taps
 * raise it and the back button lowers it, and both go through switchType, which either reuses a
 * cached list or calls loadData. The shared data list backs the adapter, and each response is
 * sorted by a letter header before it replaces that list's contents.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterAddressSelect;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressInfo;
import cn.velnorex.mobile.owner.util.LetterUtil;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地址选择
 *
 * @ClassName: ActivityAddressSelect
 */
public class ActivityAddressSelect extends Container {

    private final static String TAG = "ActivityAddressSelect";
    private AdapterAddressSelect adapter;
    private ListView lv_list;
    /**
     * listP caches provinces and listS caches the cities of the current province, so going back
     * does not refetch them; listX is only ever cleared in this class.
     */
    private List<AddressInfo> listP = new ArrayList<AddressInfo>();
    private List<AddressInfo> listS = new ArrayList<AddressInfo>();
    private List<AddressInfo> listX = new ArrayList<AddressInfo>();
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same object.
     */
    private List<AddressInfo> data = new ArrayList<AddressInfo>();
    private int Level = 0;
    private AddressInfo CurrAddress = new AddressInfo();
    private AddressInfo PAddress = new AddressInfo();
    private AddressInfo SAddress = new AddressInfo();
    /**
     * CurrAddress holds the latest tapped entry and supplies the id sent by loadData; PAddress,
     * SAddress and XAddress keep the pick made at each step.
     */
    private AddressInfo XAddress = new AddressInfo();
    /**
     * Counter raised by every loadData call, so a response can tell whether a newer request was
     * sent after it.
     */
    private int requestSeq = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Level is decremented after the switch, so switchType still sees the old level.
                // From city (1) it shows provinces. From county (2) it first restores the province
                // as CurrAddress, so that a city reload asks for that province's children. At
                // level 0 the activity closes.
                switch (Level) {
                case 0:
                    finish();
                    break;
                case 1:
                    switchType(0);
                    break;
                case 2:
                    CurrAddress = PAddress;
                    switchType(1);
                    break;

                default:
                    break;
                }
                Level--;
            }
        });
        initView();
        switchType(Level);
    }

    private void switchType(int level) {
        switch (level) {
        case 0:
            ((TextView) findViewById(R.id.tv_header)).setText("选择省份");
            textView(R.id.tv_qunbu).setText("全部");
            // Provinces load once and are reused. listS and listX are cleared so that picking
            // another province forces a fresh city list.
            if (listP != null && listP.size() > 0) {
                data.clear();
                data.addAll(listP);
                adapter.notifyDataSetChanged();
            } else {
                loadData();
            }
            listS.clear();
            listX.clear();
            break;
        case 1:
            if (listS != null && listS.size() > 0) {
                data.clear();
                data.addAll(listS);
                adapter.notifyDataSetChanged();
            } else {
                loadData();
            }
            listX.clear();
            textView(R.id.tv_qunbu).setText(CurrAddress.getName());
            ((TextView) findViewById(R.id.tv_header)).setText("选择城市");
            break;
        // County lists are never cached, so this step always fetches.
        case 2:
            loadData();
            textView(R.id.tv_qunbu).setText(CurrAddress.getName());
            ((TextView) findViewById(R.id.tv_header)).setText("选择县区");
            break;
        case 3:
            // Only the names are returned, not the ids.
            Intent intent = new Intent();
            intent.putExtra("PAddress", PAddress.getName());
            intent.putExtra("SAddress", SAddress.getName());
            intent.putExtra("XAddress", XAddress.getName());
            setResult(RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }

    private void initView() {
        lv_list = (ListView) this.findViewById(R.id.lv_list);
        adapter = new AdapterAddressSelect(data, mContext, lv_list);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Level is raised before the switch. A tapped province is therefore stored at
                // level 1, a city at 2 and a county at 3, where switchType finishes the activity
                // with the result.
                CurrAddress = data.get(position);
                Level += 1;
                switch (Level) {
                case 1:
                    PAddress = CurrAddress;
                    break;
                case 2:
                    SAddress = CurrAddress;
                    break;
                case 3:
                    XAddress = CurrAddress;
                    break;

                default:
                    break;
                }
                switchType(Level);

            }
        });
    }

    /**
     * 加载省份或城市数据
     *
     * @Title: loadData
     */
    private void loadData() {
        String url = "http://a.api-server.example/shopapp/area/provinceList.json";
        RequestParams params = new RequestParams();
        // At levels 1 and 2 the city endpoint is asked for the children of CurrAddress's id. Level
        // 0 uses the province endpoint with no parameters.
        if (Level == 1 || Level == 2) {
            url = "http://a.api-server.example/shopapp/area/cityList.json";
            params.add("id", CurrAddress.getId());
        }
        final int reqLevel = Level;
        final int seq = ++requestSeq;
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                // Drops a response if another request started since, or if the level changed while
                // it was in flight. For example, tapping a province and backing out before the
                // cities arrive leaves Level at 0, so the city response is ignored. Failures are
                // forwarded without this check.
                if (seq == requestSeq && reqLevel == Level) {
                    listener.success(response);
                }
            }

            @Override
            public void failed(Throwable error) {
                listener.failed(error);
            }
        });
    }

    /**
     * 接口回调
     */
    private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            Gson gson = new Gson();
            List<AddressInfo> datas = gson.fromJson(response,
                    new TypeToken<List<AddressInfo>>() {
                    }.getType());
            for (AddressInfo vo : datas) {
                setModelHearder(vo);
            }
            // Sorting by header groups entries by initial letter. "#" sorts ahead of "A" to "Z"
            // because String.compareTo compares character codes.
            Collections.sort(datas, new Comparator<AddressInfo>() {

                @Override
                public int compare(AddressInfo lhs, AddressInfo rhs) {
                    return lhs.getHeader().compareTo(rhs.getHeader());
                }
            });
            // Only provinces and cities are cached; county results go straight into data.
            if (Level == 0) {
                listP.clear();
                listP.addAll(datas);
            }
            if (Level == 1) {
                listS.clear();
                listS.addAll(datas);
            }
            data.clear();
            data.addAll(datas);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void failed(Throwable error) {
            showE404();
        }
    };

    @SuppressLint("DefaultLocale") protected void setModelHearder(AddressInfo vo) {
        // The header is the uppercased result of LetterUtil.getFirstPinyin, and "重庆" is forced to
        // "C". Any header whose first character is not a Latin letter becomes "#", so "Z" stays
        // "Z" while "1" becomes "#".
        vo.setHeader(LetterUtil.getFirstPinyin(vo.getName()).toUpperCase());
        if ("重庆".equals(vo.getName())) {
            vo.setHeader("C");
        }
        char header = vo.getHeader().toLowerCase().charAt(0);
        if (header < 'a' || header > 'z') {
            vo.setHeader("#");
        }

    }

}
