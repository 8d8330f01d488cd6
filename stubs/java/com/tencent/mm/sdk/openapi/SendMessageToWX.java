// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (not served by any registry here):
// the share request (message and scene) and its answer.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
