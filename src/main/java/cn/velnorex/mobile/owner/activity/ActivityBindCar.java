/*
 * Activates an account by binding a car. The user fills in a check code, phone, name, plate,
 * gender, licence type and two dates. A save tap validates them and posts them with the device,
 * user, agent and car ids held in preferences. Both date fields share one date-picker dialog, and
 * tv_select remembers which field was tapped so the picked date lands in it. The server's result
 * code decides the outcome: "0" sends the user to the login screen, and any other result is shown
 * as-is. Leaving through onBackPressed clears the stored preference values.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.SpinnerAdapter;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBindCar extends Container {

    private final String TAG = "ActivityBindCar";
    private EditText et_bind_check;
    private EditText et_bind_tel;
    private EditText et_bind_name;
    private EditText et_bind_plate;
    private Spinner sp_user_gender;
    /**
     * Wraps a spinner and reports the selected item's id, which getParams_2 sends as the gender
     * value; licenseAdapter does the same for licence type.
     */
    private SpinnerAdapter genderAdapter;
    private Spinner sp_user_type;
    private SpinnerAdapter licenseAdapter;
    private TextView tv_user_birthday;
    private TextView tv_user_annual_day;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_bind_car);
        ((TextView) findViewById(R.id.tv_header)).setText("激活账号");

        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(myOnClickListener);
    }

    private void initView() {
        et_bind_check = (EditText) findViewById(R.id.et_bind_check);
        et_bind_tel = (EditText) findViewById(R.id.et_bind_tel);
        et_bind_name = (EditText) findViewById(R.id.et_bind_name);
        et_bind_plate = (EditText) findViewById(R.id.et_bind_plate);
        sp_user_gender = (Spinner) findViewById(R.id.sp_user_gender);
        String[] gender = getResources().getStringArray(R.array.gender);
        genderAdapter = new SpinnerAdapter(mContext, sp_user_gender, gender);

        sp_user_type = (Spinner) findViewById(R.id.sp_user_type);
        String[] license = getResources().getStringArray(R.array.driver_license);
        licenseAdapter = new SpinnerAdapter(mContext, sp_user_type, license);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_birthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Record the target field before showing the dialog, because onDateSet writes into
                // whatever tv_select holds at that moment.
                tv_select = tv_user_birthday;
                showDialog(DATE_DIALOG_ID);
            }
        });
        tv_user_annual_day = (TextView) findViewById(R.id.tv_user_annual_day);
        tv_user_annual_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_select = tv_user_annual_day;
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    // Field that receives the date chosen in the picker dialog
    private TextView tv_select;

    /**
     * showDialog with this id goes through onCreateDialog. The activity manages dialogs per id, so
     * one picker instance is created and then reused for both date fields.
     */
    private static final int DATE_DIALOG_ID = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // Starts the picker at today's date; Calendar's zero-based month matches what
                // DatePickerDialog expects.
                Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                return dpd;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String selectMonth, selectDate;

            // Month is zero-based; pad month and day to two digits
            if (monthOfYear + 1 < 10) {
                selectMonth = "0" + (monthOfYear + 1);
            } else {
                selectMonth = StringUtil.valueOf((monthOfYear + 1));
            }
            if (dayOfMonth < 10) {
                selectDate = "0" + dayOfMonth;
            } else {
                selectDate = StringUtil.valueOf(dayOfMonth);
            }
            // With year Y, monthOfYear 2 and dayOfMonth 9, the text becomes Y-03-09, the same
            // dash-separated form the other screens split on.
            String str = new StringBuilder().append(year).append("-").append(selectMonth).append("-").append(selectDate).toString();
            tv_select.setText(str);
        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The form fields are validated first, and the stored ids are appended only after they
            // pass.
            RequestParams params = getParams_2();
            if (params != null) {
                showProgress("正在加载数据，请稍后...");
                // Stored identifiers are added after the form values, so one request carries both
                // the user's input and the ids saved in preferences.
                String deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
                String userId = UtilPreference.getStringValue(mContext, "userId");
                String agentId = UtilPreference.getStringValue(mContext, "agentId");
                String carId = UtilPreference.getStringValue(mContext, "carId");
                params.add("deviceNo", deviceNo);
                params.add("userId", userId);
                params.add("agentId", agentId);
                params.add("carId", carId);
                String url = "http://server.owner-service.example/appIsValdate.do";
                HttpUtil.post(url, params, requestListener);
            } else {
                // getParams_2 has already marked and focused the first failing field; this adds a
                // general prompt.
                showErrorMsg("还有必填项没填");
            }
        }
    };

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

        @Override
        public void success(final String response) {
            disShowProgress();
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.getJSONObject("body");
                // The phone number serves as the new account name in the activation message, so it
                // is read from the field when the response arrives.
                String account = et_bind_tel.getText().toString();
                String tips = data.getString("result");
                // The raw code is kept in temp because tips may be overwritten with the activation
                // message, and the dialog callback needs the original code to decide whether to
                // open the login screen.
                final String temp = tips;
                // "0" means the account was activated
                if ("0".equals(tips)) {
                    tips = "账号激活成功！\n请记住您的新账号：" + account + ",初始化密码：888888";
                }
                AlertUtils.alert(tips, null, mContext, "确定", null, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("0".equals(temp)) {
                            Intent intent = new Intent(ActivityBindCar.this, ActivityLogin.class);
                            startActivity(intent);
                            // finish is used rather than onBackPressed, so the preference values
                            // are not cleared on this path.
                            ActivityBindCar.this.finish();
                        }
                    }
                }, null);
            } catch (JSONException e) {
                // Parse failures and any other exception are only logged; the progress dialog is
                // already gone and the user sees nothing further.
                Log.e(TAG, "myOnClickListener() Exception: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "myOnClickListener() Exception: " + e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            showErrorMsg("网络异常，请重新再试！");
        }
    };

    private RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        String check = et_bind_check.getText().toString();
        String phone = et_bind_tel.getText().toString();
        String name = et_bind_name.getText().toString();
        String plate = et_bind_plate.getText().toString();
        String gender = genderAdapter.getSelectItemId();
        String birthday = tv_user_birthday.getText().toString();
        String drivingLicense = tv_user_annual_day.getText().toString();
        String drivingType = licenseAdapter.getSelectItemId();
        // Fields are checked in this order: check code, then phone (blank, then format), then
        // plate, then name. The first failure sets its error, takes focus and returns null.
        // Gender, birthday, licence date and licence type are never checked, so untouched date
        // fields are sent as empty strings.
        if (StringUtil.isBlank(check)) {
            et_bind_check.setError("校验码不能为空");
            et_bind_check.requestFocus();
            return null;
        } else {
            // The check code is sent under the engineNo parameter and the plate under chePai; the
            // server reads these names.
            params.add("engineNo", check);
            if (StringUtil.isBlank(phone)) {
                et_bind_tel.setError("手机号不能为空");
                et_bind_tel.requestFocus();
                return null;
            } else {
                if (!StringUtil.isCellPhone(phone)) {
                    et_bind_tel.setError("手机号格式不对");
                    et_bind_tel.requestFocus();
                    return null;
                } else {
                    params.add("phone", phone);
                    if (StringUtil.isBlank(plate)) {
                        et_bind_plate.setError("车牌号不能为空");
                        et_bind_plate.requestFocus();
                        return null;
                    } else {
                        params.add("chePai", plate);
                        if (StringUtil.isBlank(name)) {
                            et_bind_name.setError("姓名不能为空");
                            et_bind_name.requestFocus();
                            return null;
                        } else {
                            params.add("custName", name);
                            params.add("gender", gender);
                            params.add("birthday", birthday);
                            params.add("drivingLicense", drivingLicense);
                            params.add("drivingType", drivingType);
                        }
                    }
                }
            }
        }
        return params;
    }

    @Override
    public void onBackPressed() {
        // Clearing runs before the superclass call, so the stored values are removed both for the
        // system back key and for the header back button, which routes here.
        UtilPreference.clearLocalValues(mContext);
        super.onBackPressed();
    }

}
