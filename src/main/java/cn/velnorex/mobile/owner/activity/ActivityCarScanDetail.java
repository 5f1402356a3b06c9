/*
 * Shows the result of a vehicle scan, using the scan JSON ("res") and voltage ("DV") passed by the
 * scanner screen and the car id kept in preferences. onCreate parses res into a status object,
 * builds the views, then requests the car's fault codes. The response callback fills list with one
 * map per code and appends adapter groups built from the scan's "driver" and "chekuan" arrays plus
 * one group of the fault codes. Row clicks open ActivityFaultCode with the loaded code names, or
 * ActivityCheckResult with a Type number and the parsed status object.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.owner.adapter.AdapterCarStatus;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDeviceStatusVO;
import cn.velnorex.mobile.owner.model.KeyScanVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆检测详情
 *
 */
public class ActivityCarScanDetail extends Container implements View.OnClickListener {
	private final String TAG = "ActivityCarScanDetail";
	private String carId, userId,
			deviceNo;
	private KeyScanVO vo;
	private CarDeviceStatusVO statusVO;
	private double DV;// 电压
	private String res;
	/**
	 * Groups shown by AdapterCarStatus; each successful response appends to it, scan groups first
	 * and then the fault-code group.
	 */
	private List<JSONArray> arrays = new ArrayList<JSONArray>();
	private AdapterCarStatus adapter;
	/**
	 * One map per fault code with keys "title", "desc" and "name"; cleared at the start of each
	 * response and read later by onClick.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_scan_detail);
		MyActivityManager.getInstance().addActivity(this);

		DV = getIntent().getDoubleExtra("DV", 0);// 电压
		res = getIntent().getStringExtra("res");// 检测结果
		// The same res string is parsed again in the response callback, as a KeyScanVO and as a
		// raw JSONObject.
		statusVO = (CarDeviceStatusVO) GsonUtil.getInstance().convertJsonStringToObject(res, CarDeviceStatusVO.class);

		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");

		initTitle("车辆检测");
		// ininView must run before loadFaultCodes so the adapter exists when the callback notifies
		// it.
		ininView();
		loadFaultCodes();// 故障码
	}

	private void ininView() {
		linearLayout(R.id.ll_fault).setOnClickListener(this);
		linearLayout(R.id.ll_idle).setOnClickListener(this);
		linearLayout(R.id.ll_air).setOnClickListener(this);
		linearLayout(R.id.ll_power).setOnClickListener(this);
		linearLayout(R.id.ll_cooling).setOnClickListener(this);
		adapter = new AdapterCarStatus(mContext, arrays);
		((ListView) findViewById(R.id.lv_car_status)).setAdapter(adapter);
	}

	private void loadFaultCodes() {
		// 故障码接口
		String url = "http://a.carservice.example/loadAppCarObdDtcData.do";
		RequestParams params = new RequestParams();
		params.add("page", "1");
		// Asks for the first page of at most 100 codes.
		params.add("rows", "100");
		params.add("car_id", carId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				// 故障码
				list.clear();
				// Built alongside list: a row {"DTC_NAME":"P0300","DTC_DESC":"Misfire"} becomes
				// the map {title:"故障码", desc:"Misfire", name:"P0300"} and the entry
				// {"name":"P0300","value":"Misfire"}.
				JSONArray codes = new JSONArray();
				try {
					// getJSONArray throws when "rows" is missing, and because everything shares
					// one try block, no groups are added then.
					JSONArray results = new JSONObject(response).getJSONArray("rows");
					if (null != results && results.length() > 0) {
						for (int i = 0; i < results.length(); i++) {
							JSONObject data = results.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", "故障码");
							map.put("desc", data.getString("DTC_DESC"));
							map.put("name", data.getString("DTC_NAME"));
							list.add(map);
							codes.put(new JSONObject().put("name", map.get("name")).put("value", map.get("desc")));
						}
					}
					vo = (KeyScanVO) GsonUtil.getInstance().convertJsonStringToObject(
							res, KeyScanVO.class);
					JSONObject obj = new JSONObject(res);
					JSONArray driver = new JSONArray();
					// "driver" is optional and falls back to an empty array, but a missing
					// "chekuan" throws, leaving list filled while arrays gets nothing.
					if (obj.has("driver"))
						driver = obj.getJSONArray("driver");
					JSONArray chekuan = obj.getJSONArray("chekuan");
					arrays.addAll(vo.getGroup(driver, chekuan));
					arrays.addAll(vo.getGroup(codes, null));

					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Parse errors are only logged; the adapter is not notified.
					Log.e(TAG, "loadFaultCodes() Exception: "+ e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadFaultCodes() Exception: "+ e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				// The progress indicator is dismissed on both success and failure.
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_fault:
				// ActivityFaultCode reads the "codes" and "time" extras: pass the loaded codes
				StringBuilder codes = new StringBuilder();
				// Joins code names with commas, e.g. P0300 and P0171 give "P0300,P0171"; before
				// any codes load, or with none, the extra is an empty string.
				for (Map<String, String> m : list) codes.append(codes.length() > 0 ? "," : "").append(m.get("name"));
				startActivity(new Intent(mContext, ActivityFaultCode.class).putExtra("codes", codes.toString()).putExtra("time", ""));
				break;
			case R.id.ll_idle:
				// Each check row differs only in its Type number: idle 2, power 1, air 3, cooling
				// 4.
				Intent intent = new Intent(mContext, ActivityCheckResult.class);
				intent.putExtra("Type", 2).putExtra("CarDeviceStatusVO", statusVO);
				startActivity(intent);
				break;
			case R.id.ll_power:
				Intent intent2 = new Intent(mContext, ActivityCheckResult.class);
				intent2.putExtra("Type", 1).putExtra("CarDeviceStatusVO", statusVO);
				startActivity(intent2);
				break;
			case R.id.ll_cooling:
				Intent intent3 = new Intent(mContext, ActivityCheckResult.class);
				intent3.putExtra("Type", 4).putExtra("CarDeviceStatusVO", statusVO);
				startActivity(intent3);
				break;
			case R.id.ll_air:
				Intent intent4 = new Intent(mContext, ActivityCheckResult.class);
				intent4.putExtra("Type", 3).putExtra("CarDeviceStatusVO", statusVO);
				startActivity(intent4);
				break;
			default:
				break;
		}
	}

}
