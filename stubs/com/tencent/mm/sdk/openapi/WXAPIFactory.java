// Stand-in for the WeChat SDK (a share and pay service, not served by any registry here): makes the
// app's link to WeChat, which LocalWXAPI stands for.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context);
	}

	/**
	 * appId and checkSignature go unused here; the WeChat SDK checks signatures when asked.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context);
	}
}
