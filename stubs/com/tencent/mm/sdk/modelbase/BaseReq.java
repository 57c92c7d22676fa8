// Stand-in for the WeChat SDK (a share and pay service, not served by any registry here): a request
// that the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
