/*
 * Keeps the navigation screens' saved places in navigation preferences: a most-recent-first search
 * history and a favourites list under "navi_history" and "navi_collect", plus single home and
 * company entries under "navi_home" and "navi_company". Writers build Gson JsonObjects from a
 * PoiInfo or an existing SuggestionSearchVO, serialize them through GsonUtil and overwrite the
 * whole key. Readers fetch the stored string, pull the payload out of its "elements" or "members"
 * field and turn it back into SuggestionSearchVO objects. List updates are read-modify-write, so
 * each save re-reads the stored list first. Two map helpers pick a zoom level for a distance and
 * find the widest pairwise distance among POI results.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.owner.model.SuggestionSearchVO;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航历史记录搜索
 */
public class NavigationDataUtil {
    /**
     * 地图缩放级别对应的距离
     */
    private int[] mileArray = {
            0, 1, 3, 5, 10, 20, 30, 50, 80, 150, 300, 500, 1000, 3000, 5000, 10000
    };
    /**
     * 地图缩放级别
     */
    private int[] zoomArray = {
            18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3
    };
    /**
     * Lazily created shared object returned by instance(). The constructor stays public, so
     * callers may also create their own instances, which hold the same fixed tables and no other
     * state.
     */
    private static NavigationDataUtil instance;

    public NavigationDataUtil(){
    }

    /**
     * Creates the shared object on the first call and returns that same object afterwards. No
     * locking is done around the null check.
     */
    public static NavigationDataUtil instance(){
        if (instance == null){
            instance = new NavigationDataUtil();
        }
        return instance;
    }

    /**
     * 获取搜索历史
     * @param context
     * @return
     */
    public List<SuggestionSearchVO> getNaviSearchHistory(Context context){
        // An empty list, not null, is returned when nothing has been stored yet.
        List<SuggestionSearchVO> result = new ArrayList<>();
        String searchhistory = UtilPreference.getNaviStringValue(context, "navi_history");
        if(StringUtil.isBlank(searchhistory)) {
            return result;
        }
        // The stored text is a JSON object, and only the string value of its "elements" field is
        // handed to Gson as the list. getElementsArr yields an empty string when that field is
        // absent or the text isn't valid JSON.
        searchhistory = getElementsArr(searchhistory);
        Log.i("getNaviSearchHistory", "getNaviSearchHistory:" + searchhistory);
        result = (List<SuggestionSearchVO>) GsonUtil.getInstance().convertJsonStringToList(searchhistory,new TypeToken<List<SuggestionSearchVO>>(){}.getType());
        return result;
    }

    /**
     * 获取收藏列表
     * @param context
     * @return
     */
    public List<SuggestionSearchVO> getNaviCollectList(Context context){
        // Same read path as getNaviSearchHistory, but for the "navi_collect" key.
        List<SuggestionSearchVO> result = new ArrayList<>();
        String searchhistory = UtilPreference.getNaviStringValue(context, "navi_collect");
        if(StringUtil.isBlank(searchhistory)) {
            return result;
        }
        searchhistory = getElementsArr(searchhistory);
        Log.i("getNaviCollectList", "getNaviCollectList:" + searchhistory);
        result = (List<SuggestionSearchVO>) GsonUtil.getInstance().convertJsonStringToList(searchhistory,new TypeToken<List<SuggestionSearchVO>>(){}.getType());
        return result;
    }

    /**
     * 移除收藏
     * @param context
     * @param vo
     */
    public void removeNaviCollect(Context context, SuggestionSearchVO vo){
        // Entries are matched by their address string only. The first match is removed and the
        // loop stops at once, so the for-each iterator is never advanced after the list has
        // changed.
        List<SuggestionSearchVO> lsit = getNaviCollectList(context);
        for(SuggestionSearchVO temp:lsit){
            if(vo.getAddress().equals(temp.getAddress())){
                lsit.remove(temp);
                break;
            }
        }

        // The remaining entries are rebuilt as JsonObjects, and the whole list overwrites
        // "navi_collect". If nothing matched, the unchanged list is written back; removing the
        // last entry stores an empty array.
        JsonArray array = new JsonArray();
        for(SuggestionSearchVO temp:lsit){
            JsonObject object = getJsonObject(temp);
            array.add(object);
        }

        String searchhistory = GsonUtil.getInstance().convertObjectToJsonString(array);
        Log.i("removeNaviCollect", "removeNaviCollect:" + searchhistory);
        UtilPreference.saveNaviString(context, "navi_collect", searchhistory);
    }

