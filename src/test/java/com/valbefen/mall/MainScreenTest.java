package com.valbefen.mall;

import static com.valbefen.mall.TestSupport.click;
import static com.valbefen.mall.TestSupport.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static final int[] TABS = { R.id.OverValue, R.id.Promotion, R.id.Category, R.id.ShopCart, R.id.User };
	private static final int[] PAGES = { R.id.FrameWebA, R.id.FrameWebB, R.id.FrameWebC, R.id.FrameWebD, R.id.FrameWebE };
	private static final String[] URLS = { MiKaConstants.ViewFragAUrl, MiKaConstants.ViewFragBUrl,
			MiKaConstants.ViewFragCUrl, MiKaConstants.ViewFragDUrl, MiKaConstants.ViewFragEUrl };

	private ViewControlActivity screen;

	@Before
	public void setUp() {
		TestSupport.reset();
		screen = TestSupport.launch();
	}

	private WebView page(int id) {
		return (WebView) screen.findViewById(id);
	}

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
		WebView home = page(R.id.FrameWebA);
		for (int i = 0; i < TABS.length; i++) {
			click(screen.getWindow().getDecorView(), TABS[i]);
			assertOnTab(i);
			assertEquals(URLS[i], loaded(page(PAGES[i])));
		}
		click(screen.getWindow().getDecorView(), TABS[0]);
		assertOnTab(0);
		assertSame("going back does not create the page again", home, page(R.id.FrameWebA));
		assertEquals(5, screen.getFragmentManager().getFragments().size());
	}
}
