/*
 * Checks the helpers around the main screen: the broadcast that registers the app with WeChat,
 * StringUtil's URL and value parsing, the AnimFunction animations, the background page tasks,
 * BottomButtonState, BaseUiListener and MyListener. Every test starts from TestSupport.reset().
 * Tests that need a window launch the main screen through TestSupport.launch, and tests that need
 * HTTP serve their content from a local HttpServer stopped in a finally block.
 */
package com.valbefen.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldato.MyListener;
import com.jaldato.PullToRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.UiError;
import com.valbefen.mall.qqrelateclass.BaseUiListener;
import com.valbefen.mall.qqrelateclass.Util;
import com.valbefen.mall.utils.AnimFunction;
import com.valbefen.mall.utils.Rotate3dAnimation;
import com.valbefen.mall.utils.StringUtil;
import com.valbefen.mall.utils.asynctaskclass.MyTaskBitmap;
import com.valbefen.mall.utils.asynctaskclass.MyTaskJsonString;
import com.valbefen.mall.utils.asynctaskclass.MyTaskMainTitle;
import com.valbefen.mall.utils.asynctaskclass.MyTaskPicURl;
import com.valbefen.mall.utils.asynctaskclass.MyTaskSubTitle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherCodeTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void weChatRefreshBroadcastRegistersTheApp() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Broadcasts are delivered through the main looper, so idle runs the receiver before the
		// registered ids are read.
		TestSupport.idle();
		assertEquals(Arrays.asList("YOUR_WX_APP_ID"), LocalWXAPI.registeredAppIds);
	}

	@Test
	public void stringUtilCallsGiveWhatTheirCommentsSay() {
		// ChangeUrl appends the invite code after & when the URL already has a query and after ?
		// when it has none.
		assertEquals("http://www.shop.example/a.aspx?id=1&ShareInviterCode=C9",
				StringUtil.ChangeUrl("http://www.shop.example/a.aspx?id=1", "C9"));
		assertEquals("http://www.shop.example/a.aspx?ShareInviterCode=C9",
				StringUtil.ChangeUrl("http://www.shop.example/a.aspx", "C9"));
		// InterceptString cuts the menu URL down to its page path but returns the more-menu URL
		// unchanged.
		assertEquals("http://www.shop.example/Menu.aspx", StringUtil.InterceptString(MiKaConstants.FragMenuUrl));
		assertEquals(MiKaConstants.FragMoreMenuUrl, StringUtil.InterceptString(MiKaConstants.FragMoreMenuUrl));
		// 24 characters dropped, the part before "&app" decoded twice
		assertEquals("http://m.example/p?id=1", StringUtil.DecodeUrl(
				"http://www.shop.example/http%253A%252F%252Fm.example%252Fp%253Fid%253D1&app=1"));
		// GetValue returns only the text between the first and second =, so b. GetValueSp and
		// GetValueRl keep everything after the first =, including later = and ? signs.
		assertEquals("b", StringUtil.GetValue("a=b=c"));
		assertEquals("Sign=WXPay", StringUtil.GetValueSp("packages=Sign=WXPay"));
		assertEquals("http://x.example/p?id=5", StringUtil.GetValueRl("rl=http://x.example/p?id=5"));
	}

	@Test
	public void eachAnimFunctionSetsARunningAnimationOfItsKind() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The first argument may be null. Each call leaves an animation of the named class on the
		// view.
		AnimFunction.SetTranslateAnimation(null, view);
		assertRunning(TranslateAnimation.class, view);
		AnimFunction.SetScaleAnimation(null, view);
		assertRunning(ScaleAnimation.class, view);
		AnimFunction.SetRotateAnimation(null, view);
		assertRunning(RotateAnimation.class, view);
		AnimFunction.SetRotateAnimationHorizontal(null, view);
		assertRunning(Rotate3dAnimation.class, view);
		AnimFunction.SetAlphaAnimation(null, view);
		assertRunning(AlphaAnimation.class, view);
	}

	private static void assertRunning(Class<? extends Animation> kind, View view) {
		Animation animation = view.getAnimation();
		assertEquals(kind, animation.getClass());
		// A start time of START_ON_FIRST_FRAME means the animation is set to begin on the next
		// drawn frame and no frame has been drawn yet.
		assertEquals(Animation.START_ON_FIRST_FRAME, animation.getStartTime());
		assertFalse(animation.hasEnded());
	}

	@Test
	public void rotate3dTurnsTheViewAboutItsVerticalCentreLine() {
		// Built with 0 and 180 and the point (50, 40), which is the middle of the 100 by 80 size
		// passed to initialize.
		Rotate3dAnimation turn = new Rotate3dAnimation(0, 180, 50, 40, 120, true);
		turn.initialize(100, 80, 100, 80);
		turn.setDuration(1000);
		turn.setStartTime(0);
		Transformation start = new Transformation();
		Transformation middle = new Transformation();
		turn.getTransformation(0, start);
		// A quarter of the way through the duration, the matrix must already differ from the one
		// at the start.
		turn.getTransformation(250, middle);
		assertNotEquals(start.getMatrix(), middle.getMatrix());
		// The three pairs are the centre, the top of the vertical line through it, and the middle
		// of the right edge.
		float[] points = { 50, 40, 50, 0, 100, 40 };
		middle.getMatrix().mapPoints(points);
		assertEquals(50, points[0], 0.01); // the centre stays
		assertEquals(40, points[1], 0.01);
		assertEquals(50, points[2], 0.01); // so does the vertical line through it
		assertTrue(points[4] < 100); // the right edge turns away
	}

	@Test
	public void pageTasksReadTheFirstParagraphOfTheirElement() throws Exception {
		// The title element has two paragraphs, the first padded with spaces.
		String page = "<html><body><div class=\"share_title\"><p> 好物 </p><p>2</p></div>"
				+ "<div class=\"share_subtitle\"><p>副标题</p></div></body></html>";
		HttpServer server = TestSupport.serve(page.getBytes(StandardCharsets.UTF_8));
		String url = TestSupport.url(server, "/p.aspx");
		try {
			// Only the first paragraph is read, and it is trimmed. The page has no share_imgurl
			// element, so that task gives null. The JSON task returns the body exactly as served.
			assertEquals("好物", new MyTaskMainTitle().execute(url).get());
			assertEquals("副标题", new MyTaskSubTitle().execute(url).get());
			assertNull(new MyTaskPicURl().execute(url).get());
			assertEquals(page, new MyTaskJsonString().execute(url).get());
		} finally {
			server.stop(0);
		}
		// With the server stopped, the failed fetch gives null from get() instead of an exception.
		assertNull(new MyTaskMainTitle().execute(url).get());
		assertNull(new MyTaskJsonString().execute(url).get());
		// Text outside a paragraph is not taken, so all three tasks give null here.
		String noParagraphs = "<div class=\"share_title\">T</div><div class=\"share_subtitle\"></div>"
				+ "<div class=\"share_imgurl\">I</div>";
		server = TestSupport.serve(noParagraphs.getBytes(StandardCharsets.UTF_8));
		url = TestSupport.url(server, "/p.aspx");
		try {
			assertNull(new MyTaskMainTitle().execute(url).get());
			assertNull(new MyTaskSubTitle().execute(url).get());
			assertNull(new MyTaskPicURl().execute(url).get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void bitmapTaskDecodesTheServedImage() throws Exception {
		HttpServer server = TestSupport.serve(TestSupport.png(120, 90));
		try {
			Bitmap image = new MyTaskBitmap().execute(TestSupport.url(server, "/i.png")).get();
			assertEquals(Arrays.asList(120, 90), Arrays.asList(image.getWidth(), image.getHeight()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void bottomButtonStateMarksAFocusedHomeTab() {
		ViewControlActivity screen = TestSupport.launch();
		View home = screen.findViewById(R.id.OverValue);
		// Nothing is painted until the tab is clicked. The click focuses the tab, fills it with
		// appbc, gives its icon a background and sets the label text to apptc.
		new BottomButtonState(screen);
		assertNull(home.getBackground());
		home.performClick();
		assertTrue(home.isFocused());
		int selected = screen.getColor(R.color.appbc);
		assertEquals(selected, ((ColorDrawable) home.getBackground()).getColor());
		assertTrue(screen.findViewById(R.id.OverValueImg).getBackground() != null);
		assertEquals(screen.getColor(R.color.apptc),
				((TextView) screen.findViewById(R.id.OverValueText)).getCurrentTextColor());
	}

	@Test
	public void qqListenerIgnoresEmptyResultsAndDismissesOnErrorAndCancel() throws Exception {
		ViewControlActivity screen = TestSupport.launch();
		final List<JSONObject> completed = new ArrayList<JSONObject>();
		BaseUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				completed.add(values);
			}
		};
		Util.showResultDialog(screen, "message", "title");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null and empty JSON responses are ignored: doComplete is not called and the result
		// dialog stays up.
		listener.onComplete(null);
		listener.onComplete(new JSONObject());
		assertTrue(dialog.isShowing());
		JSONObject result = new JSONObject("{\"ret\":0}");
		listener.onComplete(result);
		assertEquals(Arrays.asList(result), completed);
		// Errors and cancellations both dismiss the dialog shown by Util.showResultDialog.
		listener.onError(new UiError(-1, "error", null));
		assertFalse(dialog.isShowing());
		Util.showResultDialog(screen, "message", "title");
		dialog = ShadowDialog.getLatestDialog();
		listener.onCancel();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void myListenerEndsARefreshAndALoadOneSecondLater() {
		ViewControlActivity screen = TestSupport.launch();
		PullToRefreshLayout layout = (PullToRefreshLayout) screen.findViewById(R.id.refresh_view);
		// MyListener replaces the layout's own listener, so the timing checked below is
		// MyListener's.
		layout.setOnRefreshListener(new MyListener());
		TextView head = (TextView) layout.findViewById(R.id.state_tv);
		TextView foot = (TextView) layout.findViewById(R.id.loadstate_tv);
		int pull = 3 * layout.findViewById(R.id.head_view).getHeight();
		TestSupport.drag(layout, 10, 10 + pull);
		// At 999 ms the refresh is still running; the next millisecond ends it.
		TestSupport.idleFor(999);
		assertEquals("正在刷新…", head.getText().toString());
		TestSupport.idleFor(1);
		assertEquals("刷新成功", head.getText().toString());
		// Lets the head settle before pulling up by the same distance. The load then follows the
		// same one-second timing.
		TestSupport.idleFor(1000);
		TestSupport.drag(layout, 10 + pull, 10);
		TestSupport.idleFor(999);
		assertEquals("正在加载…", foot.getText().toString());
		TestSupport.idleFor(1);
		assertEquals("加载成功", foot.getText().toString());
	}
}
