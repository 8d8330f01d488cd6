// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (not served by any registry here):
// a shared web page.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject(String url) {
		this.webpageUrl = url;
	}
}
