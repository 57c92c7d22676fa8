/*
 * Drives the main screen, launched as the launcher would, through its bottom tabs, menu page,
 * share calls, pull-to-refresh, account pages and activity results. Each test resets TestSupport,
 * then builds a fresh controller, so the share recorders and static panel fields start empty and
 * stay per test. Navigation goes through clicks on the decor view or a tab page, and through links
 * handed to a page's WebView with follow. Outcomes are read back from which tab is marked, which
 * page is shown, what a page loaded and what was started. Sharing is checked through
 * Tencent.qqShares, Tencent.qzoneShares and LocalWXAPI.sentRequests, and the static popup fields
 * show whether a share panel is open.
 */
package com.valbefen.mall;

import static com.valbefen.mall.TestSupport.click;
import static com.valbefen.mall.TestSupport.drag;
import static com.valbefen.mall.TestSupport.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.valbefen.mall.TestSupport.follow;
import static com.valbefen.mall.TestSupport.pageOf;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valbefen.mall.fragments.FragmentViewA;
import com.valbefen.mall.fragments.FragmentViewB;
import com.valbefen.mall.fragments.FragmentViewC;
import com.valbefen.mall.fragments.FragmentViewD;
import com.valbefen.mall.fragments.FragmentViewE;
import com.valbefen.mall.fragments.FragmentViewM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/**
	 * Clickable tab containers, their pages' WebView ids and the URLs those pages load. Index i in
	 * all three arrays belongs to the same tab.
	 */
	private static final int[] TABS = { R.id.OverValue, R.id.Promotion, R.id.Category, R.id.ShopCart, R.id.User };
	private static final int[] PAGES = { R.id.FrameWebA, R.id.FrameWebB, R.id.FrameWebC, R.id.FrameWebD, R.id.FrameWebE };
	private static final String[] URLS = { MiKaConstants.ViewFragAUrl, MiKaConstants.ViewFragBUrl,
			MiKaConstants.ViewFragCUrl, MiKaConstants.ViewFragDUrl, MiKaConstants.ViewFragEUrl };

	private ActivityController<ViewControlActivity> controller;
	private ViewControlActivity screen;

	@Before
	public void setUp() {
		// Comes before the controller is built. The later assertions that recorders are empty or
		// that no panel exists depend on this order.
		TestSupport.reset();
		controller = TestSupport.launcher();
		screen = controller.get();
	}

	private WebView page(int id) {
		return (WebView) screen.findViewById(id);
	}

	/**
	 * Checks that exactly the given tab is marked and only its page is shown. Index -1 asserts
	 * that no tab page shows, as while the menu page covers them. A page not yet created counts as
	 * not shown.
	 */
	private void assertOnTab(int index) {
		for (int i = 0; i < TABS.length; i++) {
			assertEquals("tab " + i + " marked", i == index, screen.findViewById(TABS[i]).isSelected());
			WebView page = page(PAGES[i]);
			assertEquals("page " + i + " shown", i == index, page != null && page.isShown());
		}
	}

	@Test
	public void launchShowsTheHomeTabWithItsPage() {
		assertOnTab(0);
		assertEquals(MiKaConstants.ViewFragAUrl, loaded(page(R.id.FrameWebA)));
	}

	@Test
	public void eachBottomTabShowsItsOwnPageOnceCreated() {
		// Kept so the end of the test can prove that going back to the home tab reuses the page
		// built at launch.
		WebView home = page(R.id.FrameWebA);
		for (int i = 0; i < TABS.length; i++) {
			click(screen.getWindow().getDecorView(), TABS[i]);
			assertOnTab(i);
			assertEquals(URLS[i], loaded(page(PAGES[i])));
		}
		click(screen.getWindow().getDecorView(), TABS[0]);
		assertOnTab(0);
		assertSame("going back does not create the page again", home, page(R.id.FrameWebA));
		// This is five tab pages plus one more fragment held by the screen. A tab page created
		// twice would raise the count.
		assertEquals(6, screen.getFragmentManager().getFragments().size());
	}

	private View bar() {
		return screen.getWindow().getDecorView();
	}

	private View tabPage(int index) {
		return pageOf(screen, PAGES[index]);
	}

	/**
	 * Takes the next started intent, so each call checks one new start of the detail screen and
	 * its passedUrl extra.
	 */
	private void assertDetailStartedWith(String url) {
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SecondLevelActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(url, started.getStringExtra("passedUrl"));
	}

	@Test
	public void menuButtonOpensTheMenuAndBackReturnsToTheTabThatOpenedIt() {
		click(bar(), TABS[3]);
		// The menu page hides every tab page. Its back icon must return to the tab that opened it,
		// here index 3.
		click(tabPage(3), R.id.MenuPicBGView);
		WebView menu = page(R.id.FrameWebM);
		assertOnTab(-1);
		assertTrue(menu.isShown());
		assertEquals(MiKaConstants.FragMenuUrl, loaded(menu));
		click(pageOf(screen, R.id.FrameWebM), R.id.NaviBackPicBGView);
		assertOnTab(3);
		controller.pause().stop().restart().resume(); // as when a detail screen was opened and left
		// Repeated after the restart from another tab. This shows the return target is taken each
		// time the menu opens, not kept from the first opening.
		click(bar(), TABS[2]);
		click(tabPage(2), R.id.MenuPicBGView);
		assertTrue(menu.isShown());
		click(pageOf(screen, R.id.FrameWebM), R.id.NaviBackPicBGView);
		assertOnTab(2);
	}

	@Test
	public void turningThePhoneKeepsTheScreenOnOneSetOfPages() {
		click(bar(), TABS[2]);
		Configuration turned = new Configuration(screen.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// assertSame below shows the screen takes the change itself instead of being rebuilt. The
		// count of FragmentViewA pages guards against a second set of pages.
		controller.configurationChange(turned);
		assertSame(screen, controller.get());
		int homePages = 0;
		for (android.app.Fragment page : screen.getFragmentManager().getFragments()) {
			homePages += page instanceof FragmentViewA ? 1 : 0;
		}
		assertEquals(1, homePages);
		assertOnTab(2);
		click(bar(), TABS[3]);
		assertOnTab(3);
	}

	@Test
	public void menuLinksSelectTheirTabOrOpenTheDetailScreen() {
		click(tabPage(0), R.id.MenuPicBGView);
		WebView menu = page(R.id.FrameWebM);
		// A category link selects the category tab. A promotion link selects the promotion tab.
		// Any other link starts the detail screen with the URL unchanged.
		assertTrue(follow(menu, "http://www.shop.example/ProductManage/ProductClassify_List.aspx?cid=3"));
		assertOnTab(2);
		// Reopened because choosing the category tab closed the menu.
		click(tabPage(2), R.id.MenuPicBGView);
		follow(menu, "http://www.shop.example/Promotion/ProductDiscountList.aspx");
		assertOnTab(1);
		follow(menu, "http://www.shop.example/Product/Detail.aspx?id=7");
		assertDetailStartedWith("http://www.shop.example/Product/Detail.aspx?id=7");
	}

	@Test
	public void aTabPageLinkOpensTheDetailScreen() {
		assertTrue(follow(page(R.id.FrameWebA), "http://www.shop.example/Product/Detail.aspx?id=9"));
		assertDetailStartedWith("http://www.shop.example/Product/Detail.aspx?id=9");
		// The home page keeps its own URL; the link goes only to the detail screen.
		assertEquals(MiKaConstants.ViewFragAUrl, loaded(page(R.id.FrameWebA)));
	}

	/** A share call whose page link carries its own query, and a title that is URL-encoded. */
	private static final String SHARE = "appcall://share?title=%E5%A5%BD&desc=D&img=I"
			+ "&rl=http://www.shop.example/p.aspx?id=5&to=";

	@Test
	public void shareCallsReachTheirTargetsWithTheParsedValues() {
		WebView home = page(R.id.FrameWebA);
		assertTrue(follow(home, SHARE + "qq"));
		follow(home, SHARE + "qzone");
		follow(home, SHARE + "weixin");
		follow(home, SHARE + "pengyouquan");
		android.os.Bundle qq = Tencent.qqShares.get(0);
		assertEquals("好", qq.getString("title"));
		assertEquals("D", qq.getString("summary"));
		assertEquals("I", qq.getString("imageUrl"));
		assertEquals("http://www.shop.example/p.aspx?id=5", qq.getString("targetUrl"));
		android.os.Bundle qzone = Tencent.qzoneShares.get(0);
		assertEquals("好", qzone.getString("title"));
		assertEquals("http://www.shop.example/p.aspx?id=5", qzone.getString("targetUrl"));
		assertEquals("I", qzone.getStringArrayList("imageUrl").get(0));
		// weixin was followed before pengyouquan, so the session request is first in the recorder
		// and the timeline request second.
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(i);
			assertEquals(scenes[i], req.scene);
			assertEquals("好", req.message.title);
			assertEquals("D", req.message.description);
			assertEquals("http://www.shop.example/p.aspx?id=5", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		}
		// A named target shares at once and never opens the share panel.
		assertNull(FragmentViewA.popupWindowA);
	}

	@Test
	public void shareCallsWithFewerThanFiveFieldsDoNothing() {
		// title=T is one of the five fields. The link is still taken over, but nothing is shared,
		// no panel opens and no screen starts, on the home page and the promotion page alike.
		assertTrue(follow(page(R.id.FrameWebA), "appcall://share?title=T"));
		click(bar(), TABS[1]);
		assertTrue(follow(page(R.id.FrameWebB), "appcall://share?title=T"));
		assertTrue(Tencent.qqShares.isEmpty() && Tencent.qzoneShares.isEmpty());
		assertTrue(LocalWXAPI.sentRequests.isEmpty());
		assertNull(FragmentViewA.popupWindowA);
		assertNull(FragmentViewB.popupWindowB);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void sharePanelTargetsSendTheirMessageAndCloseIt() throws Exception {
		// Serves a 300 by 200 PNG so thumbnail size can be checked. to=none opens the panel
		// instead of sharing directly.
		HttpServer server = TestSupport.serve(TestSupport.png(300, 200));
		try {
			String image = TestSupport.url(server, "/logo.png");
			String call = "appcall://share?title=T&desc=D&img=" + image + "&rl=U&to=none";
			int[] targets = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
			// Every round needs a fresh panel, because a target click both closes the panel and
			// clears FragmentViewA.popupWindowA.
			for (int target : targets) {
				follow(page(R.id.FrameWebA), call);
				PopupWindow panel = FragmentViewA.popupWindowA;
				assertTrue(panel.isShowing());
				click(panel.getContentView(), target);
				assertFalse(panel.isShowing());
				assertNull(FragmentViewA.popupWindowA);
			}
			// Of the four targets, two sent WeChat requests, the timeline one first. The other two
			// each reached Tencent once.
			SendMessageToWX.Req timeline = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(0);
			SendMessageToWX.Req chat = (SendMessageToWX.Req) LocalWXAPI.sentRequests.get(1);
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
			assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
			assertEquals("T", chat.message.title);
			byte[] thumb = timeline.message.thumbData;
			// The served image, 300 pixels wide, comes back as a thumbnail 150 pixels wide.
			assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
			assertEquals("U", Tencent.qqShares.get(0).getString("targetUrl"));
			// one image entry for each picker row: the menu page and the home page added one each
			assertEquals(List.of(image, image), Tencent.qzoneShares.get(0).getStringArrayList("imageUrl"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sharePanelClosesOnItsEmptyAreasItsCloseIconAndASecondCall() {
		String call = "appcall://share?title=T&desc=D&img=I&rl=U&to=none";
		// Both empty areas and the close icon close the panel without sending anything.
		for (int closer : new int[] { R.id.nullWindowup, R.id.nullWindowdown, R.id.CloseShareView }) {
			follow(page(R.id.FrameWebA), call);
			PopupWindow panel = FragmentViewA.popupWindowA;
			click(panel.getContentView(), closer);
			assertFalse(panel.isShowing());
		}
		// A second share call while the panel is open closes it and leaves the field null instead
		// of opening another panel.
		follow(page(R.id.FrameWebA), call);
		PopupWindow panel = FragmentViewA.popupWindowA;
		follow(page(R.id.FrameWebA), call);
		assertFalse(panel.isShowing());
		assertNull(FragmentViewA.popupWindowA);
		assertTrue(LocalWXAPI.sentRequests.isEmpty() && Tencent.qqShares.isEmpty());
	}

	@Test
	public void everyPagesPanelShowsInTheScreensWindowAndWeChatTargetsDoNotWaitForTheImage() throws Exception {
		// The server holds its response until the latch is released, so anything that needs the
		// image stays pending until then.
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = TestSupport.serveWhen(release, TestSupport.png(300, 200));
		try {
			String call = "appcall://share?title=T&desc=D&img=" + TestSupport.url(server, "/i.png") + "&rl=U&to=";
			// Opens one panel on each tab page, then one on the menu page opened from the user
			// tab, six panels in all.
			for (int i = 0; i < PAGES.length; i++) {
				click(bar(), TABS[i]);
				follow(page(PAGES[i]), call + "none");
			}
			click(tabPage(4), R.id.MenuPicBGView);
			follow(page(R.id.FrameWebM), call + "none");
			List<PopupWindow> panels = List.of(FragmentViewA.popupWindowA, FragmentViewB.popupWindowB,
					FragmentViewC.popupWindowC, FragmentViewD.popupWindowD, FragmentViewE.popupWindowE,
					FragmentViewM.popupWindowM);
			for (PopupWindow panel : panels) {
				// Each panel, the menu's included, must be shown in the main screen's window.
				TestSupport.assertOnTheScreen(panel);
				panel.getContentView().findViewById(R.id.imageView2).performClick(); // while the image is held
				assertFalse(panel.isShowing());
			}
			// A direct weixin call from the menu page also waits for the image, so nothing is sent
			// before the release.
			shadowOf(page(R.id.FrameWebM)).getWebViewClient().shouldOverrideUrlLoading(page(R.id.FrameWebM), call + "weixin");
			assertTrue(LocalWXAPI.sentRequests.isEmpty());
			release.countDown();
			TestSupport.idle();
			// Seven is the six panel clicks plus the direct call, and each request carries a
			// thumbnail made from the released image.
			assertEquals(7, LocalWXAPI.sentRequests.size());
			for (Object sent : LocalWXAPI.sentRequests) {
				assertNotNull(((SendMessageToWX.Req) sent).message.thumbData);
			}
			((FragmentViewM) screen.getFragmentManager().getFragments().get(0)).ShareEvent();
			TestSupport.assertOnTheScreen(FragmentViewM.popupWindowM);
		} finally {
			// Released again so the server thread is not left waiting when an earlier assertion
			// fails. Counting down a latch already at zero does nothing.
			release.countDown();
			server.stop(0);
		}
	}

	@Test
	public void menuPageSharesThroughTheMainScreenAndItsOwnPanel() {
		click(tabPage(0), R.id.MenuPicBGView);
		WebView menu = page(R.id.FrameWebM);
		follow(menu, "appcall://share?title=T&desc=D&img=I&rl=U&to=pengyouquan");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) LocalWXAPI.sentRequests.get(0)).scene);
		follow(menu, "appcall://share?title=T&desc=D&img=I&rl=U&to=none");
		PopupWindow panel = FragmentViewM.popupWindowM;
		click(panel.getContentView(), R.id.imageView4);
		assertFalse(panel.isShowing());
		// one image entry for each picker row: the home and menu pages added one each
		assertEquals(List.of("I", "I"), Tencent.qzoneShares.get(0).getStringArrayList("imageUrl"));
	}

	@Test
	public void shareButtonAsksThePageToShare() {
		click(tabPage(0), R.id.SharePicBGView);
		assertEquals("javascript:sharenow()", loaded(page(R.id.FrameWebA)));
	}

	@Test
	public void pullingDownPastTheHeadReloadsAndThePageEndsIt() {
		View home = tabPage(0);
		WebView web = page(R.id.FrameWebA);
		View head = home.findViewById(R.id.head_view);
		TextView state = (TextView) home.findViewById(R.id.state_tv);
		int height = head.getHeight();
		assertTrue(height > 0);
		drag(home.findViewById(R.id.refresh_view), 10, 10 + height); // half a head: too short
		// A pull that is too short reloads nothing and leaves the head fully hidden.
		assertEquals(0, shadowOf(web).getReloadInvocations());
		assertEquals(0, head.getBottom());
		// Three head heights pass the trigger: one reload, and the head stays open at its own
		// height while refreshing.
		drag(home.findViewById(R.id.refresh_view), 10, 10 + 3 * height);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals("正在刷新…", state.getText().toString());
		assertEquals(height, head.getBottom());
		// Only the page's finished load ends the refresh, and the head hides again one second
		// later.
		shadowOf(web).getWebViewClient().onPageFinished(web, MiKaConstants.ViewFragAUrl);
		assertEquals("刷新成功", state.getText().toString());
		TestSupport.idleFor(1000);
		assertEquals(0, head.getBottom());
	}

	@Test
	public void pullingUpLoadsMoreAndEndsASecondLater() {
		View home = tabPage(0);
		View foot = home.findViewById(R.id.loadmore_view);
		TextView state = (TextView) home.findViewById(R.id.loadstate_tv);
		int height = foot.getHeight();
		// Dragging upward by three foot heights starts loading more. The state text changes one
		// second later, and after another second the foot's top sits at the layout's bottom edge,
		// out of view.
		drag(home.findViewById(R.id.refresh_view), 10 + 3 * height, 10);
		assertEquals("正在加载…", state.getText().toString());
		TestSupport.idleFor(1000);
		assertEquals("加载成功", state.getText().toString());
		TestSupport.idleFor(1000);
		assertEquals(home.findViewById(R.id.refresh_view).getHeight(), foot.getTop());
	}

	@Test
	public void userCentreLoadsAccountPagesInPlaceAndMoreTogglesTheMoreMenu() {
		click(bar(), TABS[4]);
		WebView user = page(R.id.FrameWebE);
		// These account URLs load into the user page itself and start no screen, login even with
		// back=1 and the user id page with a query.
		String[] inPlace = { MiKaConstants.UserLoginUrl + "?back=1", MiKaConstants.UserRegisterUrl,
				MiKaConstants.UserForgetPsWUrl, MiKaConstants.UserInviterFriendUrl,
				MiKaConstants.UserOutLoginUrl, MiKaConstants.ViewFragEIDUrl + "?uid=1" };
		for (String url : inPlace) {
			assertTrue(follow(user, url));
			assertEquals(url, loaded(user));
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
		// register and forgotten password are matched whole
		follow(user, MiKaConstants.UserRegisterUrl + "&from=1");
		assertDetailStartedWith(MiKaConstants.UserRegisterUrl + "&from=1");
		// The more icon toggles between the more-menu URL and the user page URL.
		click(tabPage(4), R.id.MorePicBGView);
		assertEquals(MiKaConstants.FragMoreMenuUrl, loaded(user));
		click(tabPage(4), R.id.MorePicBGView);
		assertEquals(MiKaConstants.ViewFragEUrl, loaded(user));
	}

	@Test
	public void pullingDownOnTheUserCentreLoadsItsOwnUrl() {
		click(bar(), TABS[4]);
		// The more menu is opened first so the pull shows that a refresh loads the user page URL
		// instead of reloading what is shown.
		click(tabPage(4), R.id.MorePicBGView);
		int height = tabPage(4).findViewById(R.id.head_view).getHeight();
		drag(tabPage(4).findViewById(R.id.refresh_view), 10, 10 + 3 * height);
		assertEquals(MiKaConstants.ViewFragEUrl, loaded(page(R.id.FrameWebE)));
	}

	@Test
	public void scanningOnTheUserCentreHandsTheCodeToThePage() throws Exception {
		click(bar(), TABS[4]);
		WebView user = page(R.id.FrameWebE);
		// The scanned text reaches the page as a quoted argument of its ScanCodeCallBack script.
		TestSupport.scanFrom(screen, user, "MALL-7");
		assertEquals("javascript:ScanCodeCallBack(\"MALL-7\")", loaded(user));
	}

	@Test
	public void fileChooserResultReachesTheUserCentrePage() {
		click(bar(), TABS[4]);
		WebView user = page(R.id.FrameWebE);
		List<Uri> received = new ArrayList<Uri>();
		// Records every value the chooser hands back, in order.
		ValueCallback<Uri> callback = received::add;
		Uri picked = Uri.parse("content://media/external/images/1");
		shadowOf(user).getWebChromeClient().openFileChooser(callback, "image/*", "camera");
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The page's file request goes out wrapped in a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, request.getAction());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(user).getWebChromeClient().openFileChooser(callback, "image/*", "camera");
		request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
		// A picked file arrives as its URI and a cancelled pick as null, both to the same
		// callback.
		assertEquals(java.util.Arrays.asList(picked, null), received);
	}

	@Test
	public void qqSignInResultShowsTheResultDialog() {
		// With these request and result codes, a response holding openid shows the success dialog,
		// and an empty one the failure dialog.
		screen.onActivityResult(10100, 10101, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"openid\":\"O\"}"));
		assertEquals("登录成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		screen.onActivityResult(10100, 10101, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
		assertEquals("登录失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// With RESULT_OK as the result code, no new dialog is shown.
		screen.onActivityResult(10100, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{}"));
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		// a full sign-in stores the session of the page on show
		Intent signIn = new Intent().putExtra(Tencent.KEY_RESPONSE,
				"{\"access_token\":\"T\",\"expires_in\":\"600\",\"openid\":\"O\"}");
		// A full response is given on the first four tabs and then on the menu page. Each of those
		// pages' ready checks must then hold for the screen.
		for (int i = 0; i < 4; i++) {
			click(bar(), TABS[i]);
			screen.onActivityResult(10100, 10101, signIn);
		}
		click(tabPage(3), R.id.MenuPicBGView);
		screen.onActivityResult(10100, 10101, signIn);
		assertEquals(List.of(true, true, true, true, true), List.of(FragmentViewA.ready(screen),
				FragmentViewB.ready(screen), FragmentViewC.ready(screen), FragmentViewD.ready(screen),
				FragmentViewM.ready(screen)));
	}

	@Test
	public void qqShareResultsReachTheShareListenersOfThePageOnShow() throws Exception {
		final List<String> heard = new ArrayList<String>();
		// Index 1 of the fragment list is the home page. Its two share listener fields are swapped
		// for recorders by reflection, and field.set would throw for any other type.
		Object home = screen.getFragmentManager().getFragments().get(1);
		for (final String name : new String[] { "qqShareListener", "qZoneShareListener" }) {
			java.lang.reflect.Field field = FragmentViewA.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(home, new IUiListener() {
				public void onComplete(Object response) {
					heard.add(name);
				}

				public void onError(UiError e) {
				}

				public void onCancel() {
				}
			});
		}
		Intent data = new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}");
		// Each request code reaches its own listener. The cancelled third result adds nothing,
		// since only onComplete records.
		screen.onActivityResult(10103, Activity.RESULT_OK, data);
		screen.onActivityResult(10104, Activity.RESULT_OK, data);
		screen.onActivityResult(10103, Activity.RESULT_CANCELED, data);
		assertEquals(List.of("qqShareListener", "qZoneShareListener"), heard);
	}

	@Test
	public void optionsMenuOpensAboutAndExitFinishesTheHeldScreens() {
		shadowOf(screen).clickMenuItem(R.id.menu_about);
		assertEquals(MikaAboutActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A detail screen built apart from the main screen. The exit item must finish it as well
		// as the screen that handles the menu.
		Activity detail = Robolectric.buildActivity(SecondLevelActivity.class,
				new Intent().putExtra("passedUrl", "http://www.shop.example/d.aspx")).setup().get();
		shadowOf(screen).clickMenuItem(R.id.menu_exit);
		assertTrue(screen.isFinishing());
		assertTrue(detail.isFinishing());
	}
}
