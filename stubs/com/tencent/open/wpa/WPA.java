// Stand-in for the QQ open SDK's chat call (not served by any registry here): each conversation
// asked for is recorded where a caller can read it; no QQ is reached.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.List;

public class WPA {
	/** The QQ number of every conversation started, in order. */
	public static final List<String> conversations = new ArrayList<String>();

	public WPA(Context context, QQToken token) {
	}

	public int startWPAConversation(Activity activity, String uin, String sigt) {
		conversations.add(uin);
		return 0;
	}
}
