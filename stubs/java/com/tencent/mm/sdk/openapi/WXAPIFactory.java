// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served by any registry here),
// with a stand-in for the WeChat app behind it: sendReq answers as WeChat does, by starting
// <package>.wxapi.WXEntryActivity (new task) with the result in the intent's extras; the answered error code is
// nextErrCode (ERR_OK unless a test sets it). handleIntent reads those extras back into a SendMessageToWX.Resp
// for the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/** The error code that the stand-in WeChat answers the next requests with. */
	public static int nextErrCode = BaseResp.ErrCode.ERR_OK;

	public static final String EXTRA_ERR_CODE = "_wxapi_stub_errcode";
	public static final String EXTRA_TRANSACTION = "_wxapi_stub_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StubWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StubWXAPI(context);
	}

	private static class StubWXAPI implements IWXAPI {
		private final Context context;

		StubWXAPI(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		/**
		 * Always true here. The WeChat SDK gives false when WeChat is not installed.
		 */
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERR_CODE, nextErrCode);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
				return false;
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
