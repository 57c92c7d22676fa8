// Stand-in for the QQ open SDK's client (a sign-in and share service, not served by any registry
// here). It keeps the session that the app sets, records every share where a caller can read it,
// and hands a result intent to its listener. No QQ is reached.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** Extra of a result intent: the response, as JSON text. */
	public static final String KEY_RESPONSE = "key_response";
	/** Extra of a result intent: a non-zero error code makes the result an error. */
	public static final String KEY_ERROR_CODE = "key_error_code";

	/** The parameters of every QQ share, in the order they were sent. */
	public static final List<Bundle> qqShares = new ArrayList<Bundle>();
	/** The parameters of every Qzone share, in the order they were sent. */
	public static final List<Bundle> qzoneShares = new ArrayList<Bundle>();

	private final QQToken token;

	private Tencent() {
		token = new QQToken();
	}

	/**
	 * appId is ignored here; the QQ SDK ties the client to that app id.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	/**
	 * The listener is never called here; the QQ SDK reports the share's outcome to it.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		qqShares.add(params);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		qzoneShares.add(params);
	}

	/**
	 * Hands the result that the intent carries to the listener: no intent is a cancel, a non-zero
	 * KEY_ERROR_CODE an error, and otherwise KEY_RESPONSE (JSON, or null when absent) completes.
	 */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		if (data == null) {
			listener.onCancel();
			return false;
		}
		int code = data.getIntExtra(KEY_ERROR_CODE, 0);
		String response = data.getStringExtra(KEY_RESPONSE);
		if (code != 0) {
			listener.onError(new UiError(code, "error " + code, response));
			return true;
		}
		try {
			listener.onComplete(response == null ? null : new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage(), response));
		}
		return true;
	}
}
