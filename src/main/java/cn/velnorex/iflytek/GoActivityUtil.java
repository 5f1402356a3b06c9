/*
 * Turns understood text into a VocieVO reply and opens the matching screen. doMessage(Context,
 * ResultVO) sorts the recognised text into a numeric type and reply text by keywords, and
 * goActivity maps that type to an Activity, with type 2 going through doSelect to a place search.
 * doMessage(Context, String) instead sends raw text to IflytekUtil for understanding. When that
 * result arrives, it is sorted the same way and its screen is opened at once.
 */
package cn.velnorex.iflytek;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.velnorex.mobile.owner.activity.ActivityCarDetection;
import cn.velnorex.mobile.owner.activity.ActivityCarInfoEdit;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityReadyNav;
import cn.velnorex.mobile.owner.activity.ActivityRegulationWeb;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

// 场景判断
public class GoActivityUtil
{

	// 判断场景
	public static VocieVO doMessage(Context context, ResultVO v)
	{
		// Blank text shows a toast and returns null. Otherwise keywords are tried in the order 违章
		// (3), 位置 (4), 车况 (5), 轨迹 (6), so a sentence with several keywords takes the first match,
		// and any keyword wins over a service the engine found.
		VocieVO vo = new VocieVO();
		if (StringUtil.isBlank(v.getText()))
		{
			ToastUtil.showL(context, "您好像没有说话，请重复说一次。");
			vo = null;
		} else
		{
			String time = UtilPreferenceVoice.getTime(context);
			vo.setTime(time);
			String msg = v.getText();
			vo.setRobot(msg);
			vo.setResultVO(v);
			if (msg.contains("违章"))
			{
				vo.setResult("正在为你查询违章信息。 >>");
				vo.setType(3);
			} else if (msg.contains("位置"))
			{
				vo.setResult("已为您找到车辆的位置 >>");
				vo.setType(4);
				// Location, condition and trace need a bound device. With no "deviceNo"
				// preference, the reply becomes a prompt to bind one and the type becomes 7, which
				// goActivity opens as the car info edit screen.
				if (StringUtil.isBlank(UtilPreference.getStringValue(context, "deviceNo")))
				{
					vo.setResult("您还没有绑定设备，没办法查询车辆信息哦，先去绑定设备吧！ >>");
					vo.setType(7);
				}
			} else if (msg.contains("车况"))
			{
				vo.setResult("正在为您的爱车扫描检测。>>");
				vo.setType(5);
				if (StringUtil.isBlank(UtilPreference.getStringValue(context, "deviceNo")))
				{
					vo.setResult("您还没有绑定设备，没办法查询车辆信息哦，先去绑定设备吧！ >>");
					vo.setType(7);
				}
			}
			else if (msg.contains("轨迹"))
			{
				vo.setResult("正在查询您爱车的历史行程轨迹 >>");
				vo.setType(6);
				if (StringUtil.isBlank(UtilPreference.getStringValue(context, "deviceNo")))
				{
					vo.setResult("您还没有绑定设备，没办法查询车辆信息哦，先去绑定设备吧！ >>");
					vo.setType(7);
				}

			} else if (!StringUtil.isBlank(v.getService()))
			{
				// Reached only when no keyword matched and the engine returned a service; this is
				// treated as a place search of type 2, handled later by doSelect.
				vo.setResult("已为您找到要去的地方。 >>");
				vo.setType(2);
			} else
			{
				// Types 1 and -1 have no case in goActivity, so tapping these replies opens
				// nothing.
				if (msg.contains("你好"))
				{
					vo.setResult("您好，很高兴为你服务。");
					vo.setType(1);
				} else
				{
					vo.setResult("您好！没有明白您的意思，惠车通正处于学习阶段，先换个说法试试。");
					vo.setType(-1);
				}
			}
		}
		return vo;
	}

	public static void doMessage(Context context, String msg)
	{
		// Nothing is returned here. The screen opens later from the TextUnderstand callback, and a
		// blank understood text only shows the toast.
		doTextUnderstand(context, msg);
	}

	public static void goActivity(Context context, VocieVO vo)
	{
		// Any type without a case, such as 1 or -1, leaves the switch without starting anything.
		switch (vo.getType())
		{
		case 2:
			// 去找地方
			doSelect(context, vo);
			break;
		case 3:
			// 查违章
			context.startActivity(new Intent(context, ActivityRegulationWeb.class));
			break;
		case 4:
			// 车辆位置
			context.startActivity(new Intent(context, ActivityCarManager.class));
			break;
		case 5:
			// 扫描车辆
			context.startActivity(new Intent(context, ActivityCarDetection.class));
			break;
		case 6:
			// 车辆轨迹
			context.startActivity(new Intent(context, ActivityCarTrace.class));
			break;
		case 7:
			context.startActivity(new Intent(context, ActivityCarInfoEdit.class));
			break;
		}
	}

	// 用户自己说话的文本
	private static void doTextUnderstand(final Context context, String msg)
	{
		// Only TextUnderstand is acted on. The other callbacks stay empty because this path starts
		// only text understanding.
		IflytekUtil iflytekUtil = new IflytekUtil(context)
		{

			@Override
			public void UIChange(int type)
			{

			}

			@Override
			public void TextUnderstand(ResultVO v)
			{
				if (v != null)
				{
					VocieVO vo = doMessage(context, v);
					if (vo != null)
					{
						goActivity(context, vo);
					}
				}
			}

			@Override
			public void SpeechUnderstand(ResultVO vo)
			{

			}

			@Override
			public void ReceiverMessage(String message)
			{

			}

			@Override
			public void Volume(int volume)
			{

			}
		};
		iflytekUtil.startTextUnderstand(msg);
	}

	// 搜地方
	protected static void doSelect(Context context, VocieVO vo)
	{
		// The search key is the engine's POI when present. Otherwise it comes from the service:
		// "restaurant" searches "美食", "hotel" searches "酒店", and any other service searches the
		// user's own words. The extra addressType is always 3.
		if (vo.getType() == 2 && vo.getResultVO() != null)
		{
			Intent intent = new Intent(context, ActivityReadyNav.class);
			intent.putExtra("addressType", 3);
			String searchKey = vo.getResultVO().getPoi();
			if (TextUtils.isEmpty(searchKey))
			{
				if ("restaurant".equals(vo.getResultVO().getService()))
				{
					searchKey = "美食";
				} else if ("hotel".equals(vo.getResultVO().getService()))
				{
					searchKey = "酒店";
				} else
				{
					searchKey = vo.getRobot();
				}
			}
			intent.putExtra("searchKey", searchKey);
			context.startActivity(intent);
		}
	}

}