    /**
     * 保存收藏列表
     * @param context
     * @param address
     * @param obj
     */
    public void saveCollectList(Context context, String address, PoiInfo obj){
        // Rebuilds the favourites with the new place first, followed by the old entries in their
        // stored order minus any with the same address. Re-saving therefore moves an entry to the
        // front instead of duplicating it: stored [A, B, C] plus B gives [B, A, C]. The list has
        // no size limit.
        String searchhistory = UtilPreference.getNaviStringValue(context, "navi_collect");
        JsonArray array = new JsonArray();
        if(StringUtil.isBlank(searchhistory)){
            // Nothing is stored yet, so the new place alone forms the list.
            array.add(getJsonObject(address, obj));
        }else{
            searchhistory = getElementsArr(searchhistory);
            List<SuggestionSearchVO> list = (List<SuggestionSearchVO>) GsonUtil.getInstance().convertJsonStringToList(searchhistory,new TypeToken<List<SuggestionSearchVO>>(){}.getType());

            // Added before the loop so that it ends up at index 0.
            array.add(getJsonObject(address, obj));

            for(SuggestionSearchVO vo: list){
                // 已存在的同一地址不再重复保存
                if(vo.getAddress().equals(address)){
                    continue;
                }
                array.add(getJsonObject(vo));
            }
        }

        searchhistory = GsonUtil.getInstance().convertObjectToJsonString(array);
        Log.i("saveSearchHistory", "searchhistory:" + searchhistory);
        UtilPreference.saveNaviString(context, "navi_collect", searchhistory);
    }

    /**
     * 保存搜索历史
     * @param context
     * @param address
     * @param obj
     */
    public void saveSearchHistory(Context context, String address, PoiInfo obj){
        // Same most-recent-first, de-duplicated rebuild as saveCollectList, written to
        // "navi_history" instead.
        String searchhistory = UtilPreference.getNaviStringValue(context, "navi_history");
        JsonArray array = new JsonArray();
        if(StringUtil.isBlank(searchhistory)){
            array.add(getJsonObject(address, obj));
        }else{
            searchhistory = getElementsArr(searchhistory);
            List<SuggestionSearchVO> list = (List<SuggestionSearchVO>) GsonUtil.getInstance().convertJsonStringToList(searchhistory,new TypeToken<List<SuggestionSearchVO>>(){}.getType());

            array.add(getJsonObject(address, obj));

            for(SuggestionSearchVO vo: list){
                // 已存在的同一地址不再重复保存
                if(vo.getAddress().equals(address)){
                    continue;
                }
                array.add(getJsonObject(vo));
            }
        }

        searchhistory = GsonUtil.getInstance().convertObjectToJsonString(array);
        Log.i("saveSearchHistory", "searchhistory:" + searchhistory);
        UtilPreference.saveNaviString(context, "navi_history", searchhistory);
    }

    /**
     * 保存Home地址
     * @param context
     * @param address
     * @param obj
     */
    public void saveHomeAddress(Context context, String address, PoiInfo obj){
        // Home is a single object, not a list, so each save replaces the previous one outright.
        JsonObject object = getJsonObject(address, obj);
        String homeStr = GsonUtil.getInstance().convertObjectToJsonString(object);
        Log.i("saveHomeAddress", "saveHomeAddress:" + homeStr);
        UtilPreference.saveNaviString(context, "navi_home", homeStr);
    }

    /**
     * 删除Home地址
     * @param context
     */
    public void removeHomeAddress(Context context){
        // Clearing writes an empty string, which getHomeAddress treats as not set and answers with
        // an empty SuggestionSearchVO.
        UtilPreference.saveNaviString(context, "navi_home", "");
    }

    /**
     * 删除Company地址
     * @param context
     */
    public void removeCompanyAddress(Context context){
        // Same clearing rule as removeHomeAddress: getCompanyAddress then returns an empty
        // SuggestionSearchVO.
        UtilPreference.saveNaviString(context, "navi_company", "");
    }

    /**
     * 保存Company地址
     * @param context
     * @param address
     * @param obj
     */
    public void saveCompanyAddress(Context context, String address, PoiInfo obj){
        // Built exactly like the home entry, only stored under "navi_company".
        JsonObject object = getJsonObject(address, obj);
        String homeStr = GsonUtil.getInstance().convertObjectToJsonString(object);
        Log.i("saveCompanyAddress", "saveCompanyAddress:" + homeStr);
        UtilPreference.saveNaviString(context, "navi_company", homeStr);
    }

    /**
     * 获取Home地址
     * @param context
     * @return
     */
    public SuggestionSearchVO getHomeAddress(Context context){
        // A fresh, empty SuggestionSearchVO rather than null is returned when nothing is stored.
        SuggestionSearchVO vo = new SuggestionSearchVO();
        String homeStr = UtilPreference.getNaviStringValue(context, "navi_home");
        if(StringUtil.isBlank(homeStr)) {
            return vo;
        }
        // Only the "members" field of the stored JSON object is passed on to GsonUtil for
        // conversion.
        homeStr = getMembersArr(homeStr);
        Log.i("getHomeAddress", "getHomeAddress:" + homeStr);
        vo = (SuggestionSearchVO) GsonUtil.getInstance().convertJsonStringToObject(homeStr, SuggestionSearchVO.class);
        return vo;
    }

