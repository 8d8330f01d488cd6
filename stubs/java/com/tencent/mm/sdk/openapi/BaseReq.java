// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (not served by any registry here):
// the base of a request sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
