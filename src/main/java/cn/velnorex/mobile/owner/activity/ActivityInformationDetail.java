/*
 * Shows one news item, passed in as the serializable "InformationVO" extra. The title comes from
 * its name, a WebView loads its content URL, and the like and read counts come from the object.
 * setRead(2) then reports a read and puts the server's read count in place. A tap on like checks a
 * local preference of liked ids. If the item was not yet liked, it posts a like, marks the item
 * liked and floats "+1". Otherwise it floats "已赞". Resume, pause and destroy are passed on to the
 * WebView.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InformationVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.UIHelper;
import cn.velnorex.mobile.owner.widget.WebViewView;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInformationDetail extends Container implements View.OnClickListener {
	private WebView mWebView;
	private InformationVO vo;
	private TextView tv_good;
	private TextView tv_one;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
		
		// The extra is required, because the title, the views, the URL and every request read from
		// vo.
		vo = (InformationVO)getIntent().getSerializableExtra("InformationVO");

		initTitle(vo.getInfName());
		
		initView();
		
		// mWebView is set here, after initView, and onResume, onPause and onDestroy rely on it.
		mWebView =(WebView)findViewById(R.id.webview);
		
		// The WebView is configured for JavaScript, self-fitting layout and no cache before
		// openUrl loads the page.
		WebViewView webViewUtil = new WebViewView();
		webViewUtil.setWebView(mWebView);
		webViewUtil.setContext(mContext);
		webViewUtil.setJS(true);
		webViewUtil.setSelfAdaption();
		webViewUtil.setNoCache();
		webViewUtil.openUrl(vo.getInfContentUrl());
		webViewUtil.alarm404();
		
		setRead(2);
	}
	
	/**
	 * type 1: like, type 2: read
	 */
	protected void setRead(final int type) {
		String url = "http://api.carowner.example/socialApp/information/infoLikeOrRead.json";
		RequestParams params = new RequestParams();
		params.add("infoId", vo.getId());
		params.add("type", type+"");

		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// A reply with an integer "obj" replaces the shown count. Type 1 updates the
					// like count and any other type updates the read count. A reply without "obj",
					// bad JSON or a failed request leaves the text unchanged.
					if (result.has("obj")) {
						if (type == 1) {
							tv_good.setText(result.getInt("obj")+"");
						} else {
							textView(R.id.s_eye).setText(result.getInt("obj")+"");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable arg0) {

			}
		});
	}
	
	private void initView() {
		ImageButton ib = (ImageButton) findViewById(R.id.btn_more);
		ib.setOnClickListener(this);
		ib.setImageDrawable(getResources().getDrawable(R.drawable.social_share));
		
		tv_good = textView(R.id.s_good);
		tv_one = textView(R.id.tv_one);
		
		tv_good.setOnClickListener(this);
		// These are the counts stored in the item. The read count is replaced once setRead(2)
		// replies.
		tv_good.setText(vo.getLikeNum() + "");
		textView(R.id.s_eye).setText(vo.getReadNum() + "");
		// 检查点赞情况
		boolean isGood = UtilPreference.isGood(mContext, vo.getId() + "");
		if (isGood) {
			tv_good.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.social_good_s, 0);
		} else {
			tv_good.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.social_good, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			String appname = getResources().getString(R.string.app_name);// 取出应用中定义的名字
			String extra_text = appname + "分享资讯内容：" + "\n" +  vo.getInfName() + "\n" + vo.getInfContentUrl();

			UIHelper.showShare(mContext, extra_text);
			
			break;
		case R.id.s_good:
			// The liked state is kept only in local preferences on this device, not taken from the
			// server.
			boolean isGood = UtilPreference.isGood(mContext, vo.getId() + "");
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.good_nn);
			
			if (isGood) {
				tv_one.setText("已赞");
				tv_one.setVisibility(View.VISIBLE);
				tv_one.startAnimation(animation);
				// The Handler is created on the UI thread in onClick, so the label is hidden there
				// after 1000 ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tv_one.setVisibility(View.GONE);
					}
				}, 1000);
			} else {
				tv_one.setText("+1");
				setRead(1);
				tv_good.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.social_good_s, 0);
				tv_one.setVisibility(View.VISIBLE);
				tv_one.startAnimation(animation);
				// The item is marked liked locally right after the asynchronous like request is
				// sent, whatever the server replies.
				UtilPreference.saveGood(mContext, vo.getId() + "");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						tv_one.setVisibility(View.GONE);
					}
				}, 1000);
			}
			
			break;
		}
	}

	@Override
	protected void onResume() {
		// The WebView's resume and pause follow the activity. In onDestroy the WebView is
		// destroyed before super.onDestroy.
		mWebView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		super.onPause();
	}
}
