// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served. There is no WeChat
// here and a payment never goes through: a pay request opens the app's
// <package>.wxapi.WXPayEntryActivity with a pay answer (type 5) carrying ERR_COMM, as WeChat does
// when a payment fails. Other requests are refused (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory
{
	private static final int TYPE_PAY = 5;
	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";

	private WXAPIFactory()
	{
	}

	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI
	{
		private final Context context;

		WXApi(Context context)
		{
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId)
		{
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req)
		{
			if (!(req instanceof PayReq))
			{
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, TYPE_PAY);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			if (!(context instanceof Activity))
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try
			{
				context.startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				return false;
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
		{
			if (intent == null || !intent.hasExtra(EXTRA_TYPE))
			{
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp()
			{
				@Override
				public int getType()
				{
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}