    /**
     * 获取Company地址
     * @param context
     * @return
     */
    public SuggestionSearchVO getCompanyAddress(Context context){
        // Unlike getHomeAddress, the stored members object is read field by field through getVO.
        // Only address, district, lat and lon are filled, and city is left unset.
        SuggestionSearchVO vo = new SuggestionSearchVO();
        String companyStr = UtilPreference.getNaviStringValue(context, "navi_company");
        if(StringUtil.isBlank(companyStr)) {
            return vo;
        }
        companyStr = getMembersArr(companyStr);
        Log.i("getCompanyAddress", "getCompanyAddress:" + companyStr);
        // A parse failure is printed, and the empty object created above is returned.
        try {
            vo = getVO(companyStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vo;
    }

    /**
     * 获取SuggestionSearchVO对象
     * @param json
     * @return
     * @throws JSONException
     */
    private SuggestionSearchVO getVO(String json) throws JSONException {
        // optString returns an empty string for any missing key, so a partial object still yields
        // a VO. lat and lon are read as strings even when they are stored as JSON numbers.
        JSONObject jsonObject = new JSONObject(json);
        SuggestionSearchVO vo = new SuggestionSearchVO();
        vo.setAddress(jsonObject.optString("address"));
        vo.setDistrict(jsonObject.optString("district"));
        vo.setLat(jsonObject.optString("lat"));
        vo.setLon(jsonObject.optString("lon"));
        return vo;
    }

    /**
     * 封装Json对象，详见SuggestionSearchVO
     * @param address
     * @param obj
     * @return
     */
    private JsonObject getJsonObject(String address, PoiInfo obj){
        // The caller's address becomes "address", while the POI's own address text goes under
        // "district". Coordinates are written as JSON numbers from the POI location, so a null obj
        // or location throws here.
        JsonObject object = new JsonObject();
        object.addProperty("address", address);
        object.addProperty("district", obj.address);
        object.addProperty("lat", obj.location.latitude);
        object.addProperty("lon", obj.location.longitude);
        object.addProperty("city", obj.city);
        return object;
    }

    /**
     * 封装Json对象，详见SuggestionSearchVO
     * @param vo
     * @return
     */
    private JsonObject getJsonObject(SuggestionSearchVO vo){
        // Copies a stored entry back to the same five keys, so re-saved entries keep the layout
        // produced by the PoiInfo overload. lat and lon come from the VO's getters rather than
        // from a location.
        JsonObject object = new JsonObject();
        object.addProperty("address", vo.getAddress());
        object.addProperty("district", vo.getDistrict());
        object.addProperty("lat", vo.getLat());
        object.addProperty("lon", vo.getLon());
        object.addProperty("city", vo.getCity());
        return object;
    }

    /**
     * 获取elements数组
     * @param loginhistory
     * @return
     */
    private String getElementsArr(String loginhistory){
        // Returns an empty string when the text is not a JSON object or lacks the field. Parse
        // errors are printed, not thrown.
        String historyArr = "";
        try {
            JSONObject json = new JSONObject(loginhistory);
            if(json.has("elements")){
                historyArr = json.getString("elements");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyArr;
    }

    /**
     * 获取members对象
     * @param loginhistory
     * @return
     */
    private String getMembersArr(String loginhistory){
        // Counterpart of getElementsArr for the single-object "members" field used by the home and
        // company entries.
        String historyArr = "";
        try {
            JSONObject json = new JSONObject(loginhistory);
            if(json.has("members")){
                historyArr = json.getString("members");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyArr;
    }

    /**
     * Walks the distance thresholds {0, 1, 3, 5, 10, 20, ...} and keeps the last index whose
     * threshold the distance exceeds. It then returns the zoom level at that index in the parallel
     * table, so larger distances give smaller zoom values. Example: 25 exceeds 0 through 20 (index
     * 5) but not 30, so it returns zoomArray[5] = 13. A distance of 2 stops at index 1 and returns
     * 17, and anything above 10000 reaches index 15 and returns 3.
     */
    public int getZoomSize(double disInMeter){
        // This starting value survives only for a distance of 0, a negative distance or NaN, since
        // any positive value passes the 0 threshold; those cases also give 13.
        int index = 5;
        for (int i = 0; i < mileArray.length; i++) {
            double mile = mileArray[i];
            if (disInMeter > mile) {
                // 超过了该距离，需要减少地图缩放级别
                index = i;
            } else {
                break;
            }
        }
        int zoomLevel = zoomArray[index];
        return zoomLevel;
    }

    /**
     * Compares every POI with every other one, including itself, and keeps the largest
     * DistanceUtil result, so the cost grows with the square of the result count. An empty POI
     * list gives 0.0.
     */
    public double getMaxDistance(PoiResult poiResult){
        double maxDis = 0.0;
        List<PoiInfo> poi = poiResult.getAllPoi();
        for(PoiInfo curr:poi){
            for(PoiInfo after:poi){
                double curDis = DistanceUtil.getDistance(curr
                        .location, after.location);
                if(curDis > maxDis){
                    maxDis = curDis;
                }
            }
        }
        return maxDis;
    }
}
