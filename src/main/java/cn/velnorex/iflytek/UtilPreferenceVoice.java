/*
 * Keeps per-car voice history and a throttled timestamp in one private SharedPreferences file,
 * keyed by the carId read through UtilPreference. saveHistory and getHistory read the stored
 * string and pull its "elements" member out with getHistoryArr. They convert that member to
 * VocieVO objects through GsonUtil, and saveHistory writes the merged list back through
 * saveString. getMark builds the history key, so the history methods see a different record
 * whenever the stored carId changes. getTime keeps its own timestamp under a separate key in the
 * same file.
 */
package cn.velnorex.iflytek;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录类
 */
public class UtilPreferenceVoice {
	/**
	 * 历史记录类文件夹名称
	 */
	private static final String PREFERENCE_FILE_NAME = "voice_preferences";
	/**
	 * 存储字符串
	 * @param context 上下文
	 * @param key 关键字
	 * @param value 存储的值
	 */
	public static void saveString(Context context, String key, String value) {
		// Every call reopens the same named file in private mode; commit writes synchronously, so
		// the value is stored by the time this method returns.
		SharedPreferences sharedPreference = context.getSharedPreferences(
				PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		sharedPreference.edit();
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * 根据关键字，获取存储的对应值
	 * @param context 上下文
	 * @param key 关键字
	 * @return 返回关键字对应的值
	 */
	public static String getStringValue(Context context, String key) {
		SharedPreferences sharedPreference = context.getSharedPreferences(
				PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		// Gives null for a key never written, and an empty string after clearHistory or after
		// getHistory resets an unreadable record.
		String value = sharedPreference.getString(key, null);
		return value;
	}
	/**
	 * 存储历史对象
	 * @param vo 需要存储的对象
	 */
	public static void saveHistory(Context mContext, VocieVO vo){
		// The key is rebuilt from the current carId on each call, so history is saved under
		// whichever car is stored right now.
		String mark = getMark(mContext);
 		String voicehistory = getStringValue(mContext, mark);
 		Log.i("历史数据", String.valueOf(voicehistory));
		JsonArray jArray = new JsonArray();
		// An absent or blank record starts a new one-item array; otherwise the old entries are
		// carried over first.
		if(!StringUtil.isBlank(voicehistory)){
			String historyArr = getHistoryArr(voicehistory);
			// If the stored value has no "elements" member or fails to parse, the method returns
			// without saving, so the new entry is dropped and the old value stays as it was.
			if(StringUtil.isBlank(historyArr)){
				return;
			}
			List<VocieVO> list = (List<VocieVO>) GsonUtil.getInstance().convertJsonStringToList(historyArr,
					new TypeToken<List<VocieVO>>() {
					}.getType());
			 // Entries whose robot text equals vo's are skipped and vo is appended last, so a
			 // repeated entry moves to the end instead of appearing twice: stored [A, B, C] plus a
			 // new B gives [A, C, B].
			 for (VocieVO h : list) {
				 if (!vo.getRobot().equals(h.getRobot())) {
					 JsonObject data = new JsonObject();
						data.addProperty("robot", h.getRobot());
						data.addProperty("result", h.getResult());
						data.addProperty("type", h.getType());
						data.addProperty("time", h.getTime());
						jArray.add(data);
				}
			}
			 JsonObject data = new JsonObject();
			 data.addProperty("robot", vo.getRobot());
			 data.addProperty("result", vo.getResult());
			 data.addProperty("type", vo.getType());
			 data.addProperty("time", vo.getTime());
			 jArray.add(data);
		}else{
			JsonObject data = new JsonObject();
			data.addProperty("robot", vo.getRobot());
			data.addProperty("result", vo.getResult());
			data.addProperty("type", vo.getType());
			data.addProperty("time", vo.getTime());
			jArray.add(data);
		}
		// The whole record under the car's key is replaced by the serialized array.
		saveString(mContext, mark, GsonUtil.getInstance().convertObjectToJsonString(jArray));
	}
	/**
	 * 取出历史对象
	 */
	public static List<VocieVO> getHistory(Context mContext){
		List<VocieVO> list = new ArrayList<VocieVO>();
		String mark = getMark(mContext);
		String loginhistory = getStringValue(mContext, mark);
		// Only a non-blank value containing the text "elements" is parsed; any other value is
		// overwritten with an empty string and an empty list is returned.
		if (!StringUtil.isBlank(loginhistory) && loginhistory.contains("elements")) {
			String historyArr = getHistoryArr(loginhistory);
			if(StringUtil.isBlank(historyArr)){
				return list;
			}
			list = (List<VocieVO>) GsonUtil.getInstance().convertJsonStringToList(historyArr,
					new TypeToken<List<VocieVO>>() {
					}.getType());
		} else {
			saveString(mContext, mark, "");
		}
		return list;
	}
	/**
	 * 从历史记录对象中取出记录的数组
	 * @param loginhistory 历史记录对象
	 * @return 返回历史记录数组的字符串
	 */
	private static String getHistoryArr(String loginhistory) {
		// Starts empty so that a parse failure or a missing member yields "", which both callers
		// treat as no usable history.
		String array = "";
		try {
			JSONObject json = new JSONObject(loginhistory);
			if (json.has("elements")) {
				array = json.getString("elements");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	/**
	 * 清除历史记录
	 * @param mContext 上下文
	 */
	public static void clearHistory(Context mContext) {
		saveString(mContext, getMark(mContext), "");
	}
	/**
	 * 生成标记
	 * @return 返回标记
	 */
	public static String getMark(Context mContext) {
		String carId = UtilPreference.getStringValue(mContext, "carId");
		// With no stored carId, Java string concatenation gives the key "voice_history_null".
		return "voice_history_" + carId;
	}

	/**
	 * 距上次记录超过10分钟时记录并返回当前时间，否则返回空字符串
	 * @return 返回当前时间或空字符串
	 */
	public static String getTime(Context mContext) {
		String carId = UtilPreference.getStringValue(mContext, "carId");
		// This key is separate from the history key, so clearHistory leaves the last timestamp in
		// place.
		String mark = "time_"+carId;
		String time = UtilPreferenceVoice.getStringValue(mContext, mark);
		String currTime = StringUtil.getCurrentDate("MM/dd HH:mm");
		if (StringUtil.isBlank(time)) {
			UtilPreferenceVoice.saveString(mContext, mark, currTime);
		} else {	
			// The pattern has no year, so both values parse into the same default year and only
			// month, day, hour and minute are compared.
			SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
			try {
			    Date dt1 = df.parse(time);
			    Date dt2 = df.parse(currTime);
			    // More than ten minutes saves and returns the current time: stored 10:00 and now
			    // 10:11 on the same day differ by 660000 ms, above 600000, while 10:05 returns "".
			    // A current time earlier than the stored one, as when month and day roll back,
			    // also counts as new.
			    if (dt2.getTime() - dt1.getTime() > 10*60*1000 || dt2.getTime() < dt1.getTime()) {
			    	UtilPreferenceVoice.saveString(mContext, mark, currTime);
				} else {
					currTime = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure counts as too soon, so nothing is saved and an empty string is
				// returned.
				currTime = "";
			}
		}
		return currTime;
	}
}
