/*
 * Shows a traffic-violation web page for the signed-in user in an embedded WebView. onCreate hands
 * the WebView to a WebViewView helper with JavaScript enabled and loads the address that getURL
 * builds. getURL reads the stored user name and appends the fixed user-from value. It encrypts
 * that text with AES through encrypt, then URL-encodes the Base64 result and sends it as the token
 * query parameter next to the user id.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.WebViewView;
import cn.velnorex.yl.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 违章信息网页
 */
@SuppressWarnings("deprecation")
public class ActivityRegulationWeb extends Container {

    private final String TAG = "FragmentRegulation";
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		MyActivityManager.getInstance().addActivity(this);

        initTitle("违章信息");
		
		mWebView = (WebView) findViewById(R.id.webview);
		WebViewView cjView = new WebViewView();
		cjView.setWebView(mWebView);
		cjView.setContext(mContext);
		cjView.setJS(true);
		// getURL runs on every creation, so the token is rebuilt from whatever user name is stored
		// at that moment.
		cjView.openUrl(getURL());
		cjView.alarm404();
	}
	
	public String getURL() {
        String HC_GET_REGULATION = "https://wap.cx580.com/illegal";
        String USER_FROM = "USER_FROM_PLACEHOLDER";
        String REGULATION_KEY = "KEY_PLACEHOLDER!";

        String username = UtilPreference.getStringValue(mContext, "userName");
        // The plaintext is the user name followed by the user-from value, e.g. user "abc" gives
        // "abc" + USER_FROM.
        String uid_token = username + USER_FROM;
        //加密
        String token = encrypt(uid_token, REGULATION_KEY);
        //编码
        String userId = username;
        try {
            // Base64 output can hold '+', '/' and '=', which have meaning in a query string, so
            // the token is percent-encoded before it is joined into the URL.
            token = URLEncoder.encode(token, "UTF-8");
            userId = URLEncoder.encode(username, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String url = HC_GET_REGULATION
                + "?user_id=" + userId
                + "&user_from=" + USER_FROM
                + "&token=" + token;
        // Only the base address is logged, so the token and user id are kept out of the log.
        Log.d(TAG, "url=>" + HC_GET_REGULATION);
        return url;
    }

    @SuppressLint("TrulyRandom")
    private String encrypt(String content, String key) {
        byte[] encryptedData = null;
        try {
            // The key is taken from the string's bytes in the platform default charset, and AES
            // accepts only 16, 24 or 32 byte keys, so REGULATION_KEY must encode to one of those
            // lengths.
            SecretKeySpec skey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            encryptedData = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PKCS5 padding rounds the ciphertext up to a 16-byte block, so a 10-byte input gives 16
        // bytes, which Base64 turns into 24 characters.
        return new String(Base64.encodeBase64(encryptedData));
    }
}
