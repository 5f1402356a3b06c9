/*
 * Collects the data needed to initialise smart maintenance: total mileage, last-service mileage,
 * and three pick-one choices for oil grade, fuel grade and usual parking place. Each tappable row
 * opens a radio-button dialog that writes a display label into its EditText and a numeric code
 * into one of three String fields. Those fields start at "-1", which means "not chosen". The
 * confirm button runs dosumbit, which checks the fields in a fixed order and posts them with ids
 * from preferences. On a reply containing the success text, it opens the home screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

@SuppressLint("InflateParams")
public class ActivityMaintainInit extends Container implements View.OnClickListener {

    private static final String TAG = "ActivityMaintainInit";

    private EditText et_fix, et_last_fix, tv_oil, tv_fuel, tv_park_position;
    private LinearLayout ll_iol, ll_fuel, ll_park_position;

    /**
     * The three codes use "-1" to mean "not chosen yet"; dosumbit compares against that exact
     * string, so a new default must also be handled there.
     */
    private String oilType = "-1";
    private String usedOil = "-1";
    private String stopType = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_maintain_init);
        // 头部
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("智能保养初始化");
        Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBackPressed();
            }
        });
        initView();
    }

    //实例化其他UI
    private void initView() {
        et_fix = (EditText) findViewById(R.id.et_fix);
        et_last_fix = (EditText) findViewById(R.id.et_last_fix);
        tv_oil = (EditText) findViewById(R.id.tv_oil);
        tv_fuel = (EditText) findViewById(R.id.tv_fuel);
        tv_park_position = (EditText) findViewById(R.id.tv_park_position);
        ll_iol = (LinearLayout) findViewById(R.id.ll_iol);
        ll_fuel = (LinearLayout) findViewById(R.id.ll_fuel);
        ll_park_position = (LinearLayout) findViewById(R.id.ll_park_position);
        // The surrounding rows, not the EditTexts, receive the taps that open the choice dialogs.
        ll_iol.setOnClickListener(this);
        ll_fuel.setOnClickListener(this);
        ll_park_position.setOnClickListener(this);
        // Emptying the three choice fields at start keeps their text in line with the "-1" codes.
        tv_oil.setText("");
        tv_fuel.setText("");
        tv_park_position.setText("");
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_iol:
                // The dialog body is inflated again on every tap, so each dialog opens with the
                // first option preselected rather than the last choice made.
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_oil_dialog, null);
                final RadioButton rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
                RadioButton rb_3 = (RadioButton) view.findViewById(R.id.rb_3);
                rb_1.setChecked(true);
                AlertUtils.editAlert(mContext, "选用机油标号", view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Full synthetic maps to code "1" and mineral to "2". If neither button is
                        // checked, neither the label nor the code changes, so the field stays
                        // unchosen.
                        if (rb_1.isChecked()) {
                            tv_oil.setText("全合成");
                            oilType = "1";
                            tv_oil.setError(null);
                        } else if (rb_3.isChecked()) {
                            tv_oil.setText("矿物油");
                            oilType = "2";
                            tv_oil.setError(null);
                        }
                    }
                });
                break;
            case R.id.ll_fuel:
                View fuelView = LayoutInflater.from(mContext).inflate(R.layout.view_fuel_dialog, null);
                // These ids repeat the ones in the oil dialog, but each lookup is scoped to its
                // own inflated view, so they do not clash.
                final RadioButton rbFuel1 = (RadioButton) fuelView.findViewById(R.id.rb_1);
                RadioButton rbFuel3 = (RadioButton) fuelView.findViewById(R.id.rb_3);
                RadioButton rbFuel4 = (RadioButton) fuelView.findViewById(R.id.rb_4);
                rbFuel1.setChecked(true);
                AlertUtils.editAlert(mContext, "选用燃油标号", fuelView, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // 92# maps to code "1", 95# to "2" and diesel to "3". These codes are the
                        // values sent as usedOil.
                        if (rbFuel1.isChecked()) {
                            tv_fuel.setText("92#");
                            usedOil = "1";
                            tv_fuel.setError(null);
                        } else if (rbFuel3.isChecked()) {
                            tv_fuel.setText("95#");
                            usedOil = "2";
                            tv_fuel.setError(null);
                        } else if (rbFuel4.isChecked()) {
                            tv_fuel.setText("柴油");
                            usedOil = "3";
                            tv_fuel.setError(null);
                        }
                    }
                });
                break;
            case R.id.ll_park_position:
                View parkPositionView = LayoutInflater.from(mContext).inflate(R.layout.view_park_position_dialog, null);
                // The local names rb_8..rb_10 refer to the layout ids rb_1..rb_3 of the parking
                // dialog. They map indoor, under a tree and open air to stopType "1", "2" and "3".
                final RadioButton rb_8 = (RadioButton) parkPositionView.findViewById(R.id.rb_1);
                final RadioButton rb_9 = (RadioButton) parkPositionView.findViewById(R.id.rb_2);
                final RadioButton rb_10 = (RadioButton) parkPositionView.findViewById(R.id.rb_3);
                rb_8.setChecked(true);
                AlertUtils.editAlert(mContext, "常用停车位置", parkPositionView, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (rb_8.isChecked()) {
                            tv_park_position.setText("室内");
                            stopType = "1";
                            // Focus is cleared before the error is removed, so the field does not
                            // stay highlighted after a choice.
                            tv_park_position.clearFocus();
                            tv_park_position.setError(null);
                        } else if (rb_9.isChecked()) {
                            tv_park_position.setText("树下");
                            stopType = "2";
                            tv_park_position.clearFocus();
                            tv_park_position.setError(null);
                        } else if (rb_10.isChecked()) {
                            tv_park_position.setText("露天");
                            stopType = "3";
                            tv_park_position.clearFocus();
                            tv_park_position.setError(null);
                        }
                    }
                });
                break;
            case R.id.btn_confirm:
                dosumbit();
                break;
        }
    }

    /**
     * Validation stops at the first failing check and puts focus and an error message on that
     * field, so only one error shows per tap. The order is total mileage, last-service mileage,
     * oil, fuel, parking. The request is built and sent only when all five checks pass.
     */
    private void dosumbit() {
        String url = "http://api.example/appInitMaintenance.do";
        RequestParams params = new RequestParams();
        String fix = et_fix.getText().toString().trim();
        String last_fix = et_last_fix.getText().toString().trim();
        // The mileage values are checked only for being blank; they are sent as the trimmed text,
        // without numeric parsing.
        if (StringUtil.isBlank(fix)) {
            et_fix.requestFocus();
            et_fix.setError("请填写总里程");
        } else if (StringUtil.isBlank(last_fix)) {
            et_last_fix.requestFocus();
            et_last_fix.setError("请填写上次保养总里程");
        } else if ("-1".equals(oilType)) {
            tv_oil.requestFocus();
            tv_oil.setError("请选择机油标号");
        } else if ("-1".equals(usedOil)) {
            tv_fuel.requestFocus();
            tv_fuel.setError("请选择燃油标号");
        } else if ("-1".equals(stopType)) {
            tv_park_position.requestFocus();
            tv_park_position.setError("请选择停车位置");
        } else {
            // The ids come from stored preferences. The "deviceid" parameter is filled from the
            // preference key "deviceNo", not from a key of the same name.
            params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
            params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
            params.add("deviceid", UtilPreference.getStringValue(mContext, "deviceNo"));
            params.add("mileage", fix);
            params.add("initMile", last_fix);
            params.add("oilType", oilType);
            params.add("usedOil", usedOil);
            params.add("stopType", stopType);

            // The progress dialog is dismissed in both callbacks, so every finished request closes
            // it.
            showProgress("保存中...");
            HttpUtil.post(url, params, new HttpUtil.RequestListener() {
                @Override
                public void success(String content) {
                    disShowProgress();
                    // Success is judged only by whether the response body contains this text. Any
                    // other reply just closes the progress dialog and shows nothing more.
                    if (content.contains("成功")) {
                        AlertUtils.alert("初始化成功", "其他项目的基础数据初始化，\n请到养护页面智能保养设置", mContext, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The home screen is started before this screen closes itself with
                                // onBackPressed, so the user returns to home instead of the
                                // previous screen.
                                startActivity(new Intent(mContext, ActivityHome.class));
                                onBackPressed();
                            }
                        });
                    }
                }

                @Override
                public void failed(Throwable error) {
                    disShowProgress();
                    // Any transport failure shows the same generic error screen.
                    showE404();
                }
            });

        }
    }

}
