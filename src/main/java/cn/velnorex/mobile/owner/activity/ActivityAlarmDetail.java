/*
 * Shows a car's alarm or notification messages of one kind, chosen by the "warn_level" extra. It
 * fetches them from an endpoint picked by that level and filters them before display. User, car
 * and device ids come from UtilPreference at start-up, and an "isClear" extra of "1" also sends a
 * clear-alarm command. Every list response goes through requestListener, which installs a fresh
 * AdapterMessageNotice over messageList or shows the empty view. At level "0", tapping a row asks
 * for confirmation, deletes that message and reloads today's list.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.adapter.AdapterMessageNotice;
import cn.velnorex.mobile.owner.adapter.AdapterMesssageAlarm;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MessageAlarmVO;
import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.mobile.owner.model.WarnSettingVO;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAlarmDetail extends Container {
    private final String TAG = "ActivityAlarmDetail";

    private ListView lvAlarm;
    private AdapterMesssageAlarm mAdapter;
    private AdapterMessageNotice msgAdapter;
    /**
     * Set to this in onCreate before initView runs, because initView reads preferences and builds
     * dialogs through it.
     */
    private Context mContext;

    private String userId;
    private String carId;
    private String deviceNo;

    /**
     * Starts empty. initData only matches settings whose code equals this value, and setStatus
     * sends nothing while it is blank.
     */
    private String warnCode = "";
    private String warn_level;
    private List<WarnVO> warnList = new ArrayList<WarnVO>();

    /**
     * Reassigned, not refilled, by each handled list response, so it always holds the last
     * filtered result shown.
     */
    private List<MessageVO> messageList = new ArrayList<MessageVO>();
    /**
     * Backs the initial AdapterMesssageAlarm; within this class only initTestData adds to it.
     */
    private List<MessageAlarmVO> messages = new ArrayList<MessageAlarmVO>();

    /**
     * Switch state, 1 for on and 0 for off. It is set by initData and flipped in setStatus's
     * failure path.
     */
    private int status_1;
    /**
     * Taken from the "isPark" extra. At level "0" it decides whether only vibration messages or
     * only the other messages are shown.
     */
    private boolean isPark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_alarm_detail);
        MyActivityManager.getInstance().addActivity(this);

        initView();
        lvAlarm = (ListView) findViewById(R.id.lv_alarm);
        // The adapter set here over messages is replaced by an AdapterMessageNotice whenever a
        // non-empty list response is handled.
        mAdapter = new AdapterMesssageAlarm(mContext, messages);
        lvAlarm.setAdapter(mAdapter);
    }

    private void initView() {
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        initTitle(title);
        warn_level = intent.getStringExtra("warn_level");
        isPark = intent.getBooleanExtra("isPark", false);
        if("0".equals(warn_level)){
        }
        // Ids are read from saved preferences, so clearWarn and deleteMessage use whatever user
        // and device were last stored.
        userId = UtilPreference.getStringValue(mContext, "userId");
        carId = UtilPreference.getStringValue(mContext, "carId");
        deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");

        String isClear = intent.getStringExtra("isClear");
        // isBlank guards against a missing extra; only the exact value "1" triggers the clear
        // command.
        if (!StringUtil.isBlank(isClear) && isClear.equals("1")) {
            clearWarn();
        }
        lvAlarm = (ListView) findViewById(R.id.lv_alarm);

        lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 仅 warn_level 为 0 时支持删除
                if ("0".equals(warn_level)) {
                    // The position indexes messageList, which matches the rows because msgAdapter
                    // was built from that same list.
                    final MessageVO vo = messageList.get(position);
                    if (vo != null) {
                        // Only the confirming button deletes. The row disappears through the
                        // reload that deleteMessage runs on success.
                        AlertUtils.alert("提示", "是否删除本条信息？", mContext,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        deleteMessage(vo);
                                    }
                                }, null);
                    }
                }
            }
        });
        // The first load always uses the current date from StringUtil.
        String warnTime = StringUtil.getCurrentDate();
        loadData(warnTime);
    }

    /***
     * 加载数据
     *
     * @Title: loadData
     */
    private void loadData(String warnTime) {
        if("1".equals(warn_level)){

        }else if("2".equals(warn_level)){
            // Level "2" queries by user id instead of car id and sends no date, so a chosen date
            // has no effect on it.
            RequestParams params = new RequestParams();
            params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
            params.add("warnType", warn_level);
            loadDataByParams("http://a.api-server.example/appBaoxianMsgSend.do", params);
        }
        else{
            // Every other level queries by car and date, sending warn_level as warnType.
            RequestParams params = new RequestParams();
            params.add("carId", carId);
            params.add("warnTime", warnTime);
            params.add("warnType", warn_level);
            loadDataByParams("http://a.api-server.example/appCarWarn.do", params);
        }

    }

    private void loadDataByParams(String requestUrl, RequestParams params) {
        // The progress dialog is closed in both callbacks of requestListener.
        showProgress("正在加载数据，请稍后...");

        HttpUtil.get(requestUrl, params, requestListener);
    }

    /**
     * 接口回调
     */
    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            disShowProgress();

			try {
				JSONObject obj = new JSONObject(response);
				// Payloads are wrapped in "body". A missing body throws JSONException and falls
				// into the branch that hides the list.
				JSONObject body = obj.getJSONObject("body");
				
				TextView tv_not_data = (TextView)findViewById(R.id.tv_not_data);
				if (body.has("results")) {
					String datas = body.getString("results");
					Gson gson = new Gson();
					List<MessageVO> parsed = gson.fromJson(
							datas,
							new TypeToken<List<MessageVO>>() {
							}.getType());
	                if ("4".equals(warn_level)) {
	                    // 过滤出电子围栏的信息
	                    List<MessageVO> newlist = new ArrayList<MessageVO>();
	                    for (MessageVO m : parsed) {
	                        // A null msgType throws NullPointerException, which the generic catch
	                        // below handles. The whole load is then reported as failed rather than
	                        // the entry being skipped.
	                        if (m.getMsgType().contains("电子围栏")) {
	                            newlist.add(m);
	                        }
	                    }
	                    messageList = newlist;
	                } else if ("0".equals(warn_level)) {
	                    List<MessageVO> newlist = new ArrayList<MessageVO>();
	                    // The two tests below are exact opposites, so each entry lands in exactly
	                    // one of the parked or not-parked views. For example, content containing
	                    // "震动" appears only when isPark is true.
	                    for (MessageVO m : parsed) {
	                        // 过滤出振动信息
	                        if (isPark && m.getContent().contains("震动")) {
	                            newlist.add(m);
	                        }
	                        // 过滤出除了振动以外的信息
	                        if (!isPark && !m.getContent().contains("震动")) {
	                            newlist.add(m);
	                        }
	                    }
	                    messageList = newlist;
	                } else {
	                    messageList = parsed;
	                }
	                // A new adapter is built on each load because messageList is reassigned rather
	                // than refilled.
	                if (messageList != null && messageList.size() > 0) {
	                	lvAlarm.setVisibility(View.VISIBLE);
	                	tv_not_data.setVisibility(View.GONE);
	                	
	                	msgAdapter = new AdapterMessageNotice(mContext,
	                            messageList, warn_level, isPark);
	                	lvAlarm.setAdapter(msgAdapter);
	                }else{
	                	lvAlarm.setVisibility(View.GONE);
	                	tv_not_data.setVisibility(View.VISIBLE);
	                }
					
				} else {
					// Without "results", the server's "result" text is shown. If neither key is
					// present, the list and the empty view keep their previous visibility.
					if (body.has("result")) {
						String result = body.getString("result");
						showErrorMsg(result);
						
						lvAlarm.setVisibility(View.GONE);
	                	tv_not_data.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
				showErrorMsg("数据加载失败，请重新再试！");
				// Any parse or filtering failure is handled the same way: a generic message plus
				// the empty view.
				lvAlarm.setVisibility(View.GONE);
				findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);
			} catch(Exception e){
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
				showErrorMsg("数据加载失败，请重新再试！");
				lvAlarm.setVisibility(View.GONE);
				findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);
			}

        }

        @Override
        public void failed(Throwable error) {
            // Network failures leave the list and the empty view as they were.
            disShowProgress();
            showErrorMsg("网络异常，请重新再试！");
        }
    };

    private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {

        @Override
        public void reloadDatas(String selectDate) {
            // Reloads with the chosen date; only the car-and-date query sends it, as warnTime.
            loadData(selectDate);
        }
    };

    /**
     * 清除告警
     *
     * @Title: clearWarn
     */
    private void clearWarn() {
        RequestParams params = new RequestParams();
        // The fixed command "ca" is sent together with the stored device and user ids.
        String commandtype = "ca";
        params.add("commandtype", commandtype);
        params.add("deviceNo", deviceNo);
        params.add("userId", userId);

        String url = "http://a.api-server.example/appOtherSet.do";
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    // This endpoint answers with a JSON array. Only the first element's "reply" is
                    // shown, and an empty array shows nothing.
                    JSONArray obj = new JSONArray(response);
                    if (obj != null && obj.length() > 0) {
                        JSONObject data = obj.getJSONObject(0);
                        if (data.has("reply")) {
                            String message = data.getString("reply");
                            showErrorMsg(message);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, so the user sees no message.
                    Log.e(TAG, "doRequest() Exception: " + e.getMessage());
                } catch(Exception e){
                    Log.e(TAG, "doRequest() Exception: " + e.getMessage());
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showErrorMsg("清除告警失败：" + error.getMessage());
            }
        });
    }

    /**
     * 删除消息
     *
     * @param vo
     * @Title: deleteMessage
     */
    private void deleteMessage(final MessageVO vo) {
        RequestParams params = new RequestParams();
        String url = "";
        // A null vo switches to the delete-all endpoint keyed by user id. The row click always
        // passes a non-null message, so only the single-message path is reached from it.
        if (vo == null) {
            url = "http://a.api-server.example/appDeleteAllMsg.do";
            params.add("userId", userId);
        } else {
            url = "http://a.api-server.example/appDeleteMsg.do";
            params.add("msgId", vo.getMsgId());
        }
        showProgress("操作中");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj != null) {
                        JSONObject header = obj.getJSONObject("header");
                        JSONObject data = obj.getJSONObject("body");
                        // The server's own "result" text is shown before the code check, so a
                        // success can show two messages in turn.
                        if (data.has("result")) {
                            showErrorMsg(data.getString("result"));
                        }

                        // Header code "0" is treated as success. The list is then reloaded for
                        // today's date, not for any date picked earlier.
                        if ("0".equals(header.getString("code"))) {
                            showErrorMsg("信息已删除");
                            String warnTime = StringUtil.getCurrentDate();
                            loadData(warnTime);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing "header" or "body", is only logged.
                    Log.e(TAG, "deleteMessage() Exception: " + e.getMessage());
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                Log.e(TAG, "deleteMessage() Exception: " + error.getMessage());
                showE404();

            }
        });
    }

    /**
     * 设置状态
     *
     * @param warnCode
     * @param warnStatus
     * @Title: setStatus
     */
    private void setStatus(final String warnCode, final String warnStatus) {

        RequestParams params = new RequestParams();
        params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
        params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
        params.add("warnCode", warnCode);
        params.add("warnStatus", warnStatus);

        // The parameters are built first, but nothing is sent while warnCode is blank.
        if (!StringUtil.isBlank(warnCode)) {
            String url = "http://a.api-server.example/appSetWarnTxMsg.do";
            HttpUtil.get(url, params, new HttpUtil.RequestListener() {

                @Override
                public void success(String response) {
                    // Success is judged by the raw response text containing "成功", without parsing
                    // JSON.
                    if (response.contains("成功")) {
                        showErrorMsg("设置成功");
                    } else {
                        showErrorMsg("设置失败");
                    }
                }

                @Override
                public void failed(Throwable error) {
                    showE404();
                    if (warnCode.equals(warnCode)) {
                        // On failure the switch state is flipped between 0 and 1 and the image is
                        // redrawn to match.
                        status_1 = status_1 == 0 ? 1 : 0;
                        setSwitch(imageView(R.id.switch_1), status_1);
                    }
                }
            });
        }
    }

    /**
     * 加载设置信息
     *
     * @Title: loadSettingInfo
     */
    private void loadSettingInfo() {

        String url = "http://a.api-server.example/appLoadSetWarnMsg.do";
        RequestParams params = new RequestParams();
        params.add("carId", UtilPreference.getStringValue(mContext, "carId"));

        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                disShowProgress();
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    JSONObject body = obj.getJSONObject("body");
                    // Same shape as the list loader: "results" go to initData, otherwise the
                    // server's "result" text is shown.
                    if (body.has("results")) {
                        String datas = body.getString("results");
                        Gson gson = new Gson();
                        List<WarnSettingVO> list = gson.fromJson(datas,
                                new TypeToken<List<WarnSettingVO>>() {
                                }.getType());
                        initData(list);
                    } else {
                        if (body.has("result")) {
                            String result = body.getString("result");
                            showErrorMsg(result);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, so other parse errors are not handled in
                    // this callback.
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
     * 初始化设置状态
     *
     * @param list
     * @Title: initData
     */
    protected void initData(List<WarnSettingVO> list) {
        // Scans for the first setting with the same warnCode and stops there. For example, a match
        // with warnStatus "1" sets status_1 to 1, while "0" or null sets 0. With no match,
        // status_1 and the switch stay unchanged.
        if (list != null) {
            Iterator<WarnSettingVO> iterator = list.iterator();
            while (iterator.hasNext()) {
                WarnSettingVO vo = iterator.next();
                if (warnCode.equals(vo.getWarnCode())) {

                    status_1 = "1".equals(vo.getWarnStatus()) ? 1 : 0;
                    setSwitch(imageView(R.id.switch_1),
                            status_1);
                    break;
                }
            }
        }
    }

    /**
     * 设置按钮图片
     *
     * @param status
     * @Title: setSwitch
     */
    private void setSwitch(ImageView iv, int status) {
        // Any status other than 1 draws the off image.
        if (status == 1) {
            iv.setImageDrawable(getResources().getDrawable(
                    R.drawable.images_on));
        } else {
            iv.setImageDrawable(getResources().getDrawable(
                    R.drawable.images_off));
        }
    }

    /**
     * 初始化测试数据
     *
     * @Title: initTestData
     */
    private void initTestData() {
        // Fills messages with 20 identical sample alarms for the initial adapter.
        for (int i = 0; i < 20; i++) {
            MessageAlarmVO vo = new MessageAlarmVO();
            vo.setType("水温告警");
            vo.setMessage("尊敬的XXX车主，检测到您的车辆水温较高，请您及时检查处理！");
            vo.setDate("2017-04-14 11:39:59");
            messages.add(vo);
        }
    }

}
