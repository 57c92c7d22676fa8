// Stand-in for the WeChat SDK (a share and pay service, not served by any registry here): a shared
// web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
