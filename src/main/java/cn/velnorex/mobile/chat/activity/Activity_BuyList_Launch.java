/*
 * Purchase-request form: the submit button checks that item name and quantity are filled, then
 * sends them with the optional contact fields and the stored userId as a GET request. A reply
 * whose body.result is 1 shows a success message and closes the screen; any other reply shows a
 * failure message.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.yl.chat.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BuyList_Launch extends Container {

    private EditText et_buy_shopname, et_buy_number, et_buy_name, et_buy_phone, et_buy_address, et_buy_remark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buylist_launch);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.submit).setOnClickListener(onClickListener);
        et_buy_shopname = (EditText) findViewById(R.id.et_buy_shopname);
        et_buy_number = (EditText) findViewById(R.id.et_buy_number);
        et_buy_name = (EditText) findViewById(R.id.et_buy_name);
        et_buy_phone = (EditText) findViewById(R.id.et_buy_phone);
        et_buy_address = (EditText) findViewById(R.id.et_buy_address);
        et_buy_remark = (EditText) findViewById(R.id.et_buy_remark);
        ((TextView) findViewById(R.id.tv_header)).setText("求购发布");
        findViewById(R.id.backBtn).setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Vibrates on every click, both submit and back.
            AZUtil.vibrator(mContext);
            if (v.getId() == R.id.submit) {
                submitServer();
            } else if (v.getId() == R.id.backBtn) {
                finish();
            }
        }
    };

    private void submitServer() {
        RequestParams params = new RequestParams();
        // Only empty text fails; a value of just spaces is accepted.
        if(!TextUtils.isEmpty(et_buy_shopname.getText())) {
            params.add("purName", et_buy_shopname.getText().toString());
        } else {
            et_buy_shopname.setError("商品名称不能为空！");
            et_buy_shopname.requestFocus();
            // Stops at the first empty required field, with the error and focus placed on it.
            return;
        }

        if(!TextUtils.isEmpty(et_buy_number.getText())) {
            params.put("purNumber", et_buy_number.getText().toString());
        } else {
            et_buy_number.setError("商品数量不能为空！");
            et_buy_number.requestFocus();
            return;
        }
        // Optional fields are always sent, even when empty.
        params.put("purDesc", et_buy_remark.getText().toString());
        params.put("name", et_buy_name.getText().toString());
        params.put("phone", et_buy_phone.getText().toString());
        params.put("addr", et_buy_address.getText().toString());
        // userId comes from saved preferences, not from the form.
        params.put("userId", UtilPreference.getStringValue(mContext, "userId"));
        HttpUtil.get("http://api.example/appAddCustPurchaseOrders.do", params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                try {
                    // Expects a reply like {"body":{"result":1}}; a missing body or result throws
                    // JSONException and is shown as a failure.
                    int result = new JSONObject(response).getJSONObject("body").getInt("result");
                    if(result == 1) {
                        showErrorMsg("发布求购成功！");
                        // The screen closes only on success, so the form stays filled for a retry
                        // after a failure.
                        finish();
                    } else {
                        showErrorMsg("发布求购失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMsg("发布求购失败！");
                }
            }

            @Override
            public void failed(Throwable error) {
                // Network failures show the error message text rather than the server reply.
                showErrorMsg("提交失败：" + error.getMessage());
            }
        });
    }

}
