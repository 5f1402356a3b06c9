/*
 * Registers the logged-in user with the store service and caches the returned member details. init
 * sends a GET whose account is the fixed store name plus the saved "userName" and whose org id is
 * that same name. When the response's "obj" object parses, it saves the org values and the member
 * id, name, account and status into preferences, then reports through the optional InitListener.
 * Parsing errors and HTTP failures go to the listener's failed method, or are logged when no
 * listener is given.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class StoreUtil {
    private static final String TAG = "StoreUtil";
    public static final String STORE_NAME = "axwy";

    public static void init(Context context, InitListener initListener){
        String url = "https://api.store.example/shopapp/login/getMember";

        RequestParams param = new RequestParams();
        // Example: with a saved userName of "u1", the account sent is "axwyu1".
        param.add("account", STORE_NAME+UtilPreference.getStringValue(context, "userName"));
        param.add("orgId", STORE_NAME);
        HttpUtil.get(url, param, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Read before any save, so a response without an "obj" object throws here and
                    // leaves the stored member values untouched. Missing fields inside obj are
                    // saved as empty strings by optString.
                    JSONObject objStatus = json.getJSONObject("obj");
                    UtilPreference.saveString(context, "ORG_ID", STORE_NAME);
                    UtilPreference.saveString(context, "ONAME", STORE_NAME);
                    UtilPreference.saveString(context, "memberId", objStatus.optString("id"));
                    UtilPreference.saveString(context, "memberName", objStatus.optString("name"));
                    UtilPreference.saveString(context, "memberAccount", objStatus.optString("account"));
                    UtilPreference.saveString(context, "memberStatus", objStatus.optString("status"));

                    if(initListener != null) {
                        // Called only after all values are saved, so the listener can read them
                        // from preferences.
                        initListener.success(response);
                    }
                } catch (Exception e) {
                    if(initListener != null) {
                        initListener.failed(e);
                    }else{
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void failed(Throwable error) {
                // Errors without a message still reach the listener, but are not logged.
                if(error != null){
                    if(initListener != null) {
                        initListener.failed(error);
                    }else if(error.getMessage() != null){
                        Log.e(TAG, error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Has package access only, so only code in this package can implement it. Callers elsewhere
     * can still pass null to init.
     */
    interface InitListener{
        void success(String response);

        void failed(Throwable e);
    }
}
