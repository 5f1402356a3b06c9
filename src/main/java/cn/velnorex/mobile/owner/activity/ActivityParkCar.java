/*
 * Screen for the parking security settings of the car stored in preferences. It has an on/off
 * switch for warning code 301 and a level slider that is sent to the device as a command. onCreate
 * reads carId and userId, then loadSettingInfo fetches the warning settings (setting status_1
 * through initData) and loadZD fetches the slider's current value for deviceNo. Tapping the switch
 * flips status_1 and sends it at once through setStatus. Tapping OK sends the slider value through
 * doRequest and leaves the screen when the reply contains 成功. status_1 is shared by the click
 * handler, the network callbacks and setSwitch, which draws it.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.WarnSettingVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：停车安防功能
 */
public class ActivityParkCar extends Container implements View.OnClickListener {
    private static final String TAG = "ActivityParkCar";

    private ImageView iv_1;
    private String carId;
    private String userId;
    /**
     * 1 means the switch is on and 0 means off, as drawn by setSwitch.
     */
    private int status_1;

    private SeekBar seekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_car);
        MyActivityManager.getInstance().addActivity(this);
        carId = UtilPreference.getStringValue(mContext, "carId");
        userId = UtilPreference.getStringValue(mContext, "userId");
        initTitle("驻车安防");
        initView();
        loadSettingInfo();
        loadZD();
    }

    private void initView() {
        iv_1 = imageView(R.id.switch_1);
        iv_1.setOnClickListener(this);
        textView(R.id.tv_ok).setOnClickListener(this);
        textView(R.id.tv_cancel).setOnClickListener(this);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        // Default level of 5, shown until loadZD replaces it.
        seekbar.setProgress(5);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled here; loadZD updates the labels itself after setting
                // the progress in code.
                if (fromUser) {
                    // Example: progress 0 displays 1, and the weights become 1 and 9. Progress 10
                    // displays 10, but the weights are capped at 9 and 1, so tv_seek_2 keeps some
                    // width.
                    if (progress < 1) {
                        progress = 1;
                    }
                    textView(R.id.tv_seek).setText(progress + "");
                    if (progress > 9) {
                        progress = 9;
                    }
                    // The two weights always add up to 10, so tv_seek_1 and tv_seek_2 split the
                    // row in proportion to the level.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, progress);
                    textView(R.id.tv_seek_1).setLayoutParams(lp);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10 - progress);
                    textView(R.id.tv_seek_2).setLayoutParams(lp1);
                }
            }
        });

        findViewById(R.id.tv_common).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the alarm list with warn_level "0", marked as coming from the parking
                // screen.
                startActivity(new Intent(mContext, ActivityAlarmDetail.class).putExtra("warn_level", "0").putExtra("isPark", true));
            }
        });
    }

    /**
     * 切换驻车警报开关（warnCode 301），1表示开启，0表示关闭
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_1:
                // The switch flips before the request is sent; setStatus flips it back only if the
                // request fails.
                status_1 = (status_1 == 0) ? 1 : 0;
                setSwitch(iv_1, status_1);
                setStatus("301", status_1 + "");
                break;
            case R.id.tv_ok:
                doRequest();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * 设置警报开关状态，失败时恢复开关
     */
    private void setStatus(String warnCode, String warnStatus) {
        // 发请求
        RequestParams params = new RequestParams();
        params.add("userId", userId);
        params.add("carId", carId);
        params.add("warnCode", warnCode);
        params.add("warnStatus", warnStatus);
        String url = "http://api.example/appSetWarnTxMsg.do";
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                // The reply is checked for the substring 成功 rather than parsed as JSON.
                if (response.contains("成功")) {
                    showErrorMsg("设置成功");
                } else {
                    showErrorMsg("设置失败");
                }
            }

            @Override
            public void failed(Throwable error) {
                showE404();
                // Only a network failure restores the previous state. A reply without 成功 just
                // shows a message and leaves the switch as it was toggled.
                status_1 = (status_1 == 0) ? 1 : 0;
                setSwitch(iv_1, status_1);
            }
        });
    }

    /**
     * 获取当前设置值
     */
    private void loadZD() {
        String url = "http://api.example/getZddjStatus.do";
        RequestParams params = new RequestParams();
        params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    JSONObject body = result.getJSONObject("body");
                    // A missing "result" falls back to level 5.
                    int progress = body.optInt("result", 5);
                    seekbar.setProgress(progress);
                    textView(R.id.tv_seek).setText(progress + "");
                    // Uses the same proportional split as the drag handler, but without the 1 and
                    // 9 limits, e.g. 7 gives weights 7 and 3.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, progress);
                    textView(R.id.tv_seek_1).setLayoutParams(lp);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10 - progress);
                    textView(R.id.tv_seek_2).setLayoutParams(lp1);
                } catch (JSONException e) {
                    Log.e(TAG, "JSON解析失败！");
                }
            }

            @Override
            public void failed(Throwable error) {
                showE404();
            }
        });
    }

    /**
     * 发送请求
     */
    private void doRequest() {
        // A slider at 0 is sent as 1.
        String progress = Math.max(seekbar.getProgress(), 1) + "";
        RequestParams params = new RequestParams();
        params.add("commandtype", "zddj");
        params.add("parameter", progress);
        params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
        params.add("userId", userId);
        String url = "http://api.example/appSendCommand.do";
        showProgress("保存中...");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    // The command reply is expected as a JSON array. Only the first element's
                    // "reply" is shown, and the screen closes if it contains 成功.
                    JSONArray obj = new JSONArray(response);
                    if (obj != null && obj.length() > 0) {
                        JSONObject data = obj.getJSONObject(0);
                        if (data.has("reply")) {
                            showErrorMsg(data.getString("reply"));
                            if (data.getString("reply").contains("成功")) {
                                onBackPressed();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "doRequest() Exception: " + e.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, "doRequest() Exception: " + e.getMessage());
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showE404();
            }
        });
    }

    /**
     * 获取预警设置信息
     */
    private void loadSettingInfo() {
        String url = "http://api.example/appLoadSetWarnMsg.do";
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        showProgress("加载中...");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {

                    JSONObject result = new JSONObject(response);
                    JSONObject body = result.getJSONObject("body");
                    // A "results" body carries the settings list; a "result" body carries an error
                    // message to show.
                    if (body.has("results")) {
                        String datas = body.getString("results");
                        // JSON数据转List
                        Gson gson = new Gson();
                        // TypeToken keeps the generic element type, so Gson builds WarnSettingVO
                        // objects instead of plain maps.
                        List<WarnSettingVO> list = gson.fromJson(datas, new TypeToken<List<WarnSettingVO>>() {
                        }.getType());
                        initData(list);// 更新开关状态
                    } else if (body.has("result")) {
                        String error = body.getString("result");
                        showErrorMsg(error);
                    }
                } catch (JSONException e) {
                    // 解析异常
                    Log.e(TAG, "JSON解析失败！");
                }

            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showE404();
            }
        });
    }

    /**
     * 初始化数据
     */
    protected void initData(List<WarnSettingVO> list) {
        // Only entries with warnCode "301" change the switch. Any status other than "1" means off,
        // and if several entries have that code, the last one wins.
        if (list != null) {
            for (WarnSettingVO warnSettingVO : list) {
                if ("301".equals(warnSettingVO.getWarnCode())) {
                    if ("1".equals(warnSettingVO.getWarnStatus())) {
                        status_1 = 1;
                    } else {
                        status_1 = 0;
                    }
                    setSwitch(iv_1, status_1);
                }
            }
        }
    }

    /**
     * 设置开关状态
     */
    private void setSwitch(ImageView iv, int status) {
        if (status == 1) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.images_on));
        } else {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.images_off));
        }
    }

}
