// Stand-in for the QQ open SDK (not served by any registry here): the listener that sign-in and
// share results are handed to.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
