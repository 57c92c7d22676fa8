package com.valbefen.mall;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The application: it holds the screens that ask to be held, so that exit() can finish them all. */
public class MyApplication extends Application {
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
