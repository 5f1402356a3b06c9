package cn.velnorex.iflytek;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the speech service's JSON answers: the dictation words, and the text, service and
 * destination poi of an understanding result. A missing key gives "".
 */
public class JsonParser {

	/** Dictation result: {"ws":[{"cw":[{"w":"..."}]}, ...]}, the first candidate of each word joined. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray cw = words.getJSONObject(i).optJSONArray("cw");
				if (cw != null && cw.length() > 0) {
					text.append(cw.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	public static String parseResultText(String json) {
		try {
			return new JSONObject(json).optString("text");
		} catch (Exception e) {
			return "";
		}
	}

	public static String parseResultService(String json) {
		try {
			return new JSONObject(json).optString("service");
		} catch (Exception e) {
			return "";
		}
	}

	/** The destination of a route or map request: semantic.slots.endLoc.poi (or slots.location.poi). */
	public static String parseResultPoi(String json) {
		try {
			JSONObject slots = new JSONObject(json).optJSONObject("semantic");
			slots = slots == null ? null : slots.optJSONObject("slots");
			if (slots == null) {
				return "";
			}
			JSONObject loc = slots.optJSONObject("endLoc");
			if (loc == null) {
				loc = slots.optJSONObject("location");
			}
			return loc == null ? "" : loc.optString("poi");
		} catch (Exception e) {
			return "";
		}
	}
}
