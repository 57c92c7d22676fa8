/*
 * Gets the app's launch intent from the package manager, then builds and sets up the activity it
 * names. It prints each bottom tab label in order, putting the selected one in brackets and also
 * printing its index. Then it finds the first visible WebView under the delegate frame and prints
 * the last URL that WebView loaded.
 */
package com.valbefen.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the launcher does (the manifest's launcher activity
 * with ACTION_MAIN and CATEGORY_LAUNCHER), and prints what the main screen shows. Run it with
 * mvn -q test -Dtest=Launch (the test run leaves it out: its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Text labels of the bottom tabs in on-screen order; a label's position here is the tab index
	 * that gets printed.
	 */
	private static final int[] TABS = { R.id.OverValueText, R.id.PromotionText, R.id.CategoryText,
			R.id.ShopCartText, R.id.UserText };

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when the manifest has no launcher activity, and getComponent below would
		// then throw.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < TABS.length; i++) {
			TextView label = (TextView) screen.findViewById(TABS[i]);
			// The selected state is kept on the label's parent, the whole tab, not on the label.
			boolean chosen = ((View) label.getParent()).isSelected();
			tabs.append(chosen ? " [" + label.getText() + "]" : " " + label.getText());
			if (chosen) {
				System.out.println("Screen: " + screen.getClass().getSimpleName() + ", tab on show: " + i
						+ " (" + label.getText() + ")");
			}
		}
		WebView page = shownWebView(screen.findViewById(R.id.DelegateFrame));
		System.out.println("Page loaded: " + shadowOf(page).getLastLoadedUrl());
		System.out.println("Bottom tabs:" + tabs);
	}

	/**
	 * Searches depth-first in child order. isShown holds only when the view and all its ancestors
	 * are visible, so pages of hidden tabs are passed over. Returns null when no WebView is shown.
	 */
	private static WebView shownWebView(View view) {
		if (view instanceof WebView && view.isShown()) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = shownWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
