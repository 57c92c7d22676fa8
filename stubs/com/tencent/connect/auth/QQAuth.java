// Stand-in for the QQ open SDK (not served by any registry here): hands on the app's session.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth() {
		token = new QQToken();
	}

	/**
	 * appId is ignored here, so every session is alike; the QQ SDK builds the token for that app
	 * id.
	 */
	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}
}
