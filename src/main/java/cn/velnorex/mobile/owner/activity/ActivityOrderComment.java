/*
 * Collects a star rating and a text review for each item of an order, one item at a time, and
 * sends each review to a server endpoint. onCreate reads the OrderVO and the isRepair flag from
 * the intent extras, and setData then shows the item at index count. doSubmit validates the form
 * and sends the review for that same index. On a success status it advances count and either shows
 * the next item or, after the last one, locks the form and offers to share. Repair orders use a
 * different endpoint and item id parameter, and non-repair orders also get an order status update
 * through refund once every item is reviewed.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderDetailsVO;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.UIHelper;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：订单评价
 */
public class ActivityOrderComment extends Container implements View.OnClickListener {
    private EditText et_comment;
    private RatingBar rb;
    private TextView tv_comment;
    private OrderVO vo;
    /**
     * Items to review. The intent's order detail list replaces this when extras are present, and
     * count indexes into it.
     */
    private List<OrderDetailsVO> list = new ArrayList<OrderDetailsVO>();
    /**
     * Index of the item currently shown and submitted. It only grows after a server success, so it
     * also equals the number of items already reviewed.
     */
    private int count = 0;
    /**
     * Selects the review endpoint and its parameters, the share text, and whether the order status
     * update runs after the last review.
     */
    private boolean isRepair = false;
    /**
     * Header button reused for sharing; the completion dialog's positive button also clicks it in
     * code.
     */
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_comment);
        MyActivityManager.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_header)).setText("订单评价");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Turns the header's common button into the share button, with the share icon drawn on its
        // right.
        btnShare = button(R.id.btn_common);
        btnShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share2, 0);
        btnShare.setOnClickListener(this);

        // Must run before setData, which writes to rb and et_comment.
        initView();
        if (getIntent().getExtras() != null) {
            vo = (OrderVO) getIntent().getExtras().getSerializable("OrderVO");
            // count starts at 0, so the first item of this list is shown first.
            list = vo.getOrderDetailList();
            isRepair = getIntent().getBooleanExtra("isRepair", false);
        }

        setData();
    }

    /**
     * Does nothing once count reaches list.size(). It resets the rating and text so the previous
     * item's review does not carry over to the next item.
     */
    private void setData() {
        // 加载当前商品的图片和名称
        if (count < list.size()) {
            // The goods image path is appended to the API host to form the full image URL.
            String url = "http://api.example" + list.get(count).getGoodsSell().getImage();
            ImageLoader.getInstance().displayImage(url, imageView(R.id.iv_icon));
            textView(R.id.tv_evaluate).setText(list.get(count).getGoodsSell().getName());
            rb.setRating(0);
            et_comment.setText("");

            // The label shows reviewed/total, e.g. "提交（0/3）" while the first of three items is on
            // screen.
            button(R.id.btn_save).setText("提交" + "（" + count + "/" + list.size() + "）");
        }
    }

    private void initView() {
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_comment = textView(R.id.tv_comment_content);
        findViewById(R.id.btn_save).setOnClickListener(this);

        rb = (RatingBar) findViewById(R.id.rb_level);

        // Initial counter, matching the empty field.
        tv_comment.setText("(0/140)");
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_comment.setText("(" + s.length() + "/140)");
                // Text beyond 140 characters is cut back to the first 140. That setText fires this
                // callback again, and the counter then shows 140.
                if (s.length() > 140) {
                    et_comment.setText(s.subSequence(0, 140));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_common:
                String extra_text = "我正在使用安行无忧APP，购物省心，服务贴心，还有行驶送积分兑换好礼哦，赶紧下载吧！http://download.example/static/base/html/downapp.html";
                // The repair share text replaces the shop share text.
                if (isRepair) {
                    extra_text = "我在安行无忧APP滴滴报修，便捷又实惠，还有积分换好礼，赶紧下载吧！http://mp.weixin.qq.com/s?__biz=MzIzNDQxMzQ4NA==&mid=100000022&idx=1&sn=1b15a6a8cb8aa7bf932ecf94ad8af30a&scene=18#wechat_redirect";
                }
                UIHelper.showShare(mContext, extra_text);
                break;
            case R.id.btn_save:
                doSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：提交
     */
    private void doSubmit() {
        String content = et_comment.getText().toString();
        String url;
        RequestParams params;
        // The length check runs before the blank check, so an over-long comment reports the length
        // error.
        if (et_comment.length() > 140) {
            showErrorMsg("评论不能超过140字");
        } else if (StringUtil.isBlank(content)) {
            showErrorMsg("评论不能为空");
        } else {
            showProgress("正在提交...");
            params = new RequestParams();
            // Repair reviews send the goods id as rId. Shop reviews send it as selId, together
            // with the order detail id under the key orderDdetailId.
            if (isRepair) {
                url = "http://api.example/carapp/review/insert";
                params.add("rId", list.get(count).getGoodsSell().getId());
            } else {
                url = "http://api.example/shopapp/Appreview/insert";
                params.add("selId", list.get(count).getGoodsSell().getId());
                params.add("orderDdetailId", list.get(count).getId());
            }
            params.add("mId", UtilPreference.getStringValue(mContext, "memberId"));
            // The organisation comes from the order, so it is the same for every item.
            params.add("orgId", vo.getOrg().getId());
            params.add("content", content);
            // The float rating is sent as text, e.g. 4 stars becomes "4.0".
            params.add("score", rb.getRating() + "");
            HttpUtil.get(url, params, new HttpUtil.RequestListener() {
                @Override
                public void success(String response) {
                    disShowProgress();
                    try {
                        JSONObject result = new JSONObject(response);
                        String status = result.getString("status");
                        if ("success".equals(status)) {
                            // Example with two items: the first success makes count 1 and setData
                            // shows item two. The second success makes count 2, which equals the
                            // list size, so the completion branch runs.
                            count++;
                            if (count == list.size()) {
                                // 非报修订单：全部评价完成后更新订单状态
                                if (!isRepair) {
                                    // Only non-repair orders pass status "5" to the order update
                                    // call.
                                    refund("5", vo);
                                }
                                // Disables the inputs and the button, because another submit with
                                // count equal to list.size() would make list.get(count) throw.
                                rb.setEnabled(false);
                                et_comment.setEnabled(false);
                                button(R.id.btn_save).setText("已评价（" + count + "/" + list.size() + "）");
                                button(R.id.btn_save).setEnabled(false);
                                AlertUtils.alert("提示", "商品评论成功，告诉我的小伙伴们?", mContext, "分享", "下次吧",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Reuses the share handler by simulating a tap on
                                                // the share button.
                                                btnShare.performClick();
                                            }
                                        }, new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                onBackPressed();
                                            }
                                        });
                            } else {
                                setData();
                            }
                        } else {
                            // The server message is shown and count stays the same, so the same
                            // item can be submitted again.
                            showErrorMsg(result.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged. The progress is already
                        // hidden and count does not change.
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
    }

    /**
     * Sends orderId and the given status as a POST to the order update endpoint. Success is
     * silent; a non-success status or a network failure is shown as a toast.
     */
    protected void refund(String status, final OrderVO vo) {
        String url = "http://api.example/shopapp/appOrder/update";
        RequestParams params = new RequestParams();
        params.add("orderId", vo.getOrderId());
        params.add("orderStatus", status);
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String status = result.getString("status");
                    if (!"success".equalsIgnoreCase(status)) {
                        ToastUtil.showL(mContext, result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                ToastUtil.showL(mContext, "网络连接失败");
            }
        });
    }
}
