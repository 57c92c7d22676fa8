/*
 * Base callback for the Tencent QQ SDK: onComplete ignores a null or empty JSON response and hands
 * any other response to doComplete, while errors and cancellations both dismiss the dialog through
 * Util.
 */
package com.valbefen.mall.qqrelateclass;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

	private static boolean isServerSideLogin = false;

	@Override
	public void onComplete(Object response) {
		if (null == response) {
			return;
		}
		JSONObject jsonResponse = (JSONObject) response;
		if (null != jsonResponse && jsonResponse.length() == 0) {
			return;
		}
		doComplete(jsonResponse);
	}

	/**
	 * Hook for subclasses that does nothing here; it only ever receives non-empty responses.
	 */
	protected void doComplete(JSONObject values) {

	}

	@Override
	public void onError(UiError e) {
		Util.dismissDialog();
	}

	@Override
	public void onCancel() {
		Util.dismissDialog();
		if (isServerSideLogin) {
			isServerSideLogin = false;
		}
	}

}
