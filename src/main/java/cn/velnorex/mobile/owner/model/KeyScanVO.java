package cn.velnorex.mobile.owner.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Result of a one-key car scan (appKeyScan.do body): the service phone number, plus the grouping
 * of the driver and body ("chekuan") item lists.
 */
public class KeyScanVO {

	private String tele;

	public String getTele() {
		return tele;
	}

	/** The item groups in display order, driver items first; empty groups are left out. */
	public List<JSONArray> getGroup(JSONArray driver, JSONArray chekuan) {
		List<JSONArray> groups = new ArrayList<JSONArray>();
		if (driver != null && driver.length() > 0) {
			groups.add(driver);
		}
		if (chekuan != null && chekuan.length() > 0) {
			groups.add(chekuan);
		}
		return groups;
	}
}
