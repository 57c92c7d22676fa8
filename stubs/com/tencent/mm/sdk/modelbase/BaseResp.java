// Stand-in for the WeChat SDK (a share and pay service, not served by any registry here): WeChat's
// answer to a request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
