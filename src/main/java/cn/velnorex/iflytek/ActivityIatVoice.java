/*
 * A voice and text assistant screen for the car stored under the "chePai" preference. The user
 * speaks or types a request, IflytekUtil recognises and interprets it, and doMessage turns the
 * result into a reply. The reply is spoken, saved to history, added to the list and then used to
 * open another screen. IflytekUtil callbacks drive the recording overlay: volume changes the
 * microphone image, UIChange(0) marks recognition as started, and any other value closes the
 * overlay. isFirst controls a one-time guide layer (ll_home), isStart gates the finish button, and
 * isVoice switches between voice and keyboard input.
 */
package cn.velnorex.iflytek;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.tts.TTSUtil;
import cn.velnorex.mobile.owner.activity.ActivityCarDetection;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityRegulationWeb;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ADBannerView;
import cn.velnorex.yl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * mContext and the textView, imageView, linearLayout and editText lookups are used here without
 * being declared, so they come from Container.
 */
public class ActivityIatVoice extends Container implements View.OnClickListener {

	private final String TAG = "ActivityIatVoice";
	/**
	 * Set from the launch Intent and only ever cleared afterwards, so the guide layer can appear
	 * at most once per Activity instance.
	 */
	private boolean isFirst;
	private String chePai;
	private IflytekUtil iflytekUtil;
	private ListView listview;
	/**
	 * The adapter holds this same list, so the list is changed in place and then
	 * notifyDataSetChanged() is called, never replaced.
	 */
	private List<VocieVO> list = new ArrayList<VocieVO>();
	private AdapterVoice adapter;
	private boolean isStart=false;// 标识符，语音识别开始后才允许点击完成关闭说话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_main);
		// Read before initTitle, which puts it in the header and in the clear-history prompt.
		chePai = UtilPreference.getStringValue(mContext, "chePai");
		boolean voice = getIntent().getBooleanExtra("voice", false);
		isFirst = getIntent().getBooleanExtra("isFirst", false);// 弹出新手引导
		initTitle();
		initIflytek();
		initView();
		initListView();
		initBgView();
		// performClick runs the same branch as a tap, which uses iflytekUtil and ll_voice, so it
		// has to come after the init calls.
		if (voice) {
			imageView(R.id.iv_xf_voice).performClick();
		}
	}

	/** 引导界面 */
	private void initBgView() {
		FrameLayout content = (FrameLayout) findViewById(R.id.content);
		View child = LayoutInflater.from(mContext).inflate(R.layout.fragment_homepage_2, null);
		TextView tv_car = (TextView) child.findViewById(R.id.tv_car_s);
		tv_car.setText(UtilPreference.getStringValue(mContext, "chePai"));
		LinearLayout ll_advertis = (LinearLayout) child.findViewById(R.id.advertis);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_advertis.getLayoutParams();
		// For example, a screen 1080 px wide gives an advert row 432 px high.
		linearParams.height = (int) (ScreenUtils.getScreenWidth(mContext) / 2.5);// 使图片完全显示
		ll_advertis.setLayoutParams(linearParams);
		ADBannerView adView = new ADBannerView(mContext, true, null);
		ll_advertis.addView(adView);
		content.addView(child);
	}

	private void initIflytek() {
		iflytekUtil = new IflytekUtil(mContext) {

			@Override
			public void Volume(int volume) {
				setVolume(volume);
			}

			@Override
			public void UIChange(int what) {
				if (what == 0) {// 音频流识别开始
					textView(R.id.tv_voice_ok).setText("点击完成");
					isStart=true;
				} else {
					// Any value other than 0 closes the overlay and the guide, stops recognition
					// and resets the finish label to its idle text.
					ll_voice.setVisibility(View.GONE);
					findViewById(R.id.ll_home).setVisibility(View.GONE);
					isFirst = false;
					iflytekUtil.stop();
					textView(R.id.tv_voice_ok).setText("请说话");
				}
			}

			@Override
			public void ReceiverMessage(String message) {
			}

			@Override
			public void TextUnderstand(ResultVO resultVO) {
				doMessage(resultVO);
				Log.e(TAG, "服务类型：" + resultVO.getService() + "\n 关键字：" + resultVO.getPoi());

			}

			@Override
			public void SpeechUnderstand(ResultVO resultVO) {
				doMessage(resultVO);
				Log.e(TAG, "服务类型：" + resultVO.getService() + "\n 关键字：" + resultVO.getPoi());

			}

		};
	}

	/** 根据音量改变图片 */
	protected void setVolume(int volume) {
		// The volume maps to five images: 0–3, 4–10, 11–15, 16–20, and above 20. For example, a
		// volume of 12 shows xf_voice_2.
		if (volume <= 3) {
			voiceView.setImageDrawable(getResources().getDrawable(R.drawable.xf_voice_0));
		} else if (volume <= 10) {
			voiceView.setImageDrawable(getResources().getDrawable(R.drawable.xf_voice_1));
		} else if (volume <= 15) {
			voiceView.setImageDrawable(getResources().getDrawable(R.drawable.xf_voice_2));
		} else if (volume <= 20) {
			voiceView.setImageDrawable(getResources().getDrawable(R.drawable.xf_voice_3));
		} else {
			voiceView.setImageDrawable(getResources().getDrawable(R.drawable.xf_voice_4));
		}

	}

	private void initListView() {
		List<VocieVO> data = UtilPreferenceVoice.getHistory(mContext);
		// Clearing first keeps a repeat call from duplicating the stored entries.
		list.clear();
		list.addAll(data);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AdapterVoice(mContext, list);
		listview.setAdapter(adapter);
		if (list.size() > 0) {
			// Scrolls to the last entry, which is the newest.
			listview.setSelection(list.size() - 1);
		}
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText(chePai);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				iflytekUtil.onDestory();
			}
		});
		TextView tv_right = textView(R.id.tv_common);
		tv_right.setText("清除");
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertUtils.alert("是否清除" + chePai + "的相关记录", "", mContext, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Clears both the stored history and the in-memory list, so the visible
						// list and the saved one stay in step.
						UtilPreferenceVoice.clearHistory(mContext);
						list.clear();
						adapter.notifyDataSetChanged();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	private LinearLayout ll_voice;
	private ImageView voiceView;
	/**
	 * Starts in voice mode. Each tap on iv_keyboard_or_voice flips it and swaps the voice button
	 * for the text field, or back.
	 */
	private boolean isVoice = true;

	private void initView() {
		findViewById(R.id.iv_xf_add).setOnClickListener(this);// 更多
		findViewById(R.id.iv_keyboard_or_voice).setOnClickListener(this);
		findViewById(R.id.iv_xf_voice).setOnClickListener(this);
		findViewById(R.id.bottom_1).setOnClickListener(this);
		findViewById(R.id.bottom_2).setOnClickListener(this);
		findViewById(R.id.bottom_3).setOnClickListener(this);
		findViewById(R.id.bottom_4).setOnClickListener(this);
		ll_voice = linearLayout(R.id.ll_voice);
		// 180 out of 255 makes the overlay background partly see-through.
		ll_voice.getBackground().setAlpha(180);
		voiceView = imageView(R.id.voiceView);
		findViewById(R.id.backBtn2).setOnClickListener(this);
		findViewById(R.id.tv_voice_ok).setOnClickListener(this);
		findViewById(R.id.tv_send).setOnClickListener(this);
		textView(R.id.tv_voice_ok).setOnClickListener(this);
		editText(R.id.et_xf).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button replaces the mode toggle only while the field holds text, so a
				// send always carries at least one character.
				if (s.toString().length() > 0) {
					findViewById(R.id.iv_keyboard_or_voice).setVisibility(View.GONE);
					findViewById(R.id.tv_send).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.iv_keyboard_or_voice).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_send).setVisibility(View.GONE);
				}
			}
		});

		textView(R.id.tv_voice_tips).setText(Html.fromHtml("<font color='white'>你可以这样说</font><br/>"
				+ "<font color='white'>把</font><font color='#2db6ac'>历史轨迹</font><font color='white'>发给我</font><br/>"
				+ "<font color='white'>有没有</font><font color='#2db6ac'>违章</font><br/>"
				+ "<font color='white'>我现在的位置</font><font color='#2db6ac'>位置</font><br/>"
				+ "<font color='#2db6ac'>导航</font><font color='white'>到植物园</font>"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_xf_add:// 更多
			hideKeyboard();
			LinearLayout ll = linearLayout(R.id.ll_btn_container);
			ll.setVisibility(ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;

		case R.id.bottom_1:
			startActivity(new Intent(mContext, ActivityCarManager.class));
			break;
		case R.id.bottom_2:
			startActivity(new Intent(mContext, ActivityCarTrace.class));
			break;
		case R.id.bottom_3:
			startActivity(new Intent(mContext, ActivityCarDetection.class));
			break;
		case R.id.bottom_4:
			startActivity(new Intent(mContext, ActivityRegulationWeb.class));
			break;

		case R.id.iv_xf_voice:
			// The guide shows only on the first voice tap of a screen launched with isFirst. Every
			// later tap hides it.
			if (isFirst) {
				findViewById(R.id.ll_home).setVisibility(View.VISIBLE);
				isFirst = false;
			} else {
				findViewById(R.id.ll_home).setVisibility(View.GONE);
			}
			hideKeyboard();
			ll_voice.setVisibility(View.VISIBLE);
			// Cleared so that tv_voice_ok ignores taps until UIChange(0) reports that recognition
			// has begun.
			isStart=false;
			iflytekUtil.startSpeechUnderstand();
			break;
		case R.id.backBtn2:
			findViewById(R.id.ll_home).setVisibility(View.GONE);
			isFirst = false;
			ll_voice.setVisibility(View.GONE);
			// Closing the overlay calls onDestory() rather than the stop() used by the finish
			// button.
			iflytekUtil.onDestory();
			break;
		case R.id.tv_voice_ok:
			findViewById(R.id.ll_home).setVisibility(View.GONE);
			isFirst = false;
			// Before recognition starts, a tap only hides the guide and leaves the overlay open.
			if(isStart){
				ll_voice.setVisibility(View.GONE);
				iflytekUtil.stop();
				textView(R.id.tv_voice_ok).setText("请说话");
			}
			
			break;
		case R.id.tv_send:
			hideKeyboard();
			// The reply arrives later through TextUnderstand, which leads to the same doMessage as
			// voice input.
			iflytekUtil.startTextUnderstand(editText(R.id.et_xf).getText().toString());
			editText(R.id.et_xf).setText("");
			break;
		case R.id.iv_keyboard_or_voice:
			linearLayout(R.id.ll_btn_container).setVisibility(View.GONE);
			isVoice = !isVoice;
			if (isVoice) {
				hideKeyboard();
				imageView(R.id.iv_keyboard_or_voice).setImageDrawable(getResources().getDrawable(R.drawable.xf_keyboard));
				findViewById(R.id.et_xf).setVisibility(View.GONE);
				findViewById(R.id.iv_xf_voice).setVisibility(View.VISIBLE);
			} else {
				imageView(R.id.iv_keyboard_or_voice).setImageDrawable(getResources().getDrawable(R.drawable.xf_voice_l));
				findViewById(R.id.et_xf).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_xf_voice).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iflytekUtil.onDestory();
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		// Hides the keyboard only when the window's soft input mode differs from
		// SOFT_INPUT_STATE_HIDDEN and some view has focus, because the token comes from that view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/** 语音识别的处理 */
	private void doMessage(ResultVO v) {
		// Any recognition result, even one that produces no reply, hides the guide for good.
		findViewById(R.id.ll_home).setVisibility(View.GONE);
		isFirst = false;
		if (v != null) {
			// A null reply stops everything here: nothing is spoken, saved, listed or opened.
			VocieVO vocieVO = GoActivityUtil.doMessage(mContext, v);
			if (vocieVO != null) {
				// 播放
				TTSUtil.getInstance(mContext).play(vocieVO.getResult());
				// 保存历史
				UtilPreferenceVoice.saveHistory(mContext, vocieVO);
				// Saved to preferences and added to the list in the same order, so the list
				// matches what initListView would load next time.
				list.add(vocieVO);
				adapter.notifyDataSetChanged();
				if (list.size() > 0) {
					listview.setSelection(list.size() - 1);
				}
				Log.i(TAG, vocieVO.toString());
				// Navigation comes last, after the reply has been spoken and recorded.
				GoActivityUtil.goActivity(mContext, vocieVO);
			}
		}
	}
}
