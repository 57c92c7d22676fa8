package com.valbefen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.Tencent;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutScreenTest {
	private static final String UPGRADE_URL = MiKaConstants.MiKaUpgradeUrl;

	private MikaAboutActivity about;

	@Before
	public void setUp() {
		TestSupport.reset();
		about = Robolectric.buildActivity(MikaAboutActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		MiKaConstants.MiKaUpgradeUrl = UPGRADE_URL;
	}

	@Test
	public void backButtonFinishesTheScreen() {
		about.findViewById(R.id.BackPicBGView).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Checks the version against the served text, or against a server that is gone when served is
	 * null; the dialog it shows, or null. The tap returns before the answer comes.
	 */
	private AlertDialog checkVersion(String served) throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = TestSupport.serveWhen(release, String.valueOf(served).getBytes(StandardCharsets.UTF_8));
		try {
			MiKaConstants.MiKaUpgradeUrl = TestSupport.url(server, "/androidconfig.json");
			if (served == null) {
				server.stop(0);
			}
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			about.findViewById(R.id.info_activity_check_version_button).performClick();
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
			release.countDown();
			TestSupport.idle();
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			return shown == before ? null : shown;
		} finally {
			release.countDown();
			server.stop(0);
		}
	}

	@Test
	public void aNewerVersionOffersTheDownloadAndOnlyAForcedOneHasNoCancel() throws Exception {
		AlertDialog forced = checkVersion(
				"{\"version\":2,\"forceUpdate\":true,\"appdownurl\":\"http://www.shop.example/mall.apk\"}");
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.shop.example/mall.apk", download.getDataString());
		// text before the first "{" is skipped
		AlertDialog optional = checkVersion(
				"config = {\"version\":3,\"forceUpdate\":false,\"appdownurl\":\"http://www.shop.example/m.apk\"}");
		assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void theSameVersionOrJsonWithoutAVersionShowsNothing() throws Exception {
		assertNull(checkVersion("{\"version\":1,\"forceUpdate\":true,\"appdownurl\":\"http://x/a.apk\"}"));
		assertNull(checkVersion("{\"forceUpdate\":true,\"appdownurl\":\"http://x/a.apk\"}"));
		assertNull(checkVersion("not found"));
		assertNull(checkVersion(null));
	}

	@Test
	public void qqSignInResultStoresTheSession() {
		about.onActivityResult(10100, 10101, new Intent().putExtra(Tencent.KEY_RESPONSE,
				"{\"access_token\":\"T\",\"expires_in\":\"600\",\"openid\":\"O\"}"));
		assertTrue(MikaAboutActivity.ready(about));
	}

	@Test
	public void shareTheAppSendsTheFixedMessageToEachTarget() {
		LinearLayout picker = (LinearLayout) about.findViewById(R.id.image_picker_layout);
		((EditText) ((LinearLayout) picker.getChildAt(0)).getChildAt(1)).setText("http://www.shop.example/logo.png");
		int[] targets = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
		for (int target : targets) {
			about.findViewById(R.id.info_activity_share_app_button).performClick();
			PopupWindow panel = about.popupWindow;
			TestSupport.assertOnTheScreen(panel);
			TestSupport.click(panel.getContentView(), target);
			assertFalse(panel.isShowing());
		}
		String title = "米啦米咖-品牌美妆特卖商城，狂送红包！";
		String link = "http://share.example/downurl.aspx";
		SendMessageToWX.Req timeline = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(0);
		SendMessageToWX.Req chat = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(title, chat.message.title);
		assertEquals(link, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
		byte[] thumb = timeline.message.thumbData;
		assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getHeight());
		assertEquals(title, Tencent.qqShares.get(0).getString("title"));
		assertEquals(link, Tencent.qqShares.get(0).getString("targetUrl"));
		assertEquals(link, Tencent.qzoneShares.get(0).getString("targetUrl"));
		assertEquals(Arrays.asList("http://www.shop.example/logo.png"),
				Tencent.qzoneShares.get(0).getStringArrayList("imageUrl"));
	}
}
