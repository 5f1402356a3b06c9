/*
 * Shows a card's details passed in through the intent as a MidCardVO: its service list, name,
 * years, count and renewal price fill the screen at once, then a GET by the card's gsId fills a
 * second list of stores and quantities. When the card allows renewal, the OK button builds an
 * order for the renewal price and opens ActivityPay with a PayVO describing it. The vo field is
 * set in onCreate before initView and loadData run, and both read it, so the extra must be
 * present.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.owner.adapter.AdapterPackageStoreDetail;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsVO;
import cn.velnorex.mobile.owner.model.MidCardVO;
import cn.velnorex.mobile.owner.model.ModelVO;
import cn.velnorex.mobile.owner.model.OrderDetailsVO;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.model.PackageStoreVO;
import cn.velnorex.mobile.owner.model.PayVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.MyListView;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车尊卡详情
 */
public class ActivityMidCard extends Container implements View.OnClickListener {
    /**
     * Holds the card's own service items, shown with adapter mode 1.
     */
    private MyListView listview1;
    /**
     * Holds the store list from the network request, shown with adapter mode 2.
     */
    private MyListView listview2;
    /**
     * Card passed in under the "MidCardVO" extra; every method here reads from it, so it must be
     * set before initView runs.
     */
    private MidCardVO vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midcard);
        MyActivityManager.getInstance().addActivity(this);
        vo = (MidCardVO) getIntent().getSerializableExtra("MidCardVO");
        initTitle("车尊卡详情");
        initView();
        loadData();
    }

    private void initView() {
        listview1 = (MyListView) findViewById(R.id.lv_1);
        listview2 = (MyListView) findViewById(R.id.lv_2);

        //页面ui显示
        List<ModelVO> list1 = vo.getServicelist();
        // A null or empty service list leaves the first list without an adapter and makes
        // tv_kong_1 visible instead (0 is View.VISIBLE).
        if (list1 != null && list1.size() > 0) {
            AdapterPackageStoreDetail adapter = new AdapterPackageStoreDetail(list1, mContext, 1);
            listview1.setAdapter(adapter);
        } else {
            textView(R.id.tv_kong_1).setVisibility(0);
        }
        textView(R.id.tv_1).setText(vo.getName());
        // The numeric values are turned into strings through StringBuilder, so setText gets their
        // decimal text.
        textView(R.id.tv_2).setText(new StringBuilder().append(vo.getServiceYears()).toString());
        textView(R.id.tv_3).setText(new StringBuilder().append(vo.getServiceCount()).toString());
        textView(R.id.tv_4).setText(new StringBuilder().append(vo.getContinuePrice()).toString());

        // An isContinuePay of 0 hides the renewal button; any other value shows it and routes its
        // clicks to onClick.
        if (vo.getIsContinuePay() == 0) {
            findViewById(R.id.btn_ok).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_ok).setOnClickListener(this);
            findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
        }
    }



    private void loadData() {
        String url = "http://api.carowner.example/mcardapp/openCard/ApplistGoodsByGsId";
        RequestParams params = new RequestParams();
        // The card's gsId picks which stores the server returns.
        params.add("gsId", vo.getGsId());

        showProgress("加载中...");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                // The progress dialog is closed before parsing, so it closes even when the JSON is
                // malformed.
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // A response without "rows" leaves the second list and its empty label as they
                    // were.
                    if (result.has("rows")) {
                        Gson gson = new Gson();
                        List<PackageStoreVO> datas = gson.fromJson(result.getString("rows"), new TypeToken<List<PackageStoreVO>>() {
                        }.getType());
                        // tv_kong_2 is shown only when the rows array is empty.
                        if (datas.size() > 0) {
                            textView(R.id.tv_kong_2).setVisibility(View.GONE);
                        } else {
                            textView(R.id.tv_kong_2).setVisibility(View.VISIBLE);
                        }
                        List<ModelVO> list = new ArrayList<ModelVO>();
                        // Each store becomes a ModelVO whose name is the store name and whose id
                        // carries the quantity as text, e.g. quantity 3 becomes id "3"; adapter
                        // mode 2 shows these pairs.
                        for (int i = 0; i < datas.size(); i++) {
                            ModelVO mv = new ModelVO();
                            PackageStoreVO psvo = datas.get(i);
                            mv.setName(psvo.getStName());
                            mv.setId(new StringBuilder(String.valueOf(psvo.getQuantity())).toString());
                            list.add(mv);
                        }
                        AdapterPackageStoreDetail adapter = new AdapterPackageStoreDetail(list, mContext, 2);
                        listview2.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, so the second list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                // On a network failure the error view is shown and the dialog closed; the second
                // list stays empty.
                showE404();
                disShowProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Order for renewing the card: both the real payment and the order amount are the
                // renewal price.
                OrderVO ovo = new OrderVO();
                //续购需要支付的金额
                ovo.setRealPay(vo.getContinuePrice());
                ovo.setOrderMoney(vo.getContinuePrice());
                //生成一个长度为4(区分订单id)组成的随机唯一标识
                UUID uid = UUID.randomUUID();
                //只去掉了分隔符-，有空生成多些验证，增加唯一性
                String id = vo.getId() + "-" + uid.toString().replaceAll("-", "").substring(0, 4);
                ovo.setOrderId(id);

                //虚假详情，在页面中显示图片+标题
                List<OrderDetailsVO> list = new ArrayList<OrderDetailsVO>();
                // One detail line with quantity 1, carrying the card image and name as its goods,
                // so the order can show a picture and a title.
                OrderDetailsVO odvo = new OrderDetailsVO();
                odvo.setBuyNum(1);
                list.add(odvo);
                GoodsVO goodsVO = new GoodsVO();
                goodsVO.setImage(vo.getImgPath());
                goodsVO.setName(vo.getName());
                odvo.setGoodsSell(goodsVO);

                ovo.setOrderDetailList(list);

                // Only the order id is taken from the order built above; the PayVO also gets the
                // card image, the name, the renewal price twice and the card payment notify URL
                // from ConfigApp, with the remaining flags and numbers passed as they stand.
                startActivity(new Intent(mContext, ActivityPay.class).putExtra("PayVO", new PayVO(ovo.getOrderId(), vo.getImgPath(), "",
                        vo.getName(), 1, vo.getContinuePrice(), vo.getContinuePrice(), false, 1, false, true, false,
                        ConfigApp.HC_ALIPAY_NOTIFY_URL_CARD, "", 0)));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
