/*
 * Wraps three iFlytek engines (dictation, text understanding and speech understanding) and turns
 * their callbacks into calls on abstract methods that a subclass implements. Each start method
 * creates its engine on first use, cancels any session still running, then starts a new one with
 * the listener held by this instance. The engines are static, so every instance shares them, and
 * onDestory cancels and destroys all three and clears the fields so the next start rebuilds them.
 * Dictation results arrive in pieces and are joined before ReceiverMessage is called.
 */
package cn.velnorex.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IflytekUtil
{
	private static final String TAG = "IflytekUtil";

	/**
	 * These are static and created lazily, so stop and onDestory check for null in case an engine
	 * was never started.
	 */
	private static SpeechRecognizer mIat;// 语音听写对象
	private static TextUnderstander mTud;// 文字理解
	private static SpeechUnderstander mSud;// 语音理解

	// 结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Used to create the engines and to show toasts.
	 */
	private Context context;

	public IflytekUtil(Context context)
	{
		this.context = context;
	}

	// 当UI改变时调用
	public abstract void UIChange(int type);

	// 语音听写结果回调
	public abstract void ReceiverMessage(String message);

	/**
	 * 初始化听写
	 * 
	 */
	private void initSpeechRecord()
	{
		// A failed init is reported only by toast and log; the parameters below are still set on
		// the returned object.
		mIat = SpeechRecognizer.createRecognizer(context, new InitListener()
		{

			@Override
			public void onInit(int code)
			{
				Log.d(TAG, "SpeechRecognizer init() code = " + code);
				if (code != 0)
				{
					showTip("初始化语音听写失败，错误码：" + code);
					Log.e(TAG, "初始化语音听写失败，错误码：" + code);
				}
			}
		});

		mIat.setParameter("engine_type", "mix");
		mIat.setParameter("result_type", "json");// 结果结构
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");
		mIat.setParameter("vad_bos", "4000");// 句前句末容错
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "1");
		// ASR_PTT：是否保留标点符号(1为保留 0为不保留)

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意SDCard的读写权限
		if (!"mounted".equals(Environment.getExternalStorageState()))
		{
			showTip("检测是否有无SD卡！");
			Log.e(TAG, "检测无SD卡！");
		} else
		{
			// When external storage is mounted, the recording is saved as a wav file under msc.
			// Otherwise only a toast is shown, and dictation runs without saving audio.
			mIat.setParameter("audio_format", "wav");
			mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
		}

	}

	// 初始化文字理解
	private void initTextUnderstand()
	{

		// No parameters are set, so text understanding uses the engine defaults.
		mTud = TextUnderstander.createTextUnderstander(context, new InitListener()
		{
			@Override
			public void onInit(int code)
			{
				Log.d(TAG, "TextUnderstander init() code = " + code);
				if (code != 0)
				{
					showTip("初始化语义理解失败，错误码：" + code);
					Log.e(TAG, "初始化语义理解失败，错误码：" + code);
				}
			}
		});

	}

	// 初始化语音理解
	private void initSpeechUnderstand()
	{

		mSud = SpeechUnderstander.createUnderstander(context, new InitListener()
		{
			@Override
			public void onInit(int code)
			{
				Log.d(TAG, "SpeechRecognizer init() code = " + code);
				if (code != 0)
				{
					showTip("初始化语音分析失败，错误码：" + code);
					Log.e(TAG, "初始化语音分析失败，错误码：" + code);
				}
			}
		});

		// These are the same settings as dictation, including the audio path, so both engines
		// write the same file and a later session overwrites the earlier recording.
		mSud.setParameter("engine_type", "mix");
		mSud.setParameter("result_type", "json");
		mSud.setParameter("language", "zh_cn");
		mSud.setParameter("accent", "mandarin");
		mSud.setParameter("vad_bos", "4000");
		mSud.setParameter("vad_eos", "1000");
		mSud.setParameter("asr_ptt", "1");

		// 设置音频保存路径，保存音频格式支持pcm、wav.请注意SDCard的读写权限
		if (!"mounted".equals(Environment.getExternalStorageState()))
		{
			showTip("检测是否有无SD卡！");
			Log.e(TAG, "检测无SD卡！");
		} else
		{
			mSud.setParameter("audio_format", "wav");
			mSud.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
		}

	}

	// 开始语音听写
	public void startRecognize()
	{
		// The engine is created on the first call. An unfinished session is cancelled before a new
		// one starts.
		if (mIat == null)
		{
			initSpeechRecord();
		}

		if (mIat.isListening())
		{
			mIat.cancel();
		}

		Log.i(TAG, "***********开启语音识别*************");
		// Clearing here keeps pieces of a previous utterance out of the joined text.
		mIatResults.clear();
		int ret = 0;
		ret = mIat.startListening(mRecognizerListener);

		if (ret != 0)
		{
			showTip("听写失败,错误码：" + ret);
			Log.e(TAG, "听写失败,错误码：" + ret);
		}
	}

	// 开始文字理解
	public void startTextUnderstand(String text)
	{
		if (mTud == null)
		{
			initTextUnderstand();

		}
		if (mTud.isUnderstanding())
		{
			mTud.cancel();

		}
		int ret = 0;

		// The result returns through mTextUnderstanderListener, which builds a ResultVO and calls
		// TextUnderstand.
		ret = mTud.understandText(text, mTextUnderstanderListener);

		if (ret != 0)
		{
			showTip("语义理解失败,错误码:" + ret);

		}

	}

	public void startSpeechUnderstand()
	{
		if (mSud == null)
		{
			initSpeechUnderstand();

		}
		if (mSud.isUnderstanding())
		{
			mSud.cancel();

		}
		Log.i(TAG, "***********开启语音解析*************");
		int ret = 0;

		// Results return through mSpeechUnderstandListener, which calls SpeechUnderstand with the
		// parsed text, service and POI.
		ret = mSud.startUnderstanding(mSpeechUnderstandListener);

		if (ret != 0)
		{
			showTip("听写分析,错误码：" + ret);
			Log.e(TAG, "听写分析,错误码：" + ret);
		}

	}

	// 停止语音听写和语音理解
	public void stop()
	{
		// Only dictation and speech understanding are stopped here; a running text understanding
		// is left alone.
		Log.i(TAG, "停止语音听写：");

		// 停止语音听写
		if (mIat != null && mIat.isListening())
		{

			mIat.stopListening();

		}

		// 停止语音理解
		if (mSud != null && mSud.isUnderstanding())
		{
			mSud.stopUnderstanding();

		}

	}

	public void onDestory()
	{
		// Because the engines are static, destroying them here affects every instance. The fields
		// are set to null so the next start call creates new engines.
		if (mIat != null)
		{
			mIat.cancel();
			mIat.destroy();
			mIat = null;
		}
		if (mTud != null)
		{
			mTud.cancel();
			mTud.destroy();
			mTud = null;
		}
		if (mSud != null)
		{
			mSud.cancel();
			mSud.destroy();
			mSud = null;
		}

	}

	// 文字理解的结果
	public abstract void TextUnderstand(ResultVO v);

	// 语音理解的结果
	public abstract void SpeechUnderstand(ResultVO vo);

	// 音量变化
	public abstract void Volume(int volume);

	// 语音识别回调
	private RecognizerListener mRecognizerListener = new RecognizerListener()
	{
		// 开始说话
		@Override
		public void onBeginOfSpeech()
		{
			Log.i(TAG, "开始说话");
			// UIChange(0) marks the start of speech and UIChange(1) its end; the
			// speech-understanding listener uses the same two codes.
			UIChange(0);
		}

		// 错误码抓取
		@Override
		public void onError(SpeechError error)
		{

			// Only error code 10118 gets the no-speech toast, and every error is logged.
			if (error.getErrorCode() == 10118)
			{
				showTip("您没有说话");
			}
			Log.e(TAG, error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech()
		{
			Log.i(TAG, "结束说话");

			UIChange(1);
		}

		// 返回结果
		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{
			// Each piece is stored under its "sn" field. The LinkedHashMap keeps arrival order, so
			// sn 1 "今天" and sn 2 "天气" join into "今天天气", and a repeated sn replaces its earlier
			// piece.
			String text = JsonParser.parseIatResult(results.getResultString());

			String sn = null;
			try
			{
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			mIatResults.put(sn, text);

			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet())
			{
				resultBuffer.append(mIatResults.get(key));
			}
			// Partial results only update the map; the joined text reaches ReceiverMessage once,
			// on the last piece.
			if (isLast)
			{
				ReceiverMessage(resultBuffer.toString());
				Log.i(TAG, "录音结束：" + resultBuffer.toString());
			}

		}

		// 音量变化时
		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			Volume(volume);
		}

		// 扩展
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
		}
	};

	// 讯飞的文字分析
	private TextUnderstanderListener mTextUnderstanderListener = new TextUnderstanderListener()
	{
		// 返回的结果用下面的方法
		@Override
		public void onResult(final UnderstanderResult result)
		{
			// A null result is only logged and an empty result string is dropped, so
			// TextUnderstand is not called in either case.
			if (null != result)
			{
				String res = result.getResultString();
				if (!TextUtils.isEmpty(res))
				{
					String text = JsonParser.parseResultText(res);
					String service = JsonParser.parseResultService(res);
					String poi = JsonParser.parseResultPoi(res);
					ResultVO vo = new ResultVO();
					vo.setPoi(poi);
					vo.setText(text);
					vo.setService(service);
					TextUnderstand(vo);
				}
			} else
			{
				Log.i(TAG, "没有获取到关键字");
			}

		}

		@Override
		public void onError(SpeechError errer)
		{
			// Errors are only logged and TextUnderstand is not called, so the caller's callback
			// does not run for a failed request.
			Log.i(TAG, "请确认您下载sdk时是否勾选语义场景和私有语义的发布" + errer.getErrorCode());
		}
	};

	// 讯飞的语义分析
	private SpeechUnderstanderListener mSpeechUnderstandListener = new SpeechUnderstanderListener()
	{
		// 音量变化时
		@Override
		public void onVolumeChanged(int volume, byte[] data)
		{
			Volume(volume);
		}

		// 开始说话
		@Override
		public void onBeginOfSpeech()
		{
			Log.i(TAG, "开始说话");
			UIChange(0);
		}

		// 错误码抓取
		@Override
		public void onError(SpeechError error)
		{

			if (error.getErrorCode() == 10118)
			{
				showTip("您没有说话");
			}
			Log.e(TAG, error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech()
		{
			Log.i(TAG, "结束说话");

			UIChange(1);
		}

		// 扩展
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
		}

		@Override
		public void onResult(UnderstanderResult res)
		{

			// The result is parsed with the same JsonParser calls as text understanding, and an
			// empty result string is ignored.
			if (!TextUtils.isEmpty(res.getResultString()))
			{
				String text = JsonParser.parseResultText(res.getResultString());
				String service = JsonParser.parseResultService(res.getResultString());
				String poi = JsonParser.parseResultPoi(res.getResultString());
				ResultVO vo = new ResultVO();
				vo.setPoi(poi);
				vo.setText(text);
				vo.setService(service);
				SpeechUnderstand(vo);
			}
		}
	};

	private void showTip(final String str)
	{
		// Uses the context passed to the constructor, so the tip appears from the instance whose
		// engine or listener reports it.
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

}
