// Stand-in for the WeChat SDK (a share and pay service, not served by any registry here). No WeChat is
// reached: every registered app id and every request is recorded where a caller can read it, and a
// payment request is answered as WeChat would, by starting the app's wxapi.WXPayEntryActivity with
// the answer, which is "not paid" unless a test's own call to answerPaid(true) says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class LocalWXAPI implements IWXAPI {
	static final String EXTRA_COMMAND = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	/** WeChat's error code for a payment that the user did not complete. */
	static final int ERR_USER_CANCEL = -2;

	/** Every app id registered, in order. */
	public static final List<String> registeredAppIds = new ArrayList<String>();
	/** Every request sent, in order. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private static boolean paid = false;

	private final Context context;

	LocalWXAPI(Context context) {
		this.context = context;
	}

	/** For tests only: whether the next payments are answered as paid. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	@Override
	public boolean registerApp(String appId) {
		registeredAppIds.add(appId);
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Always true here, and a payment is answered at once from answerPaid; the WeChat SDK
		// returns false when WeChat is not installed and answers only after the user acts in
		// WeChat.
		sentRequests.add(req);
		if (req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			answer.putExtra(EXTRA_ERR_CODE, paid ? 0 : ERR_USER_CANCEL);
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(answer);
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
		handler.onResp(resp);
		return true;
	}
}
