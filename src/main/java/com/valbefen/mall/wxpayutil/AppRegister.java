/*
 * A broadcast receiver that, for any intent it receives, creates a WeChat API instance and
 * registers the app ID with it.
 */
package com.valbefen.mall.wxpayutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
		
	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);		
		wxapi.registerApp("YOUR_WX_APP_ID");			
	}

}
