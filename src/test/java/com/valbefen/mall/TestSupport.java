package com.valbefen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.valbefen.mall.fragments.FragmentViewA;
import com.valbefen.mall.fragments.FragmentViewB;
import com.valbefen.mall.fragments.FragmentViewC;
import com.valbefen.mall.fragments.FragmentViewD;
import com.valbefen.mall.fragments.FragmentViewE;
import com.valbefen.mall.fragments.FragmentViewM;
import com.valbefen.mall.qqrelateclass.Util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: starting screens, driving pages, and a small server on 127.0.0.1. */
final class TestSupport {
	private TestSupport() {
	}

	/** Empties the stand-ins' records and the pages' static share panels. */
	static void reset() {
		Tencent.qqShares.clear();
		Tencent.qzoneShares.clear();
		WPA.conversations.clear();
		LocalWXAPI.sentRequests.clear();
		LocalWXAPI.registeredAppIds.clear();
		LocalWXAPI.answerPaid(false);
		FragmentViewA.popupWindowA = null;
		FragmentViewB.popupWindowB = null;
		FragmentViewC.popupWindowC = null;
		FragmentViewD.popupWindowD = null;
		FragmentViewE.popupWindowE = null;
		FragmentViewM.popupWindowM = null;
		// as in a new process: no broadcast manager yet, and no result dialog of an earlier screen
		clear(LocalBroadcastManager.class, "mInstance");
		clear(Util.class, "dialog");
	}

	/**
	 * Nulls a static field by name through reflection; set(null, ...) has no instance, so the
	 * field must be static, and a name that does not exist fails the test with an AssertionError.
	 */
	private static void clear(Class<?> owner, String staticField) {
		try {
			Field field = owner.getDeclaredField(staticField);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A popup shows on the screen only in the window of the view it was given: one with a token. */
	static void assertOnTheScreen(PopupWindow panel) {
		assertTrue(panel.isShowing());
		// The popup's root view holds the WindowManager.LayoutParams it was added with, and their
		// token comes from the window of the view the popup was shown against.
		assertNotNull(((WindowManager.LayoutParams) panel.getContentView().getRootView().getLayoutParams()).token);
	}

	/** The main screen, started as the launcher starts it. */
	static ViewControlActivity launch() {
		return launcher().get();
	}

	/**
	 * Uses the package's launch intent so the screen gets the same action and category as from the
	 * home screen; setup() takes it through create, start, resume and visible.
	 */
	static ActivityController<ViewControlActivity> launcher() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(ViewControlActivity.class, launcher).setup();
	}

	/** Lets the background tasks started so far finish, then runs what they and others posted. */
	static void idle() {
		CountDownLatch tasksDone = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in order, so this countdown runs only after
		// every task queued before it has finished; tasks sent to another executor are not waited
		// for.
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
		try {
			assertTrue(tasksDone.await(10, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Moves the main looper's clock forward and runs what falls due: a post delayed by 300 ms
		// runs under idleFor(300) but not under idleFor(299), and background tasks are not waited
		// for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks the view of that id inside root, then runs what the click posted. */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** Follows a link on the page as the WebView would, through the client the code set. */
	static boolean follow(WebView page, String url) {
		// Calling the client directly loads nothing: true means the app's code handled the URL
		// itself, false that the WebView would have loaded it.
		boolean consumed = shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
		idle();
		return consumed;
	}

	static String loaded(WebView page) {
		return shadowOf(page).getLastLoadedUrl();
	}

	/** The page (fragment root) that holds the WebView of that id. */
	static View pageOf(Activity screen, int webViewId) {
		View view = screen.findViewById(webViewId);
		// Climbs until the parent is R.id.DelegateFrame and returns that frame's direct child,
		// which is the WebView itself when it sits straight in the frame; with no such ancestor
		// the climb ends in an exception.
		while (((View) view.getParent()).getId() != R.id.DelegateFrame) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Drags a finger down (or up) the view from fromY to toY and lets go. */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Three points at a fixed x of 10: fromY 100 and toY 500 give a down at 100, moves at 300
		// and 500 and the up at 500, each 10 ms after the last.
		float[] path = { fromY, (fromY + toY) / 2, toY };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, path[0], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, path[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, path[2], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, path[2], 0));
		idle();
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new BufferedImage has every pixel zero, so the picture is plain black; png(1, 1) still
		// gives a valid image.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Serves body at every path on 127.0.0.1; the caller stops it. */
	static HttpServer serve(final byte[] body) throws IOException {
		return serveWhen(new CountDownLatch(0), body);
	}

	/** The same, answering each request only once release is counted down (or 5 seconds on). */
	static HttpServer serveWhen(final CountDownLatch release, final byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, read back by url(); with no executor set,
		// requests are handled one at a time, so one held by release delays those behind it.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Asks the page to scan, and lets the scanner screen that the screen starts see a QR code of that text. */
	static void scanFrom(Activity screen, WebView page, String text) throws Exception {
		// The app's client must consume the scan request, and the screen must then have started
		// CaptureActivity, which here reads its frame from the file named by FRAME_PROPERTY.
		assertTrue(follow(page, "appcall://scanqr"));
		Intent scanner = shadowOf(screen).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		File frame = File.createTempFile("frame", ".png");
		ImageIO.write(picture, "png", frame);
		System.setProperty(CaptureActivity.FRAME_PROPERTY, frame.getPath());
		try {
			// Built from the intent the screen sent; the broadcast it sends reaches the app when
			// idle() drains the main looper.
			Robolectric.buildActivity(CaptureActivity.class, scanner).setup();
			idle();
		} finally {
			System.clearProperty(CaptureActivity.FRAME_PROPERTY);
			frame.delete();
		}
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
