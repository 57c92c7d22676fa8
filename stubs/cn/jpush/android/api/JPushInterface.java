// Stand-in for the JPush client (not served by any registry here; there is no push server to
// reach): the screens tell it when they show and hide, and it does nothing with that.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
