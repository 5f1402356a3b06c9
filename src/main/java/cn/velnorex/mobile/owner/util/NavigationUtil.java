/*
 * Starts turn-by-turn navigation with the Baidu navigation SDK from the current activity.
 * getInstance records the caller's activity in a static field and creates the single instance
 * once; that step starts location updates and initializes the navigation engine. navigate fills
 * the static start and end fields, falling back to stored location preferences for a blank start,
 * and shows a confirmation dialog. Confirming runs doNavigator, which checks the engine and the
 * start coordinates before launching the navigator and opening BaiduNavigatorActivity. onDestroy
 * stops the location updates the constructor started.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * 导航类
 */
public class NavigationUtil {
    private static final String TAG = "NavigationUtil";
    private static NavigationUtil instance;
    /**
     * Replaced on every getInstance call, so dialogs, error messages and the navigator activity
     * use the most recent caller. doNavigator casts it to Container, so callers must be Container
     * activities.
     */
    private static Activity activity;

    private NavigationUtil(Activity activity){
        NavigationUtil.activity = activity;
        LocationUtil.getInstance(activity).startLocation(false);
        // Reached only through the first getInstance call, so the engine is initialized once per
        // process. The SD card path passed in is null when external storage isn't mounted, and the
        // auth callback only logs whether the key check returned status 0.
        BaiduNaviManager.getInstance().initEngine(activity, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                String result;
                if (0 == status) {
                    result = "key校验成功!";
                } else {
                    result = "key校验失败, " + msg;
                }
                Log.i(TAG, result);
            }
        });
    }

    public static NavigationUtil getInstance(Activity activity){
        // Updated before the null check, so later callers replace the stored activity even though
        // the engine is not initialized again.
        NavigationUtil.activity = activity;
        if (instance == null) {
            instance = new NavigationUtil(activity);
        }
        return instance;
    }

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        @Override
        public void engineInitStart() {
        }

        @Override
        public void engineInitSuccess() {
            Log.i(TAG, "初始化导航引擎成功");
        }

        @Override
        public void engineInitFail() {
            Log.i(TAG, "初始化导航引擎失败");
        }
    };

    public void navigate(String sourceLat, String sourceLon, String sourceAddr, String exlat, String exlon ,String exaddress){
        // Each start field falls back independently to the last stored location, so a caller can
        // pass blank values to navigate from the current position.
        sLat = sourceLat;
        if (StringUtil.isBlank(sourceLat)) {
            sLat = UtilPreference.getStringValue(activity, "locationLat");
        }

        sLon = sourceLon;
        if (StringUtil.isBlank(sLon)) {
            sLon = UtilPreference.getStringValue(activity, "locationLon");
        }

        sAddress = sourceAddr;
        if (StringUtil.isBlank(sAddress)) {
            sAddress = UtilPreference.getStringValue(activity, "locationAddress");
        }

        eLat = exlat;
        eLon = exlon;
        eAddress = exaddress;
        // Destination strings are converted to doubles here, before the dialog, while the start
        // coordinates stay strings until doNavigator.
        doNavTip(StringUtil.getDouble(eLat), StringUtil.getDouble(eLon), eAddress);
    }

    //起点
    private static String sLat,sLon,sAddress;

    //终点
    private static String eLat,eLon,eAddress;

    /**
     * 弹出提示框
     * @param eLat
     * @param eLon
     * @param eAddr
     */
    private static void doNavTip(final double eLat, final double eLon, final String eAddr){
        // The dialog reads the static sAddress when it is shown, while the destination values are
        // captured as finals for the confirm listener. The cancel button has no listener.
        AlertUtils.alert("当前位置：" + sAddress + "\n目的地：" + eAddr, activity, "导航", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doNavigator(eLat, eLon, eAddr);
            }
        }, null);
    }

    private static void doNavigator(final double eLat, final double eLon, final String eAddr){
        // Launching is refused while the SDK reports the engine as not ready.
        boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(activity.getApplicationContext());
        if (!isInitSuccess) {
            ((Container)activity).showErrorMsg("初始化导航引擎失败，请稍后再试！");
            Log.i(TAG, "初始化导航引擎失败，请稍后再试！");
            return;
        }

        // Blank coordinates here mean neither the caller nor the stored location preferences
        // supplied a start point.
        if (StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon)) {
            ((Container)activity).showErrorMsg("定位失败，请稍后再试！");
            Log.i(TAG, "定位失败，请稍后再试！");
            return;
        }

        Log.i(TAG, "当前位置：" + sAddress + ";经度 " + sLon + " 纬度 " + sLat);
        Log.i(TAG, "目的地：" + eAddr + ";经度 " + eLon + " 纬度 " + eLat);

        double sLatD = StringUtil.getDouble(sLat);
        double sLonD = StringUtil.getDouble(sLon);
        // BNaviPoint takes longitude before latitude, and both ends are declared as BD09_MC
        // coordinates.
        BNaviPoint sNP = new BNaviPoint(sLonD, sLatD, sAddress, BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint eNP = new BNaviPoint(eLon, eLat, eAddr, BNaviPoint.CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(activity, sNP, eNP, 2, true,
                1, new BaiduNaviManager.OnStartNavigationListener() {
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // The SDK hands back its configuration bundle, which is passed unchanged
                        // as extras to the app's own navigator activity.
                        Intent intent = new Intent(activity, BaiduNavigatorActivity.class);
                        intent.putExtras(configParams);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {

                    }
                });
    }

    /**
     * Stops location and detaches its listener. The navigation engine and the static activity
     * reference are left as they are.
     */
    public void onDestroy(){
        //定位关闭
        LocationUtil.getInstance(activity).onStop();
        LocationUtil.getInstance(activity).setLocationListener(null);
    }

}
