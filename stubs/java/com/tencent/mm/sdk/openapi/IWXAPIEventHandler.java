// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (not served by any registry here):
// receives what handleIntent reads from WeChat's intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
