// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (not served by any registry here):
// a shared message: title, description and the shared object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
