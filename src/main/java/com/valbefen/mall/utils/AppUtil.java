package com.valbefen.mall.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

	/** The versionCode of this app, 0 when the package manager can't tell it. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** Whether the package of that name is installed. */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
