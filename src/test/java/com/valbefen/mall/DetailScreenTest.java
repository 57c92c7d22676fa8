package com.valbefen.mall;

import static com.valbefen.mall.TestSupport.follow;
import static com.valbefen.mall.TestSupport.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.valbefen.mall.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailScreenTest {
	private static final String PAGE = "http://www.shop.example/Product/Detail.aspx?id=3";

	private ActivityController<SecondLevelActivity> controller;
	private SecondLevelActivity detail;
	private WebView web;

	@Before
	public void setUp() {
		TestSupport.reset();
		detail = open("passedUrl", PAGE);
	}

	/** The detail screen, started as the tab pages start it. */
	private SecondLevelActivity open(String extra, String url) {
		controller = Robolectric.buildActivity(SecondLevelActivity.class, new Intent().putExtra(extra, url)).setup();
		web = (WebView) controller.get().findViewById(R.id.SecondLevelWeb);
		return controller.get();
	}

	private String title() {
		return ((TextView) detail.findViewById(R.id.ContentTitle)).getText().toString();
	}

	private void pressBackKey() {
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
	}

	@Test
	public void opensThePassedUrlAndShowsThePageTitle() {
		assertEquals(PAGE, loaded(web));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "商品详情");
		assertEquals("商品详情", title());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, null);
		assertEquals("详情页", title());
		open("JpushpassedUrl", "http://www.shop.example/News.aspx?id=1");
		assertEquals("http://www.shop.example/News.aspx?id=1", loaded(web));
	}

	@Test
	public void backClosesAnOpenSharePanelFirst() {
		follow(web, "appcall://share?title=T&desc=D&img=I&rl=U&to=none");
		PopupWindow panel = detail.popupWindowDE;
		assertTrue(panel.isShowing());
		pressBackKey();
		assertFalse(panel.isShowing());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void backGoesBackInHistoryAndReloadsAnOrderResult() {
		shadowOf(web).pushEntryToHistory("http://www.shop.example/a.aspx");
		shadowOf(web).pushEntryToHistory(PAGE);
		pressBackKey();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(PAGE, loaded(web)); // not an order result: nothing is loaded again
		assertFalse(detail.isFinishing());
		detail = open("passedUrl", PAGE);
		String order = MiKaConstants.UserOrderResultUrl + "?no=8";
		shadowOf(web).pushEntryToHistory(order);
		shadowOf(web).pushEntryToHistory(PAGE);
		detail.findViewById(R.id.BackPicBGView).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(order, loaded(web));
		assertFalse(detail.isFinishing());
		// a WebView still on the page it leaves, as right after goBack()
		detail = open("passedUrl", PAGE);
		shadowOf(web).pushEntryToHistory(order);
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).setCanGoBack(true);
		pressBackKey();
		assertEquals(order, loaded(web));
	}

	@Test
	public void backFinishesWithoutHistoryOrOnTheUserCentre() {
		pressBackKey();
		assertTrue(detail.isFinishing());
		detail = open("passedUrl", PAGE);
		shadowOf(web).pushEntryToHistory("http://www.shop.example/a.aspx");
		shadowOf(web).pushEntryToHistory(PAGE);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户中心");
		detail.findViewById(R.id.BackPicBGView).performClick();
		assertTrue(detail.isFinishing());
	}

	private static final String SHARE = "appcall://share?title=T&desc=D&img=I&rl=U&to=";

	@Test
	public void shareCallsAreHandledByTheDetailScreenItself() {
		for (String to : new String[] { "qq", "qzone", "weixin", "pengyouquan" }) {
			assertTrue(follow(web, SHARE + to));
		}
		assertEquals("T", Tencent.qqShares.get(0).getString("title"));
		assertEquals("U", Tencent.qqShares.get(0).getString("targetUrl"));
		assertEquals("D", Tencent.qzoneShares.get(0).getString("summary"));
		assertEquals(Arrays.asList("I"), Tencent.qzoneShares.get(0).getStringArrayList("imageUrl"));
		SendMessageToWX.Req chat = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(0);
		SendMessageToWX.Req timeline = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
		assertEquals("T", timeline.message.title);
		follow(web, SHARE + "none");
		PopupWindow panel = detail.popupWindowDE;
		TestSupport.assertOnTheScreen(panel);
		TestSupport.click(panel.getContentView(), R.id.imageView3);
		assertFalse(panel.isShowing());
		assertEquals(2, Tencent.qqShares.size());
		follow(web, SHARE + "none");
		follow(web, SHARE + "none");
		assertNull(detail.popupWindowDE);
	}

	@Test
	public void weChatSharesDoNotWaitForTheImage() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = TestSupport.serveWhen(release, TestSupport.png(300, 200));
		try {
			String call = "appcall://share?title=T&desc=D&img=" + TestSupport.url(server, "/i.png") + "&rl=U&to=";
			follow(web, call + "none");
			detail.popupWindowDE.getContentView().findViewById(R.id.imageView1).performClick();
			for (String to : new String[] { "weixin", "pengyouquan" }) {
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call + to);
			}
			assertTrue(LocalWXAPI.sentRequests.isEmpty());
			release.countDown();
			TestSupport.idle();
			assertEquals(3, LocalWXAPI.sentRequests.size());
			assertNotNull(((SendMessageToWX.Req) LocalWXAPI.sentRequests.get(2)).message.thumbData);
		} finally {
			release.countDown();
			server.stop(0);
		}
	}

	@Test
	public void qqChatStartsAConversationOnlyWithQqInstalled() {
		assertTrue(follow(web, "appcall://qqchat?no=12345"));
		assertEquals("您未安装手机qq客户端", ShadowToast.getTextOfLatestToast());
		assertTrue(WPA.conversations.isEmpty());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(detail.getPackageManager()).installPackage(qq);
		follow(web, "appcall://qqchat?no=12345");
		assertEquals(Arrays.asList("12345"), WPA.conversations);
	}

	@Test
	public void weChatPayAsksWeChatAndThePageHearsTheAnswer() {
		controller.pause().resume().pause().resume(); // as when the scanner or WeChat came and went
		assertTrue(follow(web, "appcall://wechatpay?prepayid=P&noncestr=N&timestamp=S&packages=Sign%3DWXPay&sign=G"));
		PayReq pay = (PayReq) LocalWXAPI.sentRequests.get(0);
		assertEquals(Arrays.asList("P", "N", "S", "Sign=WXPay", "G"),
				Arrays.asList(pay.prepayId, pay.nonceStr, pay.timeStamp, pay.packageValue, pay.sign));
		assertEquals(" 开始支付 ", ShadowToast.getTextOfLatestToast());
		Intent answer = shadowOf(detail).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		TestSupport.idle();
		assertTrue(entry.isFinishing());
		assertEquals("javascript:gotowechatpayresult()", loaded(web));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(1, app.getReceiversForIntent(new Intent("WXPaid")).size());
		controller.pause().stop().destroy();
		assertEquals(0, app.getReceiversForIntent(new Intent("WXPaid")).size()
				+ app.getReceiversForIntent(new Intent("ErWeiMa")).size());
	}

	@Test
	public void scanResultReachesThePage() throws Exception {
		TestSupport.scanFrom(detail, web, "order 42");
		assertEquals("javascript:ScanCodeCallBack(\"order 42\")", loaded(web));
	}

	@Test
	public void fileChooserResultReachesThePage() {
		List<Uri> received = new ArrayList<Uri>();
		ValueCallback<Uri> callback = received::add;
		Uri picked = Uri.parse("content://media/external/images/2");
		shadowOf(web).getWebChromeClient().openFileChooser(callback, "image/*", "camera");
		Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
		shadowOf(detail).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(Arrays.asList(picked), received);
	}
}
